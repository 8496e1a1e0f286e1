/*
 * Declares an empty final class with no constants or members.
 */
package app.base;

public final class Constants {
}
