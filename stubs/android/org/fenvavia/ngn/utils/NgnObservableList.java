// Stand-in for the NGN/doubango stack's observable list (the history service's events). Nothing observes it
// here; it keeps the items and filters them.
package org.fenvavia.ngn.utils;

import java.util.ArrayList;
import java.util.List;

public class NgnObservableList<T> {
	private final List<T> mList = new ArrayList<T>();

	public synchronized List<T> filter(NgnPredicate<T> predicate) {
		List<T> result = new ArrayList<T>();
		for (T item : mList) {
			if (predicate.apply(item)) {
				result.add(item);
			}
		}
		return result;
	}

	public synchronized void add(T item) {
		mList.add(item);
	}

	public synchronized T remove(int location) {
		return mList.remove(location);
	}

	public synchronized boolean remove(T item) {
		return mList.remove(item);
	}

	public synchronized void clear() {
		mList.clear();
	}
}
