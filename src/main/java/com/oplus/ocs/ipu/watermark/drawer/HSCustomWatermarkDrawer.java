/*
 * Draws the Hasselblad-style frame watermark onto a Canvas: a logo bitmap, the market name text,
 * and a shot-info line with a small dot to its left. It also builds the two text paints those
 * draws use. Every drawer branches on whether info.mFrameWatermarkStyle is HASSELBLAD. In that
 * style, positions are built from HasselbladWaterParameter offsets; otherwise text is centred on
 * half of a height. Paints come from initMarketPaint and initShotInfoPaint, and drawMarketName and
 * drawShotInfo then change those paints in place, so later draws with the same paint see the
 * changed size, spacing or color.
 */
package com.oplus.ocs.ipu.watermark.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Size;

import com.ocs.ipu.watermark.R;
import com.oplus.ocs.ipu.watermark.WatermarkConstant;
import com.oplus.ocs.ipu.watermark.beans.WatermarkShotInfo;
import com.oplus.ocs.ipu.watermark.beans.WatermarkYuvInfo;
import com.oplus.ocs.ipu.watermark.helper.WatermarkTypefaceGenerator;
import com.oplus.ocs.ipu.watermark.parameter.HasselbladWaterParameter;

public class HSCustomWatermarkDrawer {
    /**
     * Places the logo so its right edge lands at nRightAlignOffset, then shifts it right by
     * brandLogoExtralMarginLeft and left by shotInfoExtraMove, each cut to int; the top is
     * brandLogoMarginTop. For example offset 1000, logo width 200, margin 10 and move 4 give x =
     * 806.
     */
    public static void drawHasselbladLogo(Canvas canvas, int nRightAlignOffset, Paint paint, HasselbladWaterParameter hasselWaterParameter, Bitmap hsLogoBitmap) {
        canvas.drawBitmap(hsLogoBitmap, (nRightAlignOffset - hsLogoBitmap.getWidth()) + ((int) hasselWaterParameter.brandLogoExtralMarginLeft) - ((int) hasselWaterParameter.shotInfoExtraMove), hasselWaterParameter.brandLogoMarginTop, paint);
    }

    /**
     * Chooses one of three layouts: non-Hasselblad centres a single line in logoBottomY,
     * Hasselblad double-line stacks two strings from hsPrimaryAndSecContentArray, and Hasselblad
     * single-line centres using the top-to-bottom font box.
     */
    public static void drawMarketName(Canvas canvas, WatermarkYuvInfo info, int logoBottomY, Paint marketNamePaint, Paint shotInfoPaint, HasselbladWaterParameter hasselWaterParameter, boolean hsIsDoubleLineStyle, String[] hsPrimaryAndSecContentArray, int hasselbladMarginBottom) {
        boolean hasselBladStyle = WatermarkConstant.FrameWatermarkStyle.HASSELBLAD == info.mFrameWatermarkStyle;
        Paint.FontMetrics fm = marketNamePaint.getFontMetrics();
        int horizontalY;
        if (!hasselBladStyle) {
            // The baseline centres the glyphs in logoBottomY: half the height plus half of |ascent
            // + descent|. With logoBottomY 100, ascent -40 and descent 10 this gives 50 + 15 = 65,
            // before marketNameExtraMarginBottom is subtracted.
            horizontalY = (logoBottomY / 2) + (((int) Math.abs(fm.ascent + fm.descent)) / 2) + ((int) 0.0f);
            canvas.drawText(info.marketName, 0.0f, horizontalY - ((int) hasselWaterParameter.marketNameExtraMarginBottom), marketNamePaint);
            return;
        }
        if (hsIsDoubleLineStyle) {
            // A null array draws nothing; otherwise the array must hold at least two entries, one
            // for each line.
            if (hsPrimaryAndSecContentArray != null) {
                int mFirstLineMarketNameStartY = ((int) hasselWaterParameter.brandLogoMarginTop) + hasselbladMarginBottom;
                // This shrinks and respaces the caller's paint itself, so a second call with the
                // same paint shrinks the text by 0.9 again.
                marketNamePaint.setTextSize(marketNamePaint.getTextSize() * 0.9f);
                marketNamePaint.setLetterSpacing(info.isFromQuick ? 0.047f : 0.052f);
                // The copy is made after the shrink, so line two ends up at 0.9 × 0.7368 of the
                // original market-name size.
                Paint lineTwoTextPaint = new Paint(marketNamePaint);
                lineTwoTextPaint.setTypeface(WatermarkTypefaceGenerator.getPremiumEditionFontTypeface());
                lineTwoTextPaint.setTextSize(marketNamePaint.getTextSize() * 0.7368f);
                lineTwoTextPaint.setFakeBoldText(true);
                lineTwoTextPaint.setLetterSpacing(0.079f);
                // Line two's baseline comes from the shot-info paint's metrics, not the
                // market-name paint's: |(descent - ascent) - bottom| plus the bottom margin and
                // the line spacing.
                Paint.FontMetrics marketNameFMTwo = shotInfoPaint.getFontMetrics();
                int mSecondLineMarketNameStartY = ((int) Math.abs(((marketNameFMTwo.descent - marketNameFMTwo.ascent) - marketNameFMTwo.bottom))) + hasselbladMarginBottom + ((int) hasselWaterParameter.hasselbladLineSpacing);
                canvas.drawText(hsPrimaryAndSecContentArray[0], 0.0f, mFirstLineMarketNameStartY, marketNamePaint);
                canvas.drawText(hsPrimaryAndSecContentArray[1], 0.0f, mSecondLineMarketNameStartY, lineTwoTextPaint);
                return;
            }
            return;
        }
        // This is half the full top-to-bottom box height minus bottom. With top -50 and bottom 12
        // it is 31 - 12 = 19, which is added to half of logoBottomY for the baseline.
        int mHasselSubHeight = (((int) Math.abs(fm.bottom - fm.top)) / 2) - ((int) fm.bottom);
        canvas.drawText(info.marketName, 0.0f, ((logoBottomY / 2) + mHasselSubHeight) - ((int) hasselWaterParameter.marketNameExtraMarginBottom), marketNamePaint);
    }

    /**
     * Returns with nothing drawn when the user configuration has no shot info. The text is
     * right-aligned to originSize's width, and a dot of radius shotIconRidus is drawn to its left,
     * centred on the same circleStartY.
     */
    public static void drawShotInfo(Canvas canvas, WatermarkYuvInfo info, Size originSize, Paint shotinfoPaint, HasselbladWaterParameter hasselWaterParameter, Context context, int hasselbladMarginBottom) {
        float circleStartY;
        WatermarkShotInfo shotInfo = info.mWatermarkUserConfigure.mShotInfo;
        if (shotInfo == null) {
            return;
        }
        boolean hasselBladStyle = WatermarkConstant.FrameWatermarkStyle.HASSELBLAD == info.mFrameWatermarkStyle;
        float radius = hasselWaterParameter.shotIconRidus;
        // Sets the dot centre. Non-Hasselblad uses half the image height. Hasselblad from a visual
        // source uses shotInfoCircleY + radius. Any other source stacks it below the logo by
        // adding the bottom margin, line spacing, radius, logo top margin and shotInfoCircleY.
        if (!hasselBladStyle) {
            circleStartY = originSize.getHeight() * 0.5f;
        } else if (info.isFromVisual) {
            circleStartY = hasselWaterParameter.shotInfoCircleY + radius;
        } else {
            circleStartY = (((float) hasselbladMarginBottom) + hasselWaterParameter.hasselbladLineSpacing + radius + hasselWaterParameter.brandLogoMarginTop + hasselWaterParameter.shotInfoCircleY) - 0.0f;
        }
        String mShotInfoText = shotInfo.getShotInfoText(info.isFromVisual, false, hasselBladStyle);

        Paint.FontMetrics fm = shotinfoPaint.getFontMetrics();
        float fSubCharShotInfoWidth = shotinfoPaint.measureText(mShotInfoText);
        // This is the x of the text's left edge; a width of 1000 and a text width of 300 give 700.
        float rightAlignOffset = ((float) originSize.getWidth()) - fSubCharShotInfoWidth;
        float verticalY = 0.0f;
        if (!hasselBladStyle) {
            verticalY = rightAlignOffset;
            int horizontalY = (originSize.getHeight() / 2) + ((int) (Math.abs(fm.ascent + fm.descent) / 2.0f)) + 0;
            canvas.drawText(mShotInfoText, rightAlignOffset, horizontalY, shotinfoPaint);
        } else {
            verticalY = rightAlignOffset;
            // Adding half of |ascent + descent| to circleStartY centres the glyphs on the dot's
            // centre line.
            canvas.drawText(mShotInfoText, verticalY, circleStartY + (Math.abs((fm.ascent + fm.descent) / 2.0f) + 0.0f), shotinfoPaint);
        }
        // The text is already drawn in the paint's own color. The dot then uses a resource color,
        // which stays on the caller's paint afterwards and also replaces the alpha set by
        // initShotInfoPaint.
        shotinfoPaint.setColor(context.getColor(hasselBladStyle ? R.color.haselblad_watermark_shotinfo_color : R.color.frame_watermark_general_style_shotinfo_icon_color));
        // The dot's centre sits shotIconMarginRight plus one radius left of the text; with text at
        // 700, margin 8 and radius 6 it lands at 686.
        canvas.drawCircle((verticalY - hasselWaterParameter.shotIconMarginRight) - radius, circleStartY, radius, shotinfoPaint);
    }

    /**
     * Letter spacing depends on the source first: visual wins over quick when both are set, and
     * only those two sources look at the Hasselblad style.
     */
    public static Paint initMarketPaint(HasselbladWaterParameter hasselWaterParameter, WatermarkYuvInfo info) {
        boolean tIsHasselbladWatermarkStyle = true;
        TextPaint paint = new TextPaint();
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG; setFlags replaces all flags rather than adding to
        // them.
        paint.setFlags(1);
        if (WatermarkConstant.FrameWatermarkStyle.HASSELBLAD != info.mFrameWatermarkStyle) {
            tIsHasselbladWatermarkStyle = false;
        }
        if (info.isFromVisual) {
            paint.setLetterSpacing(tIsHasselbladWatermarkStyle ? 0.041f : 0.05f);
        } else if (info.isFromQuick) {
            paint.setLetterSpacing(tIsHasselbladWatermarkStyle ? 0.062f : 0.047f);
        } else {
            paint.setLetterSpacing(0.052f);
        }
        paint.setTypeface(WatermarkTypefaceGenerator.getHasselbladMarketNameFontTypeface());
        paint.setColor(Color.BLACK);
        paint.setTextSize(hasselWaterParameter.marketNameSize);
        return paint;
    }

    /**
     * The 0.03 spacing is used only for a visual-source, non-Hasselblad watermark; every other
     * case gets 0.02.
     */
    public static Paint initShotInfoPaint(HasselbladWaterParameter hasselWaterParameter, WatermarkYuvInfo info) {
        boolean hasselbladStyle = true;
        TextPaint paint = new TextPaint();
        paint.setFlags(1);
        if (info.isFromVisual) {
            if (WatermarkConstant.FrameWatermarkStyle.HASSELBLAD == info.mFrameWatermarkStyle) {
                hasselbladStyle = true;
            } else {
                hasselbladStyle = false;
            }
            paint.setLetterSpacing(hasselbladStyle ? 0.02f : 0.03f);
        } else {
            paint.setLetterSpacing(0.02f);
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(hasselWaterParameter.shotInfoSize);
        paint.setTypeface(WatermarkTypefaceGenerator.getHasselbladShotInfoFontTypeface());
        // This must follow setColor, since setColor also sets alpha; 179 of 255 leaves the text
        // about 70% opaque.
        paint.setAlpha(179);
        return paint;
    }
}
