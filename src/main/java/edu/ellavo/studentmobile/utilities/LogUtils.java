/*
 * Sends a message to the android.util.Log method that matches a one-letter level string.
 */
package edu.ellavo.studentmobile.utilities;

import android.util.Log;

public class LogUtils {

    // level: "e", "w", "i", "d" or "v"
    public static void fireLog(String level, String tag, String message) {
        // Any value other than "e", "w", "i" or "d" logs as verbose, and a null level throws
        // NullPointerException from the string switch.
        switch (level) {
            case "e":
                Log.e(tag, message);
                break;
            case "w":
                Log.w(tag, message);
                break;
            case "i":
                Log.i(tag, message);
                break;
            case "d":
                Log.d(tag, message);
                break;
            default:
                Log.v(tag, message);
                break;
        }
    }
}
