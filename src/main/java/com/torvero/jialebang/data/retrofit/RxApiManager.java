/*
 * Process-wide registry mapping caller tags to RxJava Disposables, so subscriptions can be
 * disposed by tag or all at once. get() creates the single instance lazily under a class lock.
 * Below API 19 the map is never created and every method returns without doing anything.
 */
package com.torvero.jialebang.data.retrofit;

import android.os.Build;
import android.util.ArrayMap;

import com.torvero.jialebang.interf.RxActionManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * RxApi管理器
 */

public class RxApiManager implements RxActionManager<Object> {

	private ArrayMap<Object, Disposable> maps;
	private static RxApiManager sInstance;

	public static RxApiManager get() {
		if (sInstance == null) {
			synchronized (RxApiManager.class) {
				if (sInstance == null)
					sInstance = new RxApiManager();
			}
		}
		return sInstance;
	}

	private RxApiManager() {
		if (Build.VERSION.SDK_INT >= 19) {
			maps = new ArrayMap<>();
		}
	}

	/**
	 * A second add with the same tag replaces the stored disposable without disposing the old one.
	 */
	@Override
	public void add(Object tag, Disposable disposable) {
		if (maps != null)
			maps.put(tag, disposable);
	}

	@Override
	public void remove(Object tag) {
		if (maps == null) return;
		if (!maps.isEmpty())
			maps.remove(tag);
	}

	public void removeAll() {
		if (maps == null) return;
		if (!maps.isEmpty()) {
			maps.clear();
		}
	}

	/**
	 * Disposes and removes the entry only while it is still active; an already disposed entry
	 * stays until remove() or removeAll().
	 */
	@Override
	public void cancel(Object tag) {
		if (maps == null) return;
		if (maps.isEmpty()) return;
		if (maps.get(tag) == null) return;
		if (!maps.get(tag).isDisposed()) {
			maps.get(tag).dispose();
			maps.remove(tag);
		}
	}

	@Override
	public void cancelAll() {
		if (maps == null) return;
		if (maps.isEmpty()) return;
		// cancel() removes entries, so iterate over a copy of the keys
		List<Object> keys = new ArrayList<>(maps.keySet());
		for (Object apiKey : keys) {
			cancel(apiKey);
		}
	}
}
