package serializer;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonConverter {
    private final Gson gson = new Gson();

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    /** Gson gives null for null JSON. */
    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
