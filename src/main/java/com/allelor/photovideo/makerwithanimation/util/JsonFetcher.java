package com.allelor.photovideo.makerwithanimation.util;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class JsonFetcher {
    /** Returns the JSON object at the address, or null when it can't be had or isn't JSON. */
    public JSONObject fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
