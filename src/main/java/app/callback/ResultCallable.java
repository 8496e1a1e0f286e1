/*
 * Callable whose call returns R without declaring a checked exception, narrowing the throws clause
 * inherited from Callable.
 */
package app.callback;

import java.util.concurrent.Callable;

public interface ResultCallable<R> extends Callable<R> {
	@Override
	R call();
	
}
