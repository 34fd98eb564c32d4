package com.oplus.andes.photos.kit.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RoadSuffixUtil {
    public static final Map<String, Integer> roadLevelMap = new HashMap<>();

    /**
     * check whether is road.
     *
     * @param text input text
     * @return whether the text is a road suffix with a level from 1 to 4
     */
    public static boolean isRoadSuffix(String text) {
        // Only these four characters can qualify. Each also needs a level from 1 to 4 in
        // roadLevelMap, which starts empty, so nothing matches until it is filled.
        if (!(Objects.equals(text, "街") || Objects.equals(text, "巷") ||
                Objects.equals(text, "道") || Objects.equals(text, "路"))) {
            return false;
        }
        Integer level = roadLevelMap.get(text);
        return level != null && (level == 1 || level == 2 || level == 3 || level == 4);
    }
}
