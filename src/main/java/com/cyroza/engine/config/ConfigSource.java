package com.cyroza.engine.config;

/**
 * A source of the engine's configuration values by key; null when a key is not set.
 */
public interface ConfigSource {
    /**
     * PrefStore returns the value in whatever type it was stored.
     */
    Object get(String key);
}
