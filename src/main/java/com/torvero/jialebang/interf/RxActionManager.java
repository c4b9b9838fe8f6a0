/*
 * Contract for tracking Disposables by a tag of type T and cancelling them singly or together.
 */
package com.torvero.jialebang.interf;

import io.reactivex.disposables.Disposable;

public interface RxActionManager<T> {

	void add(T tag, Disposable disposable);

	void remove(T tag);

	void cancel(T tag);

	void cancelAll();

}
