/*
 * Holds one compile-time boolean constant, enabled, fixed at true.
 */
package com.lorvario.icall;

public final class AppConfig {
	public static final boolean enabled = true;
}
