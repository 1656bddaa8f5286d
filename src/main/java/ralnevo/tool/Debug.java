/*
 * Logging entry points whose overloads all pass into log(Exception, String). That method has an
 * empty body, so logging calls have no effect.
 */
package ralnevo.tool;

public class Debug {
    public static void log(Exception info) {
        Debug.log(info, "");
    }

    public static void log(Exception info, Object obj) {
        Debug.log(info, "" + obj);
    }

    public static void log(Exception info, String msg) {
    }
}
