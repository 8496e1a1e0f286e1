package app.base;

/**
 * Base of the key-value stores kept in a properties file (app.util.ConfigStore).
 */
public abstract class PropertyStoreBase {
}
