/*
 * Supplies a single shared do-nothing callback that can serve as an Action, a one-argument
 * callback or a two-argument callback.
 */
package app.callback;

public final class Callbacks {
	public static <T0, T1, T2, T3, T4, T5, T6, T7, T8>
	NoOpCallback<T0, T1, T2, T3, T4, T5, T6, T7, T8> noOp() {
		return instance;
	}
	
	/**
	 * Raw, stateless singleton that noOp hands out under any type parameters, which holds up
	 * because every method ignores its arguments.
	 */
	private static final NoOpCallback instance = new NoOpCallback();
	
	
	public static final class NoOpCallback<T0, T1, T2, T3, T4, T5, T6, T7, T8>
			implements Action, OneArgCallback<T0>, BiCallback<T0, T1> {

		NoOpCallback() {
		}

		@Override
		public void call() {
			
		}
		
		@Override
		public void call(T0 t0) {
			
		}
		
		@Override
		public void call2(T0 t0, T1 t1) {
			
		}
	}
}
