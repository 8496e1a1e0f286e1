/*
 * Mutable record of one log entry: type, time, title, content, size, data, file.
 */
package app.crashreport;

public final class LogRecord {
    public int type;
    public long timestamp;
    public String title;
    public String content;
    public long size;
    public byte[] data;
    public String fileName;
}
