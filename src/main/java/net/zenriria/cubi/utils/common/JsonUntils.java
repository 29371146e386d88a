package net.zenriria.cubi.utils.common;

import com.google.gson.Gson;

/**
 * JSON text of an object, for logs.
 */
public class JsonUntils {

    /**
     * Falls back to toString() for objects Gson cannot walk (framework classes such as
     * Configuration).
     */
    public static String getJsonFromObject(Object object) {
        try {
            return new Gson().toJson(object);
        } catch (RuntimeException e) {
            return String.valueOf(object);
        }
    }
}
