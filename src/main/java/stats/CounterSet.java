/*
 * Holds public mutable counters that all start at zero; the byte total is a long so large totals
 * do not overflow int.
 */
package stats;

public class CounterSet {
    public int primaryCount = 0;
    public int quaternaryCount = 0;
    public int quinaryCount = 0;
    public int secondaryCount = 0;
    public int tertiaryCount = 0;
    public long totalBytes = 0;
}
