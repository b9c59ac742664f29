/*
 * Stand-in for an obfuscated support-library type: only the type, which the interface
 * com.ss.android.socialbase.appdownloader.c.l names.
 */
package android.support.v4.a;

public class x {
    public static class b_2 {
    }
}
