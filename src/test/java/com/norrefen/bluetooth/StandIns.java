package com.norrefen.bluetooth;

import java.io.IOException;

import server.StandInServer;

/**
 * Starts the stand-in web back end once per Robolectric sandbox and points the app.server setting at
 * it before each test class's AppContext is created (the app reads the setting when it starts). The
 * simulated BLE device is found under its default name and address.
 */
final class StandIns {
    private static StandInServer server;

    private StandIns() {
    }

    static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = StandInServer.start(0);
        }
        // a test class of another sandbox may have pointed the setting at its own server
        System.setProperty("app.server", server.address());
        return server;
    }
}
