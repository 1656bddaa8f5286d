/*
 * Holds a single constant flag, DEVELOPER_MODE, which is set to false.
 */
package ralnevo.tool;

public class D {
    public static final boolean DEVELOPER_MODE = false;
}
