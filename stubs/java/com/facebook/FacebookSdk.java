/*
 * Stand-in for the Facebook Android SDK (sign-in, share and graph service), which can't be had here: login completes at
 * once for the stand-in user of stubs/data/facebook.json, share and invite report success, the graph requests answer
 * from that file. Only the members this tree calls.
 */
package com.facebook;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The class the game SDK probes for; it also reads the stand-in's data.
 */
public final class FacebookSdk {

    static final String DATA = "stubs/data/facebook.json";

    public static JSONObject data() {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new FacebookException("stand-in data " + DATA + ": " + e);
        }
    }
}
