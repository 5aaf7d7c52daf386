package com.eltevio.dgc;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import server.ApiServer;

/**
 * One ApiServer for the test run, with the app's HTTP pointed at it through the proxy setting,
 * and a wait that runs the main looper until the app's background work shows.
 */
public final class Harness {
    private static ApiServer server;

    private Harness() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer(Paths.get("stubs/server/seed.json")).start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }
}
