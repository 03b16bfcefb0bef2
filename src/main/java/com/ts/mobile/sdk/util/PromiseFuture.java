package com.ts.mobile.sdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A future that its creator settles with complete or reject. Only the first of those counts; later
 * calls are ignored. Each listener is told exactly once, on the thread that settles the future or,
 * if it was already settled, on the thread that adds the listener.
 */
public class PromiseFuture<V, E> implements ObservableFuture<V, E>
{
	private boolean mSettled;
	private boolean mRejected;
	private V mResult;
	private E mError;
	private final List<Listener<V, E>> mListeners = new ArrayList<>();

	public void complete(V result) {
		settle(false, result, null);
	}

	public void reject(E error) {
		settle(true, null, error);
	}

	@Override
	public void addListener(Listener<V, E> listener) {
		synchronized (this) {
			if (!mSettled) {
				mListeners.add(listener);
				return;
			}
		}
		deliver(listener);
	}

	private void settle(boolean rejected, V result, E error) {
		List<Listener<V, E>> listeners;
		synchronized (this) {
			if (mSettled) {
				return;
			}
			mSettled = true;
			mRejected = rejected;
			mResult = result;
			mError = error;
			listeners = new ArrayList<>(mListeners);
			mListeners.clear();
		}
		// Listeners are called outside the lock, so one may add listeners or settle other futures.
		for (Listener<V, E> listener : listeners) {
			deliver(listener);
		}
	}

	private void deliver(Listener<V, E> listener) {
		if (mRejected) {
			listener.onReject(mError);
		} else {
			listener.onComplete(mResult);
		}
	}
};
