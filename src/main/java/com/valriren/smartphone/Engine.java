package com.valriren.smartphone;

import org.fenvavia.ngn.NgnEngine;

/**
 * The SDK's engine: the NGN engine (SIP, configuration, history, sound and contact services) as one
 * process-wide instance.
 */
public class Engine extends NgnEngine {

	public static NgnEngine getInstance() {
		// Created on first call; every later call returns that same engine.
		if (sInstance == null) {
			sInstance = new Engine();
		}
		return sInstance;
	}
}
