// Stand-in for the NGN/doubango stack's configuration service: values are put, then commit() makes them
// the ones the stack reads.
package org.fenvavia.ngn.services;

public interface INgnConfigurationService {
	boolean putString(String entry, String value);

	boolean putInt(String entry, int value);

	boolean putBoolean(String entry, boolean value);

	String getString(String entry, String defaultValue);

	boolean commit();
}
