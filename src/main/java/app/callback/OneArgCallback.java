/*
 * One-argument callback that is also an RxJava Action1, so it can be passed wherever an Action1 is
 * expected.
 */
package app.callback;

import rx.functions.Action1;

public interface OneArgCallback<T> extends Action1<T> {
	void call(T t);
}
