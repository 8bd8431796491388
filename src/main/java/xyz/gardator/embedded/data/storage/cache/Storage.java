package xyz.gardator.embedded.data.storage.cache;

/**
 * Store:
 * + SharePreference data
 */
public interface Storage {

}
