// Stand-in for ShareSDK's per-platform user store: the signed-in user's fields by key.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    /** The value stored under key, or null when absent. */
    public synchronized String get(String key) {
        return values.get(key);
    }

    /** Stores value under key; null removes it. */
    synchronized void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
