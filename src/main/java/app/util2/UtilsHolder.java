/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package app.util2;

public final class UtilsHolder {
}
