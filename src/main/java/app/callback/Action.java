/*
 * Callback interface taking no arguments and returning nothing, invoked through call.
 */
package app.callback;

public interface Action {
	void call();
}
