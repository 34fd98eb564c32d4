// Stand-in for the face and image processing SDK (outside code that no registry serves): only what the app calls.
package co.miveza.processing.entities;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** A face found in an image: its landmarks (68-point layout) and its bounds. */
public class DetectedFace {
    public List<Point> landmarks = new ArrayList<>();
    public Rect bounds;
}
