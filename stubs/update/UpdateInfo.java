// Stand-in for the app-update library whose classes UpdateCheckTestX imports as package "update"
// (not served by any registry; members called there only). What the data provider makes of the
// server's answer.
package update;

public class UpdateInfo {
    public boolean forceUpdate;
    public String releaseNotes;
    public int maxRetry;
    public long appId;
    public boolean showProgress;
    public boolean showNotify;
    public boolean silentMode;
}
