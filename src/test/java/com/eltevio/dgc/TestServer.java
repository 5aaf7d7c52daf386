package com.eltevio.dgc;

import java.nio.file.Paths;

import server.ApiServer;

/** Starts one ApiServer for the test run and points the app's HTTP at it through the proxy setting. */
public final class TestServer {
    private static ApiServer server;

    private TestServer() {
    }

    public static synchronized ApiServer get() {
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
}
