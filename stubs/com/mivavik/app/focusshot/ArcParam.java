// Stand-in for the refocus engine's run parameters: focus point and rectangle, blur strength,
// aperture and input size mode.
package com.mivavik.app.focusshot;

public class ArcParam {
    public int refocus_x;
    public int refocus_y;
    public int[] focus_rect;
    public int focus_rect_valid;
    public int blur_strength;
    public float f_aperture;
    public int input_size_mode;
}
