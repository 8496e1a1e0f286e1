package app.callback;

/**
 * Consumer of one value with no result; compare Function, which returns one.
 */
public interface OneArgCallback<T> {
	void call(T t);
}
