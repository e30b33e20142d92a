package com.martiansoftware.chatkeeper.lib;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/**
 * Asks the licence server whether the user's licence key is good.
 */
public class LicenseChecker {

    /**
     * The system property that holds the licence server's address.
     */
    public static final String SERVER_PROPERTY = "chatkeeper.licenseServer";

    private static final String DEFAULT_SERVER = "https://software.example/chatkeeper/license";

    private static final LicenseChecker instance = new LicenseChecker();

    private LicenseChecker() {
    }

    public static LicenseChecker getInstance() {
        return instance;
    }

    /**
     * True only when the server answers 200 to the key kept in ~/.chatkeeper/license.key; no key,
     * a refusal or an error gives false.
     */
    public boolean isLicensed() {
        // Named after the command, not Main.commandName: run from the jar, that becomes
        // "java -jar <path>".
        Path keyFile = Path.of(System.getProperty("user.home"), "." + CmdAll.NAME, "license.key");
        try {
            if (!Files.isRegularFile(keyFile)) {
                return false;
            }
            String key = Files.readString(keyFile).trim();
            URI uri = URI.create(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + "?key=" + URLEncoder.encode(key, StandardCharsets.UTF_8));
            HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
            HttpRequest request = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(10)).GET().build();
            return client.send(request, HttpResponse.BodyHandlers.discarding()).statusCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
