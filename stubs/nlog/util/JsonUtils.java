// Stand-in for the filter library's JSON helper (Gson).
package nlog.util;

import com.google.gson.Gson;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(com.google.gson.JsonElement element, Class<T> type) {
        return GSON.fromJson(element, type);
    }
}
