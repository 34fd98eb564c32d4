/*
 * Tiles the privacy text diagonally across the capture rect using the sizes and paints from
 * PrivacyWatermarkDrawConfig. The canvas is shifted so that a square whose side equals the rect's
 * diagonal is centred on the rect, then rotated about that square's centre, and a grid of columns
 * by rows is drawn. Each cell is drawn twice, outline paint first and then fill paint. The canvas
 * is left translated and rotated after the call.
 */
package com.oplus.tbluniformeditor.plugins.watermark.engine.normal.privacywatermark;

import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;
import com.oplus.tbluniformeditor.plugins.watermark.R;
import com.oplus.tbluniformeditor.plugins.watermark.engine.BaseDrawConfig;
import com.oplus.tbluniformeditor.plugins.watermark.engine.IDrawNormalWatermark;

public class PrivacyWatermarkDrawImpl implements IDrawNormalWatermark {

    private static final String TAG =
        LogTags.getPluginsImplTag("PrivacyWatermarkDrawImpl");

    private static final float PRIVACY_CONTENT_ROTATE_DEGREE = 315;

    private PrivacyWatermarkDrawConfig privacyWatermarkDrawConfig;

    /**
     * PrivacyWatermarkDrawImpl 构造函数
     *
     */
    public PrivacyWatermarkDrawImpl(@NonNull BaseDrawConfig normalDeviceDrawConfig) {
        // The config must be a PrivacyWatermarkDrawConfig, or the cast throws.
        this.privacyWatermarkDrawConfig = (PrivacyWatermarkDrawConfig) normalDeviceDrawConfig;
    }

    private void drawPrivacyContent(Canvas canvas, String privacyContent) {
        // Null or empty content draws nothing.
        if (privacyContent == null || privacyContent.length() <= 0) {
            privacyContent = null;
        }
        if (privacyContent == null) {
            return;
        }

        LogUtil.d(
                TAG,
                LogTextBuilderUtils.newLogBuilder("drawPrivacyContent(): max line:")
                .append(privacyWatermarkDrawConfig.getMaxNumOfLine(privacyContent))
                .append("; max row:")
                .append(privacyWatermarkDrawConfig.getMaxNumOfRow())
                .toString()
        );

        // Centres the diagonal-sized square on the capture rect. For example, with a rect of left
        // 0, top 50, 300 wide and 400 tall, the diagonal is 500, so the origin moves to (-100, 0).
        canvas.translate(privacyWatermarkDrawConfig.getCaptureRect().left -
                (privacyWatermarkDrawConfig.getDiagonalLength() -
                privacyWatermarkDrawConfig.getCaptureRect().width()) / 2,
                privacyWatermarkDrawConfig.getCaptureRect().top -
                (privacyWatermarkDrawConfig.getDiagonalLength() -
                privacyWatermarkDrawConfig.getCaptureRect().height()) / 2);

        // Rotates 315 degrees about the square's centre. The rect's corners lie on a circle whose
        // diameter is the diagonal, and that circle fits inside the square, so the rotated grid
        // still covers the whole rect.
        canvas.rotate(PRIVACY_CONTENT_ROTATE_DEGREE,
                privacyWatermarkDrawConfig.getDiagonalLength() / 2,
                privacyWatermarkDrawConfig.getDiagonalLength() / 2);

        int maxNumOfLine = privacyWatermarkDrawConfig.getMaxNumOfLine(privacyContent);
        for (int i = 0; i < maxNumOfLine; ++i) {
            int maxNumOfRow = privacyWatermarkDrawConfig.getMaxNumOfRow();
            for (int j = 0; j < maxNumOfRow; ++j) {
                // Odd rows are shifted right by the start margin to stagger the rows. For example,
                // with a cell width of 120, a start margin of 30 and a row height of 60, column 2
                // in row 1 is drawn at (270, 60).
                float x = privacyWatermarkDrawConfig.getContentWidthWithMargin(privacyContent) * i
                        + (j % 2) * privacyWatermarkDrawConfig.getFloat(
                                R.dimen.graphiceditorability_privacy_watermark_text_margin_start);
                float y = privacyWatermarkDrawConfig.getContentHeightWithMargin()
                        * j;
                // The outline is drawn before the fill at the same point, so the fill sits on top
                // of it.
                canvas.drawText(privacyContent, x, y,
                    privacyWatermarkDrawConfig.getPrivacyWatermarkTextStrokePaint());
                canvas.drawText(privacyContent, x, y,
                        privacyWatermarkDrawConfig.getPrivacyWatermarkPaint());
            }
        }
    }

    @Override
    public void drawContent(@NonNull Canvas canvas) {
        drawPrivacyContent(canvas, privacyWatermarkDrawConfig.getPrivacyContent());
    }

    @Override
    @NonNull
    public RectF getDisplayRectF() {
        return privacyWatermarkDrawConfig.getCaptureRect();
    }
}
