// Stand-in for the theme helper's description of one photo or video of a themed clip.
package com.meicam.themehelper;

import android.graphics.RectF;

public class NvsImageFileDesc {
    public String filePath;
    public long fileLastTime;
    public float score;
    public boolean hasFace;
    public RectF faceRect;
    public boolean alternative;
    public boolean show = true;
}
