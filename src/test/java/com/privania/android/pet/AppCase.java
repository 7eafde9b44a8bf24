package com.privania.android.pet;

import com.privania.android.pet.server.PetServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app against the backend replacement: the replacement is up before
 * Robolectric creates a test's application, whose start already calls the backend, and each test's
 * application starts with the app's singletons made anew (a new HTTP client among them).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	@BeforeClass
	public static void startBackend() {
		PetServer.start();
		Harness.forget();
	}

	@After
	public void forgetSingletons() {
		Harness.forget();
	}
}
