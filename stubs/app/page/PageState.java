// Stand-in for the page-parameter holder of kongzue BaseFramework (not served), under the name
// app.base.BaseFragment uses: the values a page was opened with.
package app.page;

import java.util.HashMap;

public class PageState extends HashMap<String, Object> {
}
