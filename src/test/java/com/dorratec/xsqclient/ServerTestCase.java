package com.dorratec.xsqclient;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import phoneapi.PhoneApiServer;

/** Runs the app under Robolectric against the replacement API server, one server per sandbox. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

	protected static final PhoneApiServer server = startServer();

	private static PhoneApiServer startServer() {
		PhoneApiServer s = PhoneApiServer.start();
		System.setProperty("xsq.api", s.apiUrl());
		return s;
	}

	/** Runs the main looper until the condition holds; answers arrive on loopj's worker threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("condition not met in time");
	}
}
