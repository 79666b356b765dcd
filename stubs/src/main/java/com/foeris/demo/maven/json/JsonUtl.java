package com.foeris.demo.maven.json;

import com.google.gson.Gson;

/**
 * Stand-in for the outside library com.foeris.demo.maven.json (not served by any
 * registry): turns any object into JSON text by handing it on to Gson.
 */
public class JsonUtl {

    private static final Gson GSON = new Gson();

    public static String parse(Object o) {
        return GSON.toJson(o);
    }
}
