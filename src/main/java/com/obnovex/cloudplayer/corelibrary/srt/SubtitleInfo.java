/*
 * Turns SRT text into timed lines. parse splits the text into blocks and finds each block's timing
 * line with TIME; ms converts that line's start and end into milliseconds.
 */
package com.obnovex.cloudplayer.corelibrary.srt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The lines of an SRT subtitle file. */
public class SubtitleInfo {
    /**
     * Accepts a comma or a dot before the fraction and any spacing around the arrow. Groups 1 to 4
     * are the start time and groups 5 to 8 the end time.
     */
    private static final Pattern TIME = Pattern.compile("(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");
    private final List<SubtitleLineInfo> subtitleLineInfos = new ArrayList<>();

    public List<SubtitleLineInfo> getSubtitleLineInfos() {
        return subtitleLineInfos;
    }

    public static SubtitleInfo parse(String srt) {
        SubtitleInfo info = new SubtitleInfo();
        // Carriage returns are dropped first, so CRLF files split the same way. Blocks are
        // separated by a line that is blank or holds only whitespace, and empty text yields an
        // empty list.
        for (String block : srt.replace("\r", "").split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher m = TIME.matcher(lines[i]);
                // Lines before the timing line, such as the cue number, are skipped, and a block
                // with no timing line adds nothing.
                if (m.find()) {
                    StringBuilder text = new StringBuilder();
                    // Every line after the timing line becomes part of the text, joined by
                    // newlines.
                    for (int j = i + 1; j < lines.length; j++) {
                        text.append(text.length() > 0 ? "\n" : "").append(lines[j]);
                    }
                    info.subtitleLineInfos.add(new SubtitleLineInfo(ms(m, 1), ms(m, 5), text.toString()));
                    break;
                }
            }
        }
        return info;
    }

    private static long ms(Matcher m, int g) {
        // Example: "01:02:03,450" gives ((1*60+2)*60+3)*1000+450 = 3723450. The fraction digits
        // are added as written.
        return ((Long.parseLong(m.group(g)) * 60 + Long.parseLong(m.group(g + 1))) * 60 + Long.parseLong(m.group(g + 2))) * 1000 + Long.parseLong(m.group(g + 3));
    }

    public static class SubtitleLineInfo {
        public final long startMs;
        public final long endMs;
        public final String text;

        SubtitleLineInfo(long startMs, long endMs, String text) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.text = text;
        }
    }
}
