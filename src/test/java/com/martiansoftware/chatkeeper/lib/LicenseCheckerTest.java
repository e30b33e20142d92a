/*
 * Checks that LicenseChecker reports no licence in two cases: when the home folder holds no key
 * file, and when the server named by SERVER_PROPERTY answers every request with 403. Each test
 * points user.home at a temporary folder and restores it afterwards. The server property is
 * cleared too, so the system properties changed here don't reach other tests.
 */
package com.martiansoftware.chatkeeper.lib;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseCheckerTest {

    @TempDir
    Path home;

    String userHome;

    @BeforeEach
    void useTheTemporaryHome() {
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void restoreTheHome() {
        System.setProperty("user.home", userHome);
        System.clearProperty(LicenseChecker.SERVER_PROPERTY);
    }

    @Test
    void refusesWithoutAKeyFile() {
        assertFalse(LicenseChecker.getInstance().isLicensed());
    }

    @Test
    void refusesWhenTheServerRefusesTheKey() throws Exception {
        Files.createDirectories(home.resolve(".chatkeeper"));
        Files.writeString(home.resolve(".chatkeeper/license.key"), "some-key\n");
        int port;
        // Binding port 0 asks the system for a free port. The socket is closed at once so that
        // stubs/LicenseServer.java can bind the same number.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/LicenseServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        try {
            // the stand-in says when it listens
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            System.setProperty(LicenseChecker.SERVER_PROPERTY, "http://127.0.0.1:" + port + "/license");

            assertFalse(LicenseChecker.getInstance().isLicensed());
        } finally {
            server.destroy();
        }
    }
}
