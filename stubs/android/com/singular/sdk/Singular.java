// Stand-in for the Singular attribution SDK (not served on Maven Central): nothing is sent; global properties are kept in memory and events are written to android.util.Log.
package com.singular.sdk;

import android.content.Context;
import android.util.Log;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;

/**
 * The members of Singular's static API that the app calls. The real SDK sends attribution events
 * to Singular's servers; this one makes no network call. It keeps the global properties in memory
 * and writes each event, with the properties it would carry, to logcat under the tag "Singular",
 * so a run or a test can see what would have been sent.
 *
 * <p>As in the real SDK, events sent before {@link #init} are dropped and reported as not sent.
 */
public final class Singular {

    private static final String TAG = "Singular";

    /** Insertion order is kept so that logged events list the properties in the order they were set. */
    private static final Map<String, String> globalProperties = new LinkedHashMap<>();

    private static SingularConfig config;

    private Singular() {
    }

    /** Starts the SDK with the app's key. Returns whether it started, as the real call does. */
    public static synchronized boolean init(Context context, SingularConfig singularConfig) {
        config = singularConfig;
        Log.i(TAG, "init key=" + singularConfig.apiKey);
        return true;
    }

    /**
     * Sets a property that every later event carries. An existing value is replaced only when
     * overrideExisting is true; otherwise the call returns false, as the real SDK's does.
     */
    public static synchronized boolean setGlobalProperty(String key, String value, boolean overrideExisting) {
        if (!overrideExisting && globalProperties.containsKey(key)) {
            return false;
        }
        globalProperties.put(key, value);
        Log.d(TAG, "global property " + key + "=" + value);
        return true;
    }

    /** Removes a global property; later events no longer carry it. */
    public static synchronized void unsetGlobalProperty(String key) {
        globalProperties.remove(key);
        Log.d(TAG, "global property " + key + " removed");
    }

    /** The global properties as they stand now (a copy), for runs and tests to read. */
    public static synchronized Map<String, String> getGlobalProperties() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(globalProperties));
    }

    /** Records an event without attributes. Returns false when the SDK has not been started. */
    public static boolean event(String name) {
        return eventJSON(name, new JSONObject());
    }

    /** Records an event with attributes. Returns false when the SDK has not been started. */
    public static synchronized boolean eventJSON(String name, JSONObject attributes) {
        if (config == null) {
            Log.w(TAG, "event " + name + " dropped: Singular.init has not been called");
            return false;
        }
        Log.i(TAG, "event " + name + " attributes=" + attributes + " globalProperties=" + globalProperties);
        return true;
    }
}
