// Stand-in for the app-update library "update" (see UpdateInfo): lets the caller adjust the
// update dialog right before it shows.
package update;

public interface DialogCallback {
    void onShow(UpdateDialog dialog, String json);
}
