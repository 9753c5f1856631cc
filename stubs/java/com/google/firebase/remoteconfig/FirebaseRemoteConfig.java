// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which needs Google's
// backend. Values come from the defaults given to it and from a key -> value JSON document fetched
// from the content server named by the Java system property "businesscard.server" (base URL such
// as http://127.0.0.1:8080/, document remote-config.json). With that setting, a new instance starts
// with the server's values already active, as a device that fetched them in an earlier session;
// without it, a fetch completes with nothing new and the defaults stand.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final String SERVER_PROPERTY = "businesscard.server";

    private final Map<String, String> defaults = new HashMap<>();
    private volatile Map<String, String> activated = new HashMap<>();

    private FirebaseRemoteConfig() {
        if (System.getProperty(SERVER_PROPERTY) != null) {
            try {
                activated = fetch();
            } catch (Exception ignored) {
                // server not reachable: the defaults stand until a fetch succeeds
            }
        }
    }

    // One instance per call; the app keeps the one it gets (MyApplication.mFirebaseRemoteConfig).
    public static FirebaseRemoteConfig getInstance() {
        return new FirebaseRemoteConfig();
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        synchronized (defaults) {
            defaults.clear();
            for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
                defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    // Completes with true when the fetched values differ from the active ones (and activates
    // them), false when nothing is new, and fails when the document cannot be fetched or read.
    public Task<Boolean> fetchAndActivate() {
        final TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        if (System.getProperty(SERVER_PROPERTY) == null) {
            source.setResult(false);
            return source.getTask();
        }
        new Thread(() -> {
            try {
                Map<String, String> fetched = fetch();
                boolean changed = !fetched.equals(activated);
                activated = fetched;
                source.setResult(changed);
            } catch (Exception e) {
                source.setException(e);
            }
        }, "RemoteConfigFetch").start();
        return source.getTask();
    }

    public String getString(String key) {
        String value = activated.get(key);
        if (value == null) {
            synchronized (defaults) {
                value = defaults.get(key);
            }
        }
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        return Arrays.asList("true", "1", "yes", "y", "on").contains(getString(key).trim().toLowerCase());
    }

    private static Map<String, String> fetch() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(System.getProperty(SERVER_PROPERTY)), "remote-config.json").openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("remote config fetch: HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            Map<String, String> values = new HashMap<>();
            try {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    values.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            } catch (RuntimeException e) {
                throw new IOException("remote config document is not a JSON object", e);
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }
}
