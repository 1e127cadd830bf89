/*
 * Registers and unregisters a SIP identity through the engine's SIP service, which is fetched once
 * from the engine singleton at construction. register reads the server host and port from string
 * resources, writes identity, codec, realm, proxy and network settings to the configuration
 * service, commits them, then asks the SIP service to register; unRegister delegates directly.
 */
package com.valriren.smartphone.util;

import android.content.Context;

import com.valriren.smartphone.Engine;

import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.services.INgnSipService;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.tinyWRAP.SipStack;

/**
 * Handles register and unregister with sip service.
 */
public class RegisterService {
	private final INgnSipService mSipService;

	public static final int REGISTRATION_OK = 16;
	public static final int REGISTRATION_NOK = 17;
	public static final int REGISTRATION_INPROGRESS = 18;
	public static final int UNREGISTRATION_OK = 19;
	public static final int UNREGISTRATION_NOK = 20;
	public static final int UNREGISTRATION_INPROGRESS = 21;

	/**
	 * Default constructor.
	 */
	public RegisterService() {
		mSipService = Engine.getInstance().getSipService();
	}

	/**
	 * Register with VOS.
	 * 
	 * @param extension Extension
	 * @param password Password
	 * @param context App context
	 * @return True if success or false if not
	 */
	public boolean register(String extension, String password, Context context) {
		String vosipdomain = context.getString(ResourceReader.read(context,"string", "ucksype_vos_ip"));
		String vosport = context.getString(ResourceReader.read(context,"string", "ucksype_vos_port"));

		String impu = "sip:" + extension + "@" + vosipdomain;
		INgnConfigurationService config = Engine.getInstance().getConfigurationService();
		config.putString(NgnConfigurationEntry.IDENTITY_IMPU, impu);
		config.putString(NgnConfigurationEntry.IDENTITY_IMPI, extension);
		config.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, password);
		config.putInt(NgnConfigurationEntry.MEDIA_CODECS,
				NgnConfigurationEntry.DEFAULT_MEDIA_CODECS);
		// The default codecs are both stored in the configuration and applied to the stack at
		// once.
		SipStack.setCodecs_2(NgnConfigurationEntry.DEFAULT_MEDIA_CODECS);


		String realm = "sip:" + vosipdomain;
		config.putString(NgnConfigurationEntry.NETWORK_REALM, realm);
		config.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, vosipdomain);
		// A port resource that is not a decimal number throws NumberFormatException here, before
		// anything is committed.
		config.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT,
				Integer.parseInt(vosport));
		config.putBoolean(NgnConfigurationEntry.NETWORK_USE_WIFI, true);
		config.putBoolean(NgnConfigurationEntry.NETWORK_USE_3G, true);

		// Committing first means the stored values are in place when register runs.
		config.commit();

		return mSipService.register(context);
	}

	/**
	 * UnRegister.
	 * 
	 * @return True if success or false if not
	 */
	public boolean unRegister() {
		return mSipService.unRegister();
	}

}
