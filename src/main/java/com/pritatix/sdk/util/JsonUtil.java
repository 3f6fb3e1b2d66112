package com.pritatix.sdk.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtil {
    private final Gson mGson;

    private JsonUtil(Gson gson) {
        mGson = gson;
    }

    /**
     * Both instances are created together the first time either getter runs.
     */
    private static class JsonUtilHolder {
        private static final JsonUtil instance = new JsonUtil(new Gson());
        private static final JsonUtil instanceNoCode = new JsonUtil(new GsonBuilder().disableHtmlEscaping().create());
    }

    public static JsonUtil getInstance() {
        return JsonUtilHolder.instance;
    }

    public static JsonUtil getInstanceNoCode() {
        return JsonUtilHolder.instanceNoCode;
    }

    public String toJson(Object obj) {
        return mGson.toJson(obj);
    }

    public <T> T fromJson(String json, Type type) {
        return mGson.fromJson(json, type);
    }
}
