/*
 * Two-argument function that returns a result of type R from call.
 */
package app.callback;

public interface BiResultCallback<T1, T2, R> {
	R call(T1 t1, T2 t2);
}
