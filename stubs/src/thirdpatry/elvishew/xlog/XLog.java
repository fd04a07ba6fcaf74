// Stand-in for the repackaged xLog (thirdpatry.elvishew.xlog): the vendor's (message, tag, line) form, to the Android log.
package thirdpatry.elvishew.xlog;

import android.util.Log;

public class XLog {
    public static void i(String msg, String tag, int line) {
        Log.i(tag, msg + " (" + line + ")");
    }

    public static void e(String msg, String tag, int line) {
        Log.e(tag, msg + " (" + line + ")");
    }
}
