package com.valriren.smartphone;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;

/**
 * The SDK's application: gives the SDK's screens and the app the application context and its system
 * services.
 */
public class NgnApplication extends Application {
	private static NgnApplication sInstance;

	public NgnApplication() {
		// Set in the constructor, before onCreate; until the application object exists, getContext
		// returns null and the service getters throw.
		sInstance = this;
	}

	public static Context getContext() {
		return sInstance;
	}

	public static KeyguardManager getKeyguardManager() {
		// Each getter asks the system for the service again on every call.
		return (KeyguardManager) sInstance.getSystemService(Context.KEYGUARD_SERVICE);
	}

	public static PowerManager getPowerManager() {
		return (PowerManager) sInstance.getSystemService(Context.POWER_SERVICE);
	}

	public static SensorManager getSensorManager() {
		return (SensorManager) sInstance.getSystemService(Context.SENSOR_SERVICE);
	}

	public static AudioManager getAudioManager() {
		return (AudioManager) sInstance.getSystemService(Context.AUDIO_SERVICE);
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Whether the speaker has to be switched inside MODE_IN_CALL on this device; no device this build
	 * knows of needs it.
	 */
	public static boolean useSetModeToHackSpeaker() {
		return false;
	}

	// The IM connection and the service running it (IMDemoActivity sets them, GetMsgService logs in)
	private com.valriren.smartphone.im.util.Client client;
	private android.content.Intent server;

	/**
	 * null until setClient is called; GetMsgService logs in with whatever is set here.
	 */
	public com.valriren.smartphone.im.util.Client getClient() {
		return client;
	}

	public void setClient(com.valriren.smartphone.im.util.Client client) {
		this.client = client;
	}

	public void setServer(android.content.Intent server) {
		this.server = server;
	}
}
