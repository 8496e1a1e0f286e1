// Stand-in for the saved-parameter cache of kongzue BaseFramework (not served), under the name
// app.base.BaseFragment uses: page states kept by page class name.
package app.page;

import java.util.HashMap;
import java.util.Map;

public class StateStore {

    private static final StateStore INSTANCE = new StateStore();
    private final Map<String, PageState> states = new HashMap<String, PageState>();

    public static StateStore getInstance() {
        return INSTANCE;
    }

    public PageState get(String pageName) {
        return states.get(pageName);
    }
}
