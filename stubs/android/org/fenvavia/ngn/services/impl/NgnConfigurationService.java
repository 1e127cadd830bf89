// Stand-in for the NGN/doubango stack's configuration service, in memory: put* stages a value, commit()
// makes the staged values the ones get* reads.
package org.fenvavia.ngn.services.impl;

import java.util.HashMap;
import java.util.Map;

import org.fenvavia.ngn.services.INgnConfigurationService;

public class NgnConfigurationService implements INgnConfigurationService {
	private final Map<String, Object> mValues = new HashMap<String, Object>();
	private final Map<String, Object> mStaged = new HashMap<String, Object>();

	@Override
	public synchronized boolean putString(String entry, String value) {
		mStaged.put(entry, value);
		return true;
	}

	@Override
	public synchronized boolean putInt(String entry, int value) {
		mStaged.put(entry, value);
		return true;
	}

	@Override
	public synchronized boolean putBoolean(String entry, boolean value) {
		mStaged.put(entry, value);
		return true;
	}

	@Override
	public synchronized String getString(String entry, String defaultValue) {
		Object value = mValues.get(entry);
		return value instanceof String ? (String) value : defaultValue;
	}

	@Override
	public synchronized boolean commit() {
		mValues.putAll(mStaged);
		mStaged.clear();
		return true;
	}
}
