package com.cytavio.app.xprotocol;

import java.util.HashMap;

/**
 * Holds one instance per engine class, made on first request with the public no-arg constructor.
 */
public class SingleHolder {

    private static final HashMap<Class<?>, Object> sInstances = new HashMap<Class<?>, Object>();

    public static synchronized <T> T getEngine(Class<T> clazz) {
        Object engine = sInstances.get(clazz);
        if (engine == null) {
            try {
                engine = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + clazz.getName(), e);
            }
            sInstances.put(clazz, engine);
        }
        return clazz.cast(engine);
    }
}
