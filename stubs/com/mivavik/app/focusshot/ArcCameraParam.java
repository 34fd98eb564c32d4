// Stand-in for the refocus engine's camera parameters of a shot.
package com.mivavik.app.focusshot;

public class ArcCameraParam {
    public int camera_id;
    public int device_id;
    public int ev_min;
    public int ev_ref;
    public float f_aperture;
    public int object_distance;
    public int scene_mode;
}
