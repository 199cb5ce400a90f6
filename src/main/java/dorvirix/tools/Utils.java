/*
 * Logs any value, null included, at debug level under a fixed tag.
 */
package dorvirix.tools;

import android.util.Log;

public class Utils {

    /** 调试输出 */
    public static void print(Object value) {
        Log.d("dorvirix", String.valueOf(value));
    }
}
