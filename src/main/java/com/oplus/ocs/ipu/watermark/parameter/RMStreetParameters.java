/*
 * Gathers the scaled sizes and positions for a street/slogan style watermark. Each one is a
 * dimension resource from the main display context multiplied by the given scale. The constructor
 * does all the work, and the result is a set of public floats: text sizes, left and right padding,
 * two line y positions, a logo-to-filter gap, and two circles' radius, stroke and y positions.
 */
package com.oplus.ocs.ipu.watermark.parameter;

import android.content.Context;
import android.content.res.Resources;

import com.ocs.ipu.watermark.R;
import com.oplus.ocs.ipu.watermark.util.IpuDisplayManager;

public class RMStreetParameters {

    public float filterDeviceTextSize;

    public float shotTextSize;

    public float paddingLeft;

    public float paddingRight;

    public float firstLineY;

    public float secondLineY;

    public float logoFilterGapX;

    public float circleRadius;

    public float circleStrokeWidth;

    public float firstCircleY;

    public float secondCircleY;

    /**
     * Every field uses the same formula: getDimensionPixelSize(id) * scale, with no truncation. A
     * 20 px resource at scale 1.5 becomes 30.0, and 21 px becomes 31.5.
     */
    public RMStreetParameters(float scale, Context context) {
        Resources resources =
                IpuDisplayManager.getMainDisplayResContext().getResources();
        filterDeviceTextSize =
                resources.getDimensionPixelSize(R.dimen.slogan_filter_device_text_size) * scale;
        shotTextSize =
                resources.getDimensionPixelSize(R.dimen.slogan_shot_text_size) * scale;
        paddingLeft =
                resources.getDimensionPixelSize(R.dimen.slogan_padding_left) * scale;
        paddingRight =
                resources.getDimensionPixelSize(R.dimen.slogan_padding_right) * scale;
        // The two line y values and the two circle y values are scaled like the sizes. Their
        // positions therefore stay proportional to the scale that the text and padding use.
        firstLineY =
                resources.getDimensionPixelSize(R.dimen.slogan_first_line_y) * scale;
        secondLineY =
                resources.getDimensionPixelSize(R.dimen.slogan_second_line_y) * scale;
        logoFilterGapX =
                resources.getDimensionPixelSize(R.dimen.slogan_logo_filter_gap_x) * scale;
        circleRadius =
                resources.getDimensionPixelSize(R.dimen.slogan_circle_radius) * scale;
        circleStrokeWidth =
                resources.getDimensionPixelSize(R.dimen.slogan_circle_stroke_width) * scale;
        firstCircleY =
                resources.getDimensionPixelSize(R.dimen.slogan_first_circle_y) * scale;
        secondCircleY =
                resources.getDimensionPixelSize(R.dimen.slogan_second_circle_y) * scale;
    }
}
