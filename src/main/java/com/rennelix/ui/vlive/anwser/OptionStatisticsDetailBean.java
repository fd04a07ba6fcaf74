/*
 * Immutable record built from one entry of the published details list; missing JSON fields arrive
 * as an empty string, false or 0.
 */
package com.rennelix.ui.vlive.anwser;

/** One student's answer: who, the options chosen, whether right, and the seconds taken. */
public class OptionStatisticsDetailBean {
    private final String nick;
    private final String option;
    private final boolean correct;
    private final long time;

    public OptionStatisticsDetailBean(String nick, String option, boolean correct, long time) {
        this.nick = nick;
        this.option = option;
        this.correct = correct;
        this.time = time;
    }

    public String getNick() {
        return nick;
    }

    public String getOption() {
        return option;
    }

    public boolean isCorrect() {
        return correct;
    }

    public long getTime() {
        return time;
    }
}
