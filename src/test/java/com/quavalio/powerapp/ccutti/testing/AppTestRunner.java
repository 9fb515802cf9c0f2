package com.quavalio.powerapp.ccutti.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * The app's Robolectric runner. It starts the stand-in shop server (stubs/server) and keeps two
 * things out of the Robolectric sandbox: org.apache.http, so the app gets httpclient 4.5 rather than
 * android-all's partial copy (whose SSLSocketFactory breaks DefaultHttpClient over https), and the
 * stand-in server, so every test class in the JVM, whatever its sandbox, shares the one server.
 * The class exclusion is also what tells these sandboxes apart from a plain runner's: Robolectric
 * reuses a sandbox whose configuration is equal, and package exclusions do not count there.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		StubServer.ensureStarted();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("stubserver.")
				.doNotAcquireClass("stubserver.StubServer")
				.build();
	}
}
