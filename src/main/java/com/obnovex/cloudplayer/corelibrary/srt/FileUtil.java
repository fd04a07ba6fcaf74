/*
 * Returns a path's extension after its last dot, lowercased, or an empty string when there is no
 * dot.
 */
package com.obnovex.cloudplayer.corelibrary.srt;

public class FileUtil {

    public static String getFileExt(String fullPath) {
        String fileName = fullPath;
        String ext = "";
        int dot = fileName.lastIndexOf(".");
        if (dot == -1) {
            return ext;
        }
        // For example, "movie.SRT" gives "srt" and "name." gives "".
        ext = fileName.substring(dot+1).toLowerCase();
        return ext;
    }

}
