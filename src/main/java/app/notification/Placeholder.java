package app.notification;

/**
 * placeholder file
 */
public final class Placeholder {
}
