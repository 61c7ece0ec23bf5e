package com.example.lctx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.function.BooleanSupplier;

import server.WebServer;

/** Starts the stand-in web server at baseurl and waits for the app's network answers. */
public class Server {
	public static void start() throws Exception {
		WebServer.start(URI.create(RuntimeEnvironment.getApplication().getString(R.string.baseurl)).getPort());
	}

	/** Idles the main looper until done holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
