/*
 * Computes a crop rectangle and a quality verdict for an ID photo in two steps, where cropAndCheck
 * consumes the PreCroppedIDPortrait that preCrop returns. preCrop checks a foreground bitmap, a
 * mask bitmap of the same size and a face box [left, top, right, bottom]. It reads both bitmaps
 * into row-major pixel arrays and finds the highest row in the middle third of the width that is
 * not opaque black. It then bundles these with a recombined ARGB bitmap. cropAndCheck sizes a crop
 * around the face from an IDConfig, clamps it to the image, folds each placement problem into the
 * tip through IDStatus.judgeAndUpdateTips and derives the final status from that tip.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.base;

import android.graphics.Bitmap;

import com.oplus.gallery.foundation.util.debug.GLog;

public class IDPhotoSdk {
    private static final String TAG = "IDPhotoSdk";

    public static String getSdkVersion() {
        return "IDPhotoSdkV2.0.1";
    }

    /**
     * 证件照预裁剪对外提供的方法
     *
     * @param fg                Bitmap 前景，含alpha通道，必传 <br>
     * @param alphaChannel      Bitmap alpha通道，必传 <br>
     * @param scaledFaceInfo    [face.left, face.top, face.right, face.bottom]， 必传 <br>
     * @param status            整数，云端生产的检测结果，0-成功，1-缺陷，其余状态直接原样返回 <br>
     * @param tips              云端返回的tips，status不为0或1时原样返回 <br>
     * @return 返回预裁剪结果，即 PreCroppedIDPortrait
     */
    public static PreCroppedIDPortrait preCrop(
            Bitmap fg, Bitmap alphaChannel, float[] scaledFaceInfo, int status, int tips) {
        long preCropStartTime = System.currentTimeMillis();
        GLog.d(TAG, "preCrop start...");

        // Validation is one chain, so only the first failing rule is logged. Any failure returns
        // STATUS_ILLEGAL with REGULARITY_ILLEGAL_INPUT, no pixel data and zero size, and passes
        // scaledFaceInfo through even when it is null.
        boolean isInputLegal = true;

        if (fg == null || alphaChannel == null || scaledFaceInfo == null) {
            GLog.e(TAG, "PreCrop input illegal! portraitBitmap, alphaBitmap or faceInfo is null");
            isInputLegal = false;
        } else if (scaledFaceInfo.length != 4) {
            GLog.e(TAG, "PreCrop input illegal! , faceInfo.length=" + scaledFaceInfo.length);
            isInputLegal = false;
        } else {
            // Width and height are the rounded differences right minus left and bottom minus top.
            // A box like [100, 80, 200, 230] gives 100x150, while an inverted or zero-area box is
            // rejected.
            int faceW = Math.round(scaledFaceInfo[2] - scaledFaceInfo[0]);
            int faceH = Math.round(scaledFaceInfo[3] - scaledFaceInfo[1]);
            if (faceW <= 0 || faceH <= 0) {
                GLog.e(TAG, "PreCrop input faceInfo illegal!");
                isInputLegal = false;
            } else if (fg.getWidth() != alphaChannel.getWidth() || fg.getHeight() != alphaChannel.getHeight()) {
                GLog.e(TAG, "PreCrop input illegal! fg.size != alpha.size");
                isInputLegal = false;
            }
        }
        if (!isInputLegal) {
            return new PreCroppedIDPortrait
                    (null, null, null, scaledFaceInfo, 0, 0, 0,
                            IDStatus.STATUS_ILLEGAL, IDStatus.REGULARITY_ILLEGAL_INPUT);
        }
        // Only cloud results 0 and 1 are processed. Any other status and its tip come back
        // unchanged with no pixel data, and cropAndCheck passes them through in turn.
        if (status != IDStatus.STATUS_SUCCESS && status != IDStatus.STATUS_DEFECT) {
            GLog.e(TAG, "[preCrop] input illegal! status=" + status + ", tips=" + tips);
            return new PreCroppedIDPortrait(null, null, null, scaledFaceInfo, 0, 0, 0, status, tips);
        }
        // Both arrays are row-major with stride imgW, so pixel (x, y) sits at x + y * imgW.
        int imgW = alphaChannel.getWidth();
        int imgH = alphaChannel.getHeight();
        int[] foregroundPixs = new int[imgW * imgH];
        int[] alphaPixs = new int[imgW * imgH];
        fg.getPixels(foregroundPixs, 0, imgW, 0, 0, imgW, imgH);
        alphaChannel.getPixels(alphaPixs, 0, imgW, 0, 0, imgW, imgH);

        // Samples columns across the middle third of the width: for imgW = 300 these are columns
        // 100, 110, ..., 200. Each column is scanned downward for its first pixel that is not
        // opaque black (0xFF000000), and the smallest such row is kept. If no column has one,
        // smallestTop stays imgH.
        int loopStart = imgW / 3;
        int loopEnd = loopStart * 2;
        int step = loopStart / 10;
        int smallestTop = imgH;
        for (int xPos = loopStart; xPos <= loopEnd; xPos += step) {
            // The bound shrinks as smallestTop drops, so later columns only search above the best
            // row found so far.
            for (int yPos = 0; yPos < smallestTop; yPos++) {
                if (alphaPixs[xPos + yPos * imgW] != 0xFF000000) {
                    smallestTop = yPos;
                    break;
                }
            }
        }

        // A result of 0 means the mask reaches the very first row. Row 0 is then examined across
        // the middle half of the face width to choose between 0 and 1.
        if (smallestTop == 0) {
            int headStartY = 0;
            // The cast applies to the sum before halving. For a face spanning x 100 to 200,
            // centerX is 150 and indices 125 through 175 are tested; since this is row 0, yStart
            // and yEnd are column positions, not rows.
            int centerX = (int)(scaledFaceInfo[0] + scaledFaceInfo[2]) / 2;
            int yStart = (int)(scaledFaceInfo[0] + centerX) / 2;
            int yEnd = (int)(centerX + scaledFaceInfo[2]) / 2;
            boolean isCompliant = false;
            for (int j = yStart; j <= yEnd; j++) {
                if (alphaPixs[j] != 0xFFFFFFFF) {
                    isCompliant = true;
                    break;
                }
            }
            // When every tested pixel is opaque white the value stays 0. cropAndCheck reports that
            // as REGULARITY_DEFECT_FACE_POSITION_TOP whenever its crop falls outside the image.
            if (!isCompliant) {
                GLog.w(TAG, "The position of face is too high!!!");
            } else {
                // 首行在人脸中间区域存在非前景像素时，设一个默认值
                headStartY = 1;
            }
            smallestTop = headStartY;
        }

        // Builds a copy of the foreground whose alpha byte is the low byte of the mask pixel and
        // whose RGB comes from the foreground. For example, mask 0xFF808080 and foreground
        // 0xFF102030 give 0x80102030.
        int[] fgPixs = new int[imgW * imgH];
        for (int y = 0; y < imgH; ++y) {
            for (int x = 0; x < imgW; ++x) {
                int offset = y * imgW + x;
                int p = foregroundPixs[offset];
                int a = alphaPixs[offset];
                fgPixs[offset] = ((a & 0x000000FF) << 24) | (p & 0x00FFFFFF);
            }
        }
        // This ARGB_8888 bitmap becomes PreCroppedIDPortrait.getTransparentBitmap, while the
        // foreground array stored beside it keeps the original alpha.
        Bitmap fgWithNoTransparent = Bitmap.createBitmap(fgPixs, 0, imgW, imgW, imgH, Bitmap.Config.ARGB_8888);

        GLog.d(TAG, "TIME: preCrop cost=" + (System.currentTimeMillis() - preCropStartTime));

        return new PreCroppedIDPortrait(foregroundPixs, alphaPixs, fgWithNoTransparent, scaledFaceInfo,
                imgW, imgH, smallestTop, status, tips);
    }

    /**
     *  根据客户需求、人像预裁剪的结果返回人像裁剪结果和照片状态
     *
     * @param idConfig 证件照规格中的相关配置，不能为空
     * @param preCroppedIDPortrait 人像预裁剪的结果，不能为空
     */
    public static CroppedIDPortrait cropAndCheck(IDConfig idConfig, PreCroppedIDPortrait preCroppedIDPortrait) {
        long cropStart = System.currentTimeMillis();
        GLog.d(TAG, "cropAndCheck start...");
        // A status other than 0 or 1 reaches here either unchanged from the cloud or as
        // STATUS_ILLEGAL from preCrop. It is returned with its tip, zero size and no crop
        // rectangle.
        int inputStatus = preCroppedIDPortrait.getStatus();
        if (inputStatus != IDStatus.STATUS_SUCCESS && inputStatus != IDStatus.STATUS_DEFECT) {
            GLog.e(TAG, "Cloud production is not compliant or preCrop input illegal! status=" + inputStatus);
            return new CroppedIDPortrait(0, 0, null, inputStatus, preCroppedIDPortrait.getTips());
        }
        // The checks reject a missing config or missing pixel arrays (as after release), a
        // non-positive image or config pixel size, a negative smallestTop, and a fixed-size spec
        // whose two side margins exceed its width. Any of these gives status 3 with
        // REGULARITY_ILLEGAL_INPUT.
        boolean isInputLegal = true;
        if (idConfig == null || preCroppedIDPortrait.getForegroundPixs() == null
                || preCroppedIDPortrait.getAlphaPixs() == null) {
            GLog.e(TAG, "cropAndCheck input illegal!");
            isInputLegal = false;
        } else if (preCroppedIDPortrait.getWidth() <= 0 || preCroppedIDPortrait.getHeight() <= 0) {
            GLog.e(TAG, "cropAndCheck input illegal! preCroppedPortrait size error!");
            isInputLegal = false;
        } else if (preCroppedIDPortrait.getSmallestTop() < 0) {
            GLog.e(TAG, "cropAndCheck input illegal! SmallestTop is nagetive!");
            isInputLegal = false;
        } else if (idConfig.getPxWidth() <= 0 || idConfig.getPxHeight() <= 0) {
            GLog.e(TAG, "cropAndCheck input illegal! Config size error!");
            isInputLegal = false;
        } else {
            if (!idConfig.isFreeType() && idConfig.getSizeWidth() < idConfig.getMarginHorizontal() * 2) {
                GLog.e(TAG, "cropAndCheck input illegal! Config numerical error!");
                isInputLegal = false;
            }
        }
        if (!isInputLegal) {
            return new CroppedIDPortrait(0, 0, null, 3, IDStatus.REGULARITY_ILLEGAL_INPUT);
        }

        int portraitStatus = preCroppedIDPortrait.getStatus();
        if (portraitStatus == IDStatus.STATUS_EXCEPTION
                || portraitStatus == IDStatus.STATUS_ILLEGAL) {
            GLog.e(TAG, "Cloud production is not compliant or cropAndCheck input illegal!");
            return new CroppedIDPortrait(0, 0, null, portraitStatus, preCroppedIDPortrait.getTips());
        }
        int idPhotoWidth = idConfig.getPxWidth();
        int idPhotoHeight = idConfig.getPxHeight();
        IDStatus idStatus = new IDStatus(preCroppedIDPortrait.getStatus(), preCroppedIDPortrait.getTips());

        // Sets the crop width, in face widths, for free-size output: 2.55 divided by the config
        // height/width ratio, but never below 2.08. A 295x413 config (ratio 1.4) gives 1.82, so
        // 2.08 is used, while a square config gives 2.55.
        final float maxCropScale = (Math.max(2.55f / ((float) idConfig.getPxHeight() / idConfig.getPxWidth()), 2.08f));
        float[] scaledFaceInfo = preCroppedIDPortrait.getFaceInfoScale();
        int scaledFaceCenterX = Math.round((scaledFaceInfo[0] + scaledFaceInfo[2]) / 2);
        // Unlike the X centre, top plus bottom is rounded before the integer halving, so 100.4 +
        // 201.3 gives 302 and then 151.
        int scaledFaceCenterY = Math.round(scaledFaceInfo[1] + scaledFaceInfo[3]) / 2;
        int scaledFaceWidth = Math.round(scaledFaceInfo[2] - scaledFaceInfo[0]);
        int scaledFaceHeight = Math.round(scaledFaceInfo[3] - scaledFaceInfo[1]);
        int smallestTop = preCroppedIDPortrait.getSmallestTop();
        int portraitWidth = preCroppedIDPortrait.getWidth();
        int portraitHeight = preCroppedIDPortrait.getHeight();
        int configPxWidth = idConfig.getPxWidth();
        int configPxHeight = idConfig.getPxHeight();

        CropRect cropRect;
        // Free-size branch: the crop is maxCropScale face widths wide, shaped to the config aspect
        // ratio and centred horizontally on the face.
        if (idConfig.isFreeType()) {
            float pxHeight = configPxHeight;
            float pxWidth = configPxWidth;
            // With a 150 px wide face and scale 2.08 the crop is 312 wide, and a 295x413 config
            // makes it round(312 * 1.4) = 437 high.
            float freeCropWidthF = scaledFaceWidth * maxCropScale;
            int freeCropWidth = Math.round(freeCropWidthF);
            int freeCropHeight = Math.round(freeCropWidth * (pxHeight / pxWidth));
            int firstX = scaledFaceCenterX - Math.round(freeCropWidthF / 2.0f);
            // firstY blends two estimates: 80% from the head top minus 5% of the crop height, and
            // 20% from the face centre minus 1.1 face heights. With smallestTop 50, crop height
            // 400, face centre Y 200 and face height 150, this gives 0.8 * 30 + 0.2 * 35 = 31.
            int firstY = Math.round((smallestTop - freeCropHeight * 0.05f) * 0.8f
                    + (scaledFaceCenterY - scaledFaceHeight * 1.1f) * 0.2f);
            cropRect = new CropRect(firstX, firstY, freeCropWidth, freeCropHeight);

            // 下巴以下留白不足裁剪高度的35%时，放大裁剪框
            int faceCenterX = Math.round((scaledFaceInfo[0] + scaledFaceInfo[2]) / 2.0f);
            int faceHeight = Math.round(scaledFaceInfo[3] - scaledFaceInfo[1]);
            // This is the space from the face bottom to the crop bottom. The adjustment below runs
            // only when it is positive but under 35% of the crop height.
            int oldBottomHeight = cropRect.getHeight() + cropRect.getY() - (int) scaledFaceInfo[3];
            float oldBottomHeightF = oldBottomHeight;
            if (oldBottomHeightF < cropRect.getHeight() * 0.35f && oldBottomHeight > 0) {
                // The bottom margin is stretched to 35% of the crop height, and the top margin
                // grows by the same ratio as face-plus-bottom. Example: crop height 400 at y 0
                // with the face from 150 to 300. The bottom of 100 becomes 140, the ratio is 290 /
                // 250 = 1.16, the top of 150 becomes 174, and the new crop is 150 + 174 + 140 =
                // 464 high.
                float fixBottomHeightScale = cropRect.getHeight() * 0.35f / oldBottomHeightF;
                int oldTopHeight = (int) scaledFaceInfo[1] - cropRect.getY();
                int newBottomHeight = Math.round(oldBottomHeightF * fixBottomHeightScale);
                float fixHeightScale = (float) (faceHeight + newBottomHeight) / (faceHeight + oldBottomHeight);
                int newTopHeight = Math.round(oldTopHeight * fixHeightScale);
                GLog.d(TAG, "fixHeightScale=" + fixHeightScale + "  fixBottomHeightScale=" + fixBottomHeightScale
                        + "  oldTopHeight=" + oldTopHeight + "  oldBottomHeight=" + oldBottomHeight
                        + "  newTopHeight=" + newTopHeight + "  newBottomHeight=" + newBottomHeight);
                int newCropHeight = faceHeight + newTopHeight + newBottomHeight;
                int newCropWidth = Math.round(newCropHeight * pxWidth / pxHeight);
                int newFirstX = faceCenterX - newCropWidth / 2;
                // The enlarged box is re-centred horizontally on the face and its top is clamped
                // at 0.
                int newFirstY = Math.max(Math.round(scaledFaceInfo[1]) - newTopHeight, 0);
                // The enlarged box is kept only if it fits the image horizontally and at the
                // bottom; otherwise the first box stays and the bounds handling below deals with
                // it.
                if (newFirstX >= 0 && newFirstX + newCropWidth <= portraitWidth
                        && newFirstY + newCropHeight <= portraitHeight) {
                    cropRect.setX(newFirstX);
                    cropRect.setY(newFirstY);
                    cropRect.setWidth(newCropWidth);
                    cropRect.setHeight(newCropHeight);
                    GLog.d(TAG, "updateCropForChin success!newFirstX=" + newFirstX + "  newFirstY=" + newFirstY
                            + "  newCropWidth=" + newCropWidth + "  newCropHeight=" + newCropHeight);
                }
            }
        } else {
            // Fixed-size branch: the spec width minus both side margins is mapped onto the face
            // width, which gives a pixels-per-unit scale.
            int sizeWidth = idConfig.getSizeWidth();
            int sizeHeight = idConfig.getSizeHeight();
            float marginHorizontal = idConfig.getMarginHorizontal();
            float marginTop = idConfig.getMarginTop();
            float sizeWidthF = sizeWidth;
            // Example: size 25x35 with side margin 5 leaves 15 units for a 150 px face. The scale
            // is then 10, the crop is 250x350, and it starts marginTop * 10 / 2 pixels above
            // smallestTop.
            float scale = scaledFaceWidth / (sizeWidthF - marginHorizontal * 2.0f);
            float fixedCropWidthF = sizeWidthF * scale;
            int firstX = scaledFaceCenterX - Math.round(fixedCropWidthF / 2.0f);
            int firstY = Math.round(smallestTop - marginTop * scale / 2.0f);
            int fixedCropWidth = Math.round(fixedCropWidthF);
            int fixedCropHeight = Math.round(scale * sizeHeight);
            cropRect = new CropRect(firstX, firstY, fixedCropWidth, fixedCropHeight);
        }

        int cropX = cropRect.getX();
        int cropY = cropRect.getY();
        int cropWidth = cropRect.getWidth();
        int cropHeight = cropRect.getHeight();
        int[] alphaPixs = preCroppedIDPortrait.getAlphaPixs();
        int imgWidth = preCroppedIDPortrait.getWidth();
        int imgHeight = preCroppedIDPortrait.getHeight();
        int tips = preCroppedIDPortrait.getTips();
        // A crop lying wholly inside the image is kept as is and only shoulder symmetry is
        // checked. Otherwise the crop is shifted or trimmed into the image and position tips are
        // added.
        if (cropX >= 0 && cropY >= 0 && cropX + cropWidth <= imgWidth && cropY + cropHeight <= imgHeight) {
            // 取裁剪框最后一行的alpha像素判断肩膀位置
            int alpha_deacted = -0x01000000;      // 0xFF << 24
            int deactedLeftShouldersPos = 0;
            int deactedRightShouldersPos = 0;
            int cropXTemp = cropRect.getX();
            int cropYTemp = cropRect.getY();
            int cropWidthTemp = cropRect.getWidth();
            int cropHeightTemp = cropRect.getHeight();
            // 提取肩膀的位置
            for (int i = cropXTemp; i < cropXTemp + cropWidthTemp; i++) {
                // The left gap counts columns from the crop's left edge to the first pixel in its
                // bottom row that is not opaque black. It stays 0 if no such pixel is found.
                if (alphaPixs[(cropYTemp + cropHeightTemp - 1) * imgWidth + i] != alpha_deacted) {
                    deactedLeftShouldersPos = i - cropXTemp;
                    break;
                }
            }
            // The right gap is measured the same way from the right edge, and the loop stops
            // before the leftmost column.
            for (int j = cropXTemp + cropWidthTemp - 1; j > cropXTemp; j--) {
                if (alphaPixs[(cropYTemp + cropHeightTemp - 1) * imgWidth + j] != alpha_deacted) {
                    deactedRightShouldersPos = cropXTemp + cropWidthTemp - 1 - j;
                    break;
                }
            }

            // The shoulders count as off-centre when the two gaps differ by 5% of the crop width
            // or more. For a 250 px crop, gaps of 30 and 45 differ by 15, which is at least 12.5,
            // so REGULARITY_DEFECT_SHOULDER_POSITION is added.
            boolean isRightPosition =
                    Math.abs(deactedLeftShouldersPos - deactedRightShouldersPos) >= (cropWidthTemp * 0.05f) ? false : true;
            if (!isRightPosition) {
                tips = IDStatus.judgeAndUpdateTips(tips, IDStatus.REGULARITY_DEFECT_SHOULDER_POSITION);
                GLog.w(TAG, "Shoudler position error");
            }
        } else {
            // A crop starting left of the image is moved to x 0 and gets a left-position tip.
            if (cropX < 0) {
                tips = IDStatus.judgeAndUpdateTips(tips, IDStatus.REGULARITY_DEFECT_FACE_POSITION_LEFT);
                cropX = 0;
            }
            // Right overflow shifts the crop left when it is no wider than the image. A wider crop
            // stays put and gets REGULARITY_EXCEPTION_FACE_POSITION, which makes the final status
            // an exception.
            if (cropX + cropWidth > imgWidth) {
                int posX = imgWidth - cropWidth;
                if (posX >= 0) {
                    tips = IDStatus.judgeAndUpdateTips(tips, IDStatus.REGULARITY_DEFECT_FACE_POSITION_RIGHT);
                    cropX = posX;
                } else {
                    tips = IDStatus.judgeAndUpdateTips(tips, IDStatus.REGULARITY_EXCEPTION_FACE_POSITION);
                }
            }

            // The crop is moved up so its bottom meets the image bottom, and the bottom tip is
            // added only when more than 15% of the crop hung below. Example: y 100, height 400,
            // image 450 high gives 50 / 400 = 12.5%, so there is no tip and y becomes 50.
            if (cropY + cropHeight > imgHeight) {
                float bottomOverflowRatio = (float) (cropY + cropHeight - imgHeight) / cropHeight;
                if (bottomOverflowRatio > 0.15f) {
                    tips = IDStatus.judgeAndUpdateTips(tips, IDStatus.REGULARITY_DEFECT_FACE_POSITION_BOTTOM);
                }
                cropY = imgHeight - cropHeight;
            }

            int offset = 0;
            // If the crop now starts above the image, it is pinned at y 0 and shortened by the
            // overshoot, which is recorded as the offset; the width is not changed.
            if (cropY < 0) {
                offset = -cropY;
                cropY = 0;
            }

            // A head touching the top row (smallestTop 0 from preCrop) is flagged only in this
            // out-of-bounds branch.
            if (preCroppedIDPortrait.getSmallestTop() <= 0) {
                tips = IDStatus.judgeAndUpdateTips(tips, IDStatus.REGULARITY_DEFECT_FACE_POSITION_TOP);
            }

            cropRect.setX(cropX);
            cropRect.setY(cropY);
            cropRect.setHeight(cropHeight - offset);
            cropRect.setOffset(offset);
        }
        // 状态位更新
        idStatus.setStatus(IDStatus.getStatus(tips));
        idStatus.setTips(tips);
        GLog.d(TAG, "[composeCropRect] cropRect=" + cropRect + "imgW and imgH:[" + imgWidth + ", " + imgHeight + "] idStatus=" + idStatus);

        GLog.d(TAG, "scaledFaceInfo:[" + scaledFaceInfo[0] + ", " + scaledFaceInfo[1] + ", "
                + scaledFaceInfo[2] + ", " + scaledFaceInfo[3] + "]  smallestTop: " + preCroppedIDPortrait.getSmallestTop());
        // An exception or illegal tip returns a zero-size result that still carries the adjusted
        // crop rectangle, with the tip reported as REGULARITY_EXCEPTION_FACE_POSITION.
        if (idStatus.getStatus() == IDStatus.STATUS_EXCEPTION
                || idStatus.getStatus() == IDStatus.STATUS_ILLEGAL) {
            GLog.e(TAG, "REGULARITY_EXCEPTION_FACE_POSITION");
            return new CroppedIDPortrait(0, 0, cropRect,
                    IDStatus.STATUS_EXCEPTION, IDStatus.REGULARITY_EXCEPTION_FACE_POSITION);
        }
        GLog.d(TAG, "TIME: cropAndCheck cost=" + (System.currentTimeMillis() - cropStart));
        // On success or defect the output size is the config's pixel size, while the crop
        // rectangle is in portrait-image pixels.
        return new CroppedIDPortrait(idPhotoWidth, idPhotoHeight, cropRect, idStatus.getStatus(), idStatus.getTips());
    }

}
