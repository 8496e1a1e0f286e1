/*
 * Receives two string values through separate setters.
 */
package app.prefs;

public interface TokenSink {
    void setFirst(String value);
    void setSecond(String value);
}
