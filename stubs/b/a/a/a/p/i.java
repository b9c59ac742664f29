/*
 * Stand-in for an obfuscated string helper of a bundled library: a(s) tells whether s is empty.
 */
package b.a.a.a.p;

public class i {
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
