package com.dorratec.xsqclient;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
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

	/** AppConfig keeps its instance in statics, which outlive each test's Application. */
	@After
	public void forgetAppConfig() throws Exception {
		for (String name : new String[] { "appConfig", "mContext" }) {
			Field f = com.dorratec.xsqclient.app.AppConfig.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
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
