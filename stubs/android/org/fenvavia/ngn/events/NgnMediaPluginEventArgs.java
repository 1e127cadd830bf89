// Stand-in for the NGN/doubango stack's media plugin events (the native media plugins send none here).
package org.fenvavia.ngn.events;

public class NgnMediaPluginEventArgs {
	public static final String ACTION_MEDIA_PLUGIN_EVENT = "org.fenvavia.ngn.NgnMediaPluginEventArgs.ACTION_MEDIA_PLUGIN_EVENT";
}
