/*
 * Keeps the SharedPreferences handle and the StorageContract handed to the constructor, as the
 * Storage implementation backed by preferences.
 */
package xyz.gardator.embedded.data.storage.cache;

import android.content.SharedPreferences;

import xyz.gardator.embedded.data.common.StorageContract;

/**
 * Store:
 * + SharePreference data repository
 */
public class PrefsStorage implements Storage {

    private SharedPreferences    preferences;
    private final StorageContract repository;

    public PrefsStorage(SharedPreferences preferences,
                        StorageContract repository) {
        this.preferences = preferences;
        this.repository = repository;
    }
}
