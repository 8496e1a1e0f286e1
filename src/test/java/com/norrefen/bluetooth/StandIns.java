package com.norrefen.bluetooth;

import java.io.IOException;

import server.StandInServer;

/**
 * Starts the stand-in web back end once per Robolectric sandbox, before AppContext is created (the
 * app reads the server's address, the app.server setting, when its HTTP classes load). The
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
        return server;
    }
}
