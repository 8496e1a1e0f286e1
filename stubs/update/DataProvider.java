// Stand-in for the app-update library "update" (see UpdateInfo): turns the server's JSON into an
// UpdateInfo.
package update;

public interface DataProvider {
    UpdateInfo provide(String json) throws Exception;
}
