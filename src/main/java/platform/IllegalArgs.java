/*
 * Throws an IllegalArgumentException whose message is String.format of the template and its
 * arguments; it never returns normally.
 */
package platform;

public class IllegalArgs {
    public static void illegalArgument(String str, Object... objArr) {
        throw new IllegalArgumentException(String.format(str, objArr));
    }
}
