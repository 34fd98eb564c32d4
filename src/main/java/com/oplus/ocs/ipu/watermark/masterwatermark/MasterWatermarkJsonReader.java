/*
 * Parses one watermark style JSON object into a MasterWatermarkCustomParams and renders each
 * element group into a bitmap stored by direction. The constructor captures the top-level sections
 * (size, imageOffset, bitmaps, optional background) and sets the scale ratio on the shared YUV
 * info. It must run before the other methods, which read only those fields. readSize and
 * readOffsetScales convert dp values to pixels with dp2Pixel against mBaseImageSize, and
 * readBackground records a colour or an image path. traverseBitmapArray sends each group through
 * traverseElementGroup, which computes borders, sizes and fills a LinearLayout, draws it, and
 * hands the bitmap to storeRotatedBitmap.
 */
package com.oplus.ocs.ipu.watermark.masterwatermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Size;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LazyWatermarkLogMessage;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.util.WatermarkBitmapUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类用于解析水印样式包内容，并绘图、存入参数集合中
 */
public class MasterWatermarkJsonReader {

    private static final String TAG = "MasterWatermarkJsonReader-aiMaster";

    public static final String SIZE = "size";

    /**
     * JSON key for the reference image size; every dp value in the style is scaled against it
     * through dp2Pixel.
     */
    public static final String BASE_IMAGE_SIZE = "baseImageSize";

    /**
     * 构造器，初始化成员变量
     */
    public MasterWatermarkJsonReader(@NonNull Context context,
        MasterWatermarkCustomParams params, @NonNull JSONObject jsonObject) {
        // The getters throw on a missing key, so every field after the failing key keeps its
        // default (null or 0) and the scale ratio below is not updated.
        try {
            params.setStyleId(jsonObject.getString("styleId"));
            mBaseImageSize = jsonObject.getInt(BASE_IMAGE_SIZE);
            mSizeObject = jsonObject.getJSONObject(SIZE);
            mImageOffsetObject = jsonObject.getJSONObject("imageOffset");
            mBitmapsArray = jsonObject.getJSONArray("bitmaps");
            // The background section is optional; while mBackgroundObject is null, readBackground
            // does nothing.
            if (jsonObject.has("background")) {
                mBackgroundObject = jsonObject.getJSONObject("background");
            }
            // Runs only after every required key has been read, and writes into the YUV info
            // object that params shares with later dp2Pixel calls.
            params.getYuvInfo().scaleRatio = MasterWatermarkElementProcessor
                .getWatermarkScale(context, params.getYuvInfo(), mBaseImageSize);
        } catch (JSONException e) {
            Logger.e(TAG, "init error!", e);
        }
    }

    /**
     * 使用静态方法递归查找 .yuv 文件
     */
    public static File findYuvFile(File directory) {
        // Depth-first search that returns the first match in listing order, checking
        // subdirectories as they are met. listFiles gives null for a non-directory or an I/O
        // error, and the method then returns null.
        final File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    final File found = findYuvFile(file);
                    if (found != null) {
                        return found;
                    }
                } else {
                    // The extension test ignores case, so both "a.yuv" and "A.YUV" match.
                    if (file.getName().toLowerCase().endsWith(".yuv")) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reference size read from baseImageSize and passed to every dp2Pixel call; it stays 0 if the
     * constructor failed before reading it.
     */
    public int mBaseImageSize;

    /** size 对象 */
    public JSONObject mSizeObject;

    /** imageOffset 对象 */
    public JSONObject mImageOffsetObject;

    /** bitmaps 数组 */
    public JSONArray mBitmapsArray;

    /** Background 对象 */
    public JSONObject mBackgroundObject;

    /**
     * 设置基础框样式
     * <p>
     * 读取 size 对象，设置左上右下边距
     *
     */
    public void readSize(MasterWatermarkCustomParams params) {
        // The four margins are set one after another, so a missing key stops the rest: without
        // rightMargin, left and top are set but right and bottom keep their previous values.
        try {
            double leftMargin = mSizeObject.getDouble("leftMargin");
            params.setLeftMargin(
                MasterWatermarkElementProcessor.dp2Pixel(params.getYuvInfo(), leftMargin, mBaseImageSize));

            double topMargin = mSizeObject.getDouble("topMargin");
            params.setTopMargin(
                MasterWatermarkElementProcessor.dp2Pixel(params.getYuvInfo(), topMargin, mBaseImageSize));

            double rightMargin = mSizeObject.getDouble("rightMargin");
            params.setRightMargin(
                MasterWatermarkElementProcessor.dp2Pixel(params.getYuvInfo(), rightMargin, mBaseImageSize));

            double bottomMargin = mSizeObject.getDouble("bottomMargin");
            params.setBottomMargin(
                MasterWatermarkElementProcessor.dp2Pixel(params.getYuvInfo(), bottomMargin, mBaseImageSize));
        } catch (JSONException e) {
            Logger.e(TAG, "readSize error!", e);
        }
    }

    /**
     * 设置偏移比例
     * <p>
     * 读取 Offset 对象的偏移值
     *
     */
    public void readOffsetScales(MasterWatermarkCustomParams params) {
        // As in readSize, a missing startX also skips startY.
        try {
            double offsetXScale = mImageOffsetObject.getDouble("startX");
            params.setStartX(
                MasterWatermarkElementProcessor.dp2Pixel(params.getYuvInfo(), offsetXScale, mBaseImageSize));

            double offsetYScale = mImageOffsetObject.getDouble("startY");
            params.setStartY(
                MasterWatermarkElementProcessor.dp2Pixel(params.getYuvInfo(), offsetYScale, mBaseImageSize));
        } catch (JSONException e) {
            Logger.e(TAG, "readOffsetScales error!", e);
        }
    }

    /**
     * 设置水印背景
     * <p>
     * 读取 Background 对象
     *
     */
    public void readBackground(Context context, MasterWatermarkCustomParams params) {
        try {
            if (mBackgroundObject != null) {
                // Type 0 stores a colour string and type 1 an image path; any other value is
                // recorded as the type only.
                final int backgroundType = mBackgroundObject.getInt("backgroundType");
                params.setBackgroundType(backgroundType);
                switch (backgroundType) {
                    case 0:
                        final String colors = mBackgroundObject.getString("color");
                        params.setBackgroundColor(colors);
                        break;
                    case 1:
                        final String backgroundPath;
                        // In the camera package the JSON backgroundPath is ignored and the path is
                        // the first .yuv file found under the app files directory; if none is
                        // found, no path is set.
                        if ("com.oplus.camera".equals(context.getPackageName())) {
                            String cameraPath ;
                            if (params.getYuvInfo().isCaptureModeType) {
                                cameraPath = "/photo_watermark";
                            } else {
                                // 只要不是拍照就默认设置成视频水印背景图路径
                                cameraPath = "/video_watermark";
                            }
                            // The directory path is the files directory's path string with
                            // "/photo_watermark" or "/video_watermark" appended.
                            final File file = findYuvFile(new File(context.getFilesDir() + cameraPath));
                            if (file != null) {
                                backgroundPath = file.getAbsolutePath();
                                params.setBackgroundPath(backgroundPath);
                            }
                        } else {
                            backgroundPath = mBackgroundObject.getString("backgroundPath");
                            params.setBackgroundPath(backgroundPath);
                        }
                        break;
                    default: //千变万变，增加纯色和图片以外的背景样式时，请在此添加 case
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, "readOffsetScales error!", e);
        }
    }

    /**
     * 遍历 bitmaps 组
     * <p>
     * 逐个解析各方向的元素组，并按方向值存入参数集合
     *
     */
    public void traverseBitmapArray(Context context, MasterWatermarkCustomParams params, Size originSize) {
        try {
            // Groups run in array order and each writes the slots for its own direction, so a
            // later group with the same direction replaces an earlier one's ext infos, borders,
            // sizes and bitmap.
            for (int i = 0; i < mBitmapsArray.length(); i++) {
                JSONObject elementGroupObject = mBitmapsArray.getJSONObject(i);
                traverseElementGroup(context, params, elementGroupObject, originSize);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "traverseBitmapArray error!", e);
        }
    }

    /**
     * 遍历 elementGroup 组
     *
     */
    public final void traverseElementGroup(Context context, MasterWatermarkCustomParams params,
        JSONObject elementGroupObject, Size originSize) {
        try {
            int direction = elementGroupObject.getInt("direction");
            // When this returns true the group ends here: no layout is built and none of its
            // direction slots are written.
            if (MasterWatermarkElementProcessor.producedGradientBackground(params, elementGroupObject,
                originSize, direction, mBaseImageSize)) {
                // 已生成渐变背景，无需继续处理
                return;
            }
            JSONObject position = elementGroupObject.getJSONObject("position");

            // Nested try so that a missing borderX leaves it at 0 without abandoning the whole
            // group.
            int positionBorderX = 0;
            try {
                double borderXScale = position.getDouble("borderX");
                double borderX = MasterWatermarkElementProcessor.dp2Pixel(params.getYuvInfo(), borderXScale,
                    mBaseImageSize);

                // For direction 2 the border is measured from the picture's right edge: with width
                // 4000 and a converted border of 30.5, borderX becomes 4030.5.
                if (2 == direction) {
                    borderX += params.getYuvInfo().mPictureSize.getWidth();
                }
                // 向上取整到 4 的倍数
                positionBorderX = (((3 + (int) borderX) >> 2) << 2);
            } catch (JSONException e) {
                Logger.e(TAG, "processBorderX error!", e);
            }

            int positionBorderY = 0;
            try {
                double borderYScale = position.getDouble("borderY");
                double borderY = MasterWatermarkElementProcessor.dp2Pixel(params.getYuvInfo(), borderYScale,
                    mBaseImageSize);
                // Direction 1 offsets Y by the picture height, the same way direction 2 offsets X
                // by the width.
                if (1 == direction) {
                    borderY += params.getYuvInfo().mPictureSize.getHeight();
                }
                // 向上取整到 4 的倍数
                positionBorderY = (((3 + (int) borderY) >> 2) << 2);
            } catch (JSONException e) {
                Logger.e(TAG, "processBorderY error!", e);
            }

            final LinearLayout linearLayout = new LinearLayout(context);
            // 设置 LinearLayout 尺寸
            final Size layoutSize = applyLayoutSize(params, elementGroupObject, linearLayout, direction,
                positionBorderX);
            int widthBitmap = layoutSize.getWidth();
            int heightBitmap = layoutSize.getHeight();

            // 设置背景/元素组的对齐方式
            try {
                // Gravity is optional and is applied before orientation is read, so a missing
                // orientation still leaves the gravity set.
                if (position.has("gravity")) {
                    MasterWatermarkElementProcessor
                        .setGravity(linearLayout, position.getString("gravity"));
                }
                final int orientationInt = elementGroupObject.getInt("orientation");

                // 设置元素组的排列顺序
                if (orientationInt == 0) {
                    // Orientation 0 is horizontal; any other value is vertical.
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                }
            } catch (JSONException e) {
                Logger.e(TAG, "processBitmapBaseInfo error!", e);
            }

            // The elements array is required; without it the outer catch ends the group and no
            // direction slot is written.
            JSONArray elements = elementGroupObject.getJSONArray("elements");
            // 元素扩展信息记录
            ArrayList<byte[]> elementExtInfos = new ArrayList<>();

            // composite 扩展信息：textSize、position
            int[] compositeExtInfo = {-1, -1};

            // Elements are added to the layout in array order, and each call receives the same
            // elementExtInfos list, which is saved under the group's direction below.
            for (int elementIndex = 0; elementIndex < elements.length(); elementIndex++) {
                JSONObject elementObject = elements.getJSONObject(elementIndex);
                // 将元素添加到 Layout
                MasterWatermarkElementProcessor.processElement(context, params,
                    elementObject, linearLayout, mBaseImageSize, elementExtInfos, elementGroupObject);
            }

            // A composite position replaces the borders with an offset inside the picture. The
            // cast truncates, so the result need not be a multiple of 4: with rule 2, a 4000x3000
            // picture and a 1000x200 bitmap give (1500, 1400).
            if (elementGroupObject.has("composite")) {
                JSONObject composite = elementGroupObject.getJSONObject("composite");
                if (composite.has("textSize")) {
                    compositeExtInfo[0] = composite.getInt("textSize");
                }
                if (composite.has("position")) {
                    final int areaGravity = composite.getInt("position");
                    compositeExtInfo[1] = areaGravity;
                    final double[] areaOffsets = computeElementOffset(
                        areaGravity, positionBorderX, positionBorderY,
                        widthBitmap, heightBitmap, params.getYuvInfo().mPictureSize);
                    positionBorderX = (int) areaOffsets[0];
                    positionBorderY = (int) areaOffsets[1];
                }
            }

            // 按方向保存元素扩展信息
            switch (direction) {
                case 1:
                    params.setElementExtInfosTop(elementExtInfos);
                    break;
                case 2:
                    params.setElementExtInfosRight(elementExtInfos);
                    break;
                case 3:
                    params.setElementExtInfosBottom(elementExtInfos);
                    break;
                case 0:
                    params.setElementExtInfosLeft(elementExtInfos);
                    break;
                case 4:
                    params.setElementExtInfosOverlay(elementExtInfos);
                    // compositeExtInfo is kept only for the overlay direction 4, although it is
                    // filled for any group that has a composite section.
                    params.setCompositeExtInfo(compositeExtInfo);
                    break;
                case 5:
                    params.setElementExtInfosBackground(elementExtInfos);
                    break;
                default:
                    break;
            }

            // These are the pre-rotation width and height; storeRotatedBitmap replaces them with
            // the rotated size when the group has a rotation.
            params.getBorderXList()[direction] = positionBorderX;
            params.getBorderYList()[direction] = positionBorderY;
            params.getBitmapWidthList()[direction] = widthBitmap;
            params.getBitmapHeightList()[direction] = heightBitmap;

            // 创建合适尺寸的 Bitmap
            Bitmap bitmap = Bitmap.createBitmap(widthBitmap, heightBitmap, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            // EXACTLY specs force the layout to the bitmap's size, and layout() must run before
            // draw() so that the children have positions.
            linearLayout.measure(View.MeasureSpec.makeMeasureSpec(widthBitmap, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(heightBitmap, View.MeasureSpec.EXACTLY));
            linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(), linearLayout.getMeasuredHeight());
            linearLayout.draw(canvas);

            // 镜像水印原始方向位图
            if (params.getYuvInfo().isVideoWaterMarkMirror){
                bitmap = WatermarkBitmapUtils.mirrorBitmap(bitmap);
            }
            // 根据 json 配置进行根据旋转角度进行重新绘制
            storeRotatedBitmap(params, elementGroupObject, bitmap, direction);
        } catch (JSONException e) {
            Logger.e(TAG, "traverseElements error!", e);
        }
    }

    /**
     * 计算元素在位图中的偏移位置
     *
     */
    public final double[] computeElementOffset(int positionalRule, double positionBorderX, double positionBorderY,
        int widthBitmap, int heightBitmap, Size size) {
        // 元素居中偏移
        double widthOffsetForCentring = (size.getWidth() - widthBitmap) / 2.0;
        double heightOffsetForCentring = (size.getHeight() - heightBitmap) / 2.0;
        // 元素偏移向量
        double[] elementOffset = {positionBorderX, positionBorderY};
        // Rules 0 and 5 anchor to the bottom or right edge using the border as the margin, 2 and 9
        // centre both axes, 3 and 7 centre X, 6 and 8 centre X and anchor the bottom, 4 anchors
        // bottom-right, and any other rule keeps both borders. For rule 4 with a 4000x3000
        // picture, a 1000x200 bitmap and borders (40, 20), the result is (2960, 2780).
        switch (positionalRule) {
            case 0:
                elementOffset[1] = size.getHeight() - heightBitmap - positionBorderY;
                break;
            case 2:
            case 9:
                elementOffset[0] = widthOffsetForCentring;
                elementOffset[1] = heightOffsetForCentring;
                break;
            case 3:
            case 7:
                elementOffset[0] = widthOffsetForCentring;
                break;
            case 4:
                // 右对齐：
                elementOffset[0] = size.getWidth() - widthBitmap - positionBorderX;
                // 下对齐：
                elementOffset[1] = size.getHeight() - heightBitmap - positionBorderY;
                break;
            case 5:
                elementOffset[0] = size.getWidth() - widthBitmap - positionBorderX;
                break;
            case 6:
            case 8:
                elementOffset[0] = widthOffsetForCentring;
                elementOffset[1] = size.getHeight() - heightBitmap - positionBorderY;
                break;
            default:
                break;
        }
        Logger
            .v(TAG, new LazyWatermarkLogMessage(positionalRule, size, elementOffset, 1));
        return elementOffset;
    }

    /**
     * 旋转组件并设置扩展属性集合
     *
     */
    public final void storeRotatedBitmap(MasterWatermarkCustomParams params,
        JSONObject elementGroupObject, Bitmap bitmap, int direction) {
        try {
            Bitmap newPortBitmap;
            // Without a rotation key the drawn bitmap is stored as is, and the sizes recorded
            // earlier stay.
            if (elementGroupObject.has("rotation")) {
                final int rotation = elementGroupObject.getInt("rotation");
                Matrix matrix = new Matrix();
                matrix.setRotate(rotation);
                // The filtered copy takes the bounding size of the turned image, so a 90 degree
                // turn of 1000x200 gives 200x1000, which is written back to the size lists.
                newPortBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // 设置该方向位图
                params.getBitmapList()[direction] = newPortBitmap;
                // 更新旋转后的宽高
                params.getBitmapWidthList()[direction] = newPortBitmap.getWidth();
                params.getBitmapHeightList()[direction] = newPortBitmap.getHeight();
                // Only the rotated copy is kept in params, so the drawn source is recycled.
                bitmap.recycle();
            } else {
                params.getBitmapList()[direction] = bitmap;
            }
        } catch (JSONException e) {
            Logger
                .e(TAG, "processRotation error!", e);
        }
    }

    /**
     * 设置图层尺寸
     *
     */
    public final Size applyLayoutSize(MasterWatermarkCustomParams params, JSONObject elementGroupObject,
        LinearLayout linearLayout, int direction, double limitOffsetX) {
        try {
            // Hasselblad XPan pictures are sized against their crop size, but traverseElementGroup
            // still uses mPictureSize for borders and composite offsets.
            Size standardSize = params.getYuvInfo().isHasselbladXpanType()
                ? params.getYuvInfo().mXpanCropSize : params.getYuvInfo().mPictureSize;
            int width = elementGroupObject.getInt("width");
            int widthBitmap;
            // A width of -1 fills the reference size. The overlay direction 4 loses the border on
            // both sides (4000 - 2 × 200 = 3600), and a rotated group takes the reference height.
            if (width == -1) {
                if (4 == direction) {
                    widthBitmap = standardSize.getWidth() - (int) (limitOffsetX * 2.0);
                } else if (elementGroupObject.has("rotation")) {
                    widthBitmap = standardSize.getHeight();
                } else {
                    widthBitmap = standardSize.getWidth();
                }
            } else {
                // This dp2Pixel overload takes the reference Size rather than the YUV info.
                widthBitmap = MasterWatermarkElementProcessor
                    .dp2Pixel(standardSize, width, mBaseImageSize);
            }

            int height = elementGroupObject.getInt("height");
            int heightBitmap;
            // A height of -1 fills the reference height, whatever the direction or rotation.
            if (height == -1) {
                heightBitmap = standardSize.getHeight();
            } else {
                heightBitmap = MasterWatermarkElementProcessor
                    .dp2Pixel(standardSize, height, mBaseImageSize);
            }
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthBitmap, heightBitmap);
            // The layout params match the size returned, and that size is later used for the exact
            // measure specs and the bitmap.
            linearLayout.setLayoutParams(layoutParams);
            return new Size(widthBitmap, heightBitmap);
        } catch (JSONException e) {
            Logger.e(TAG, "processBitmapSize error!", e);
            // A zero size is returned when width or height is missing, and the caller passes it
            // straight to createBitmap.
            return new Size(0, 0);
        }
    }
}
