package com.ts.mobile.sdk.util;

/**
 * The outcome of an asynchronous call: a result or an error, given once to every listener.
 */
public interface ObservableFuture<V, E>
{
	/**
	 * A listener added after the outcome is told at once.
	 */
	public void addListener(Listener<V, E> listener);

	public interface Listener<V, E>
	{
		public void onComplete(V result);
		public void onReject(E error);
	};
};
