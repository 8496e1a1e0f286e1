/*
 * Two-argument callback with no result, invoked through call2 rather than call.
 */
package app.callback;

public interface BiCallback<T1, T2> {
	void call2(T1 t1, T2 t2);
}
