/*
 * Empty final class with no members or constants.
 */
package app.location;

public final class LocationConstants {
}
