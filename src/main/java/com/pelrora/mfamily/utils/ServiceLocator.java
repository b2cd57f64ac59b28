package com.pelrora.mfamily.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * This class allows you to get arbitrary objects
 * from various parts of your code that don't
 * otherwise have references to each other.
 */

public final class ServiceLocator {

    /**
     * Keyed by the exact class passed to register, so a lookup by a supertype or interface finds
     * nothing unless registered under that key.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();

    public <T> void register(Class<T> klass, T service) {
        services.put(klass, service);
    }

    /**
     * Returns null when nothing is registered for the class.
     */
    public <T> T getService(Class<T> klass) {
        //noinspection unchecked
        return (T) services.get(klass);
    }

    public void clear() {
        services.clear();
    }
}
