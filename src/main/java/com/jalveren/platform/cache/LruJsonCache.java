package com.jalveren.platform.cache;

import android.util.LruCache;

/**
 * In-memory cache of JSON texts by key (e.g. "baseConfig"), sized by characters.
 */
public class LruJsonCache {
    private static final int MAX_CHARS = 512 * 1024;
    private static final LruJsonCache instance = new LruJsonCache();

    private final LruCache<String, String> memCache = new LruCache<String, String>(MAX_CHARS) {
        @Override
        protected int sizeOf(String key, String value) {
            return value.length();
        }
    };

    private LruJsonCache() {
    }

    public static LruJsonCache getInstance() {
        return instance;
    }

    /**
     * null when the key is not cached.
     */
    public String getJsonFromMemCache(String key) {
        return memCache.get(key);
    }

    public void putJsonToMemCache(String key, String value) {
        memCache.put(key, value);
    }
}
