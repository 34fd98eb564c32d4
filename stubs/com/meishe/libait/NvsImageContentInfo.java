// Stand-in for the auto-tone SDK's description of a picture's content (people and their faces).
package com.meishe.libait;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class NvsImageContentInfo {
    public static class FaceInfo {
        public Rect bbox;
    }

    public static class HumanInfo {
        public FaceInfo faceInfo;
    }

    public int contentType;
    public List<HumanInfo> humanInfoArray = new ArrayList<>();
}
