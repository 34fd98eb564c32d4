/*
 * Finds faces in sampled video frames and keeps a feature vector for each face whose attribute
 * cover score is high enough. It then clusters those features and returns the highest-quality face
 * of each cluster that is large enough. The constructor creates three native handles (detector,
 * verifier, attribute) that videoCluster and getVideoFeatures share and release destroys, so
 * release must follow the last of those calls. videoCluster reads the video metadata and samples
 * about one frame per second. Each frame is shrunk to at most 960 pixels on its long side,
 * converted to BGR bytes and passed through detection, attributes and features, and face
 * rectangles are mapped back to source pixels. The static helpers open the file on their own and
 * use none of the handles.
 */
package com.oplus.faceapi;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.faceapi.model.FaceAttrInfo;
import com.oplus.faceapi.model.FaceFeature;
import com.oplus.faceapi.model.FaceVideoFragmentInfo;
import com.oplus.faceapi.model.FaceVideoInfo;
import com.oplus.facedetectionapi.FaceDetectionLibrary;
import com.oplus.facedetectionapi.model.CvPixelFormat;
import com.oplus.facedetectionapi.model.FaceConfig;
import com.oplus.facedetectionapi.model.FaceInfo;
import com.oplus.facedetectionapi.model.FaceOrientation;
import com.oplus.facedetectionapi.utils.ColorConvertUtil;
import com.oplus.gallery.frameextractor_lib.VideoFrameExtractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceVideoCluster {
    private static final String TAG = "VideoFaceCluster";

    /**
     * Native handles set once by init from the constructor and read by every detection, attribute
     * and feature call; they stay 0 only if a create call returns 0.
     */
    private long detect_handle = 0;
    private long verify_handle = 0;
    private long attribute_handle = 0;

    /**
     * 初始化人脸库
     */
    public FaceVideoCluster(String detect_model, String quality_model, String verify_model) {
        init(detect_model, quality_model, verify_model);
    }

    /**
     * 对视频进行聚类操作
     *
     * @param filePath 视频路径
     * @return FaceVideoInfo 聚类的人脸信息
     */
    public FaceVideoInfo[] videoCluster(String filePath) {
        // Caps the summed frame-extraction time at 180 s; detection and conversion time do not
        // count toward it, and exceeding it makes the whole scan return null.
        final int VIDEO_THRESHOLD_TIME = 180 * 1000;
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        ArrayList<FaceVideoInfo> videoInfoList = new ArrayList<>();
        VideoFrameExtractor videoframeextractor = new VideoFrameExtractor();
        videoframeextractor.setDataSource(filePath);

        String duration_str = videoframeextractor.extractMetadata(1);
        if (duration_str == null) {
            Log.w(TAG, "get duration is null!!!");
            return null;
        }

        long duration = Long.parseLong(duration_str);
        String frame_counts_str = videoframeextractor.extractMetadata(5);
        if (frame_counts_str == null) {
            Log.w(TAG, "get frame counts is null!!!");
            return null;
        }

        long frame_counts = Long.parseLong(frame_counts_str);
        if (frame_counts == 0) {
            Log.w(TAG, "get frame counts is 0!!!");
            return null;
        }
        long fps = 0;
        String fps_str = videoframeextractor.extractMetadata(4);
        if (TextUtils.isEmpty(fps_str)) {
            // Falls back to frame timing when no rate is reported: 10000 ms over 300 frames gives
            // 10000/300 = 33 ms per frame, then 1000/33 = 30 fps.
            fps = 1000 / (duration / frame_counts);
        }else {
            // The cast truncates, so a reported 29.97 becomes 29.
            fps = (long)Float.parseFloat(fps_str);
        }
        Log.i(TAG, "fps :" + fps);
        if (fps == 0) {
            Log.w(TAG, "get frame fps failed!!!");
            return null;
        }
        else if(fps > 65) {
            Log.w(TAG, "The frame rate exceeds the maximum limit!!!");
            return null;
        }

        String width_str = videoframeextractor.extractMetadata(2);
        if (width_str == null) {
            Log.w(TAG, "get image width is null!!!");
            return null;
        }
        int width = Integer.parseInt(width_str);
        String height_str = videoframeextractor.extractMetadata(3);
        if (height_str == null) {
            Log.w(TAG, "get image height is null!!!");
            return null;
        }
        int height = Integer.parseInt(height_str);

        // Whole milliseconds per frame: fps 29 gives 1000/29 = 34, and fps 65 gives 15.
        long duration_fps = 1000 / fps;
        if (duration_fps == 0) {
            Log.w(TAG, "get frame duration error, fps:" + fps);
            return null;
        }
        
        // Stepping the frame number by the fps value samples about one frame per second of video;
        // key_count later counts the sampled frames.
        int key_fps = (int)fps;
        int key_count = 0;
        long detect_latency = 0;
        long convert_latency = 0;
        long getbitmap_latency = 0;
        // 获取人脸信息
        FaceOrientation face_oriented = FaceOrientation.UP;
        CvPixelFormat PIX_FMT = CvPixelFormat.BGR888;
    
        ArrayList<FaceFeature> featureList = new ArrayList<>();
        long frameNumber = 1;

        // With fps 29 and duration_fps 34, the frames visited are 1, 30, 59, … at 34, 1020, 2006
        // ms. The loop stops once the time passes the duration or the frame number passes the
        // frame count.
        for (; frameNumber * duration_fps <= duration && frameNumber <= frame_counts; frameNumber += key_fps) {
            key_count++;
            long time = System.currentTimeMillis();
            // The offset is frame number times duration_fps in milliseconds, multiplied by 1000
            // before it is passed to the extractor.
            Bitmap bitmap = videoframeextractor.extractFrames(frameNumber * duration_fps * 1000, 3);

            // A single failed extraction drops every face gathered so far, because the method
            // returns null rather than skipping the frame.
            if (bitmap == null) {
                Log.w(TAG, "extract bitmap is null!!!");
                return null;
            }

            // The width before scaling is kept so that step_num can relate the detection image to
            // the source frame.
            int origin_width = bitmap.getWidth();
            bitmap = createScaleBitmap(bitmap);

            long getbmp_curtime = System.currentTimeMillis();
            long latency = getbmp_curtime - time;
            getbitmap_latency += latency;
            // The check runs after each extraction, so the limit can be overshot by at most one
            // frame's extraction time.
            if(getbitmap_latency > VIDEO_THRESHOLD_TIME){
                Log.w(TAG, "Video scanning time exceeds the maximum limit time.");
                return null;
            }
            Log.d(TAG,key_count + "/" + frameNumber + " frame extract video latency: " + latency + "(averge:" + (getbitmap_latency/key_count) + " ms)");

            // bmp 转 bgr
            int blobWidth = bitmap.getWidth();
            int blobHeight = bitmap.getHeight();
            // Three bytes per pixel for BGR888: a 960x540 frame needs 1,555,200 bytes.
            int len = bitmap.getWidth() * bitmap.getHeight() * 3;
            // The ratio from source to scaled width: 960/1920 = 0.5, and 1.0 when the frame was
            // not scaled.
            float step_num = (float) bitmap.getWidth() / origin_width;
            byte[] bgr = new byte[len];
            time = System.currentTimeMillis();
            ColorConvertUtil.getBGRFromBitmap(bitmap, bgr);
            getbmp_curtime = System.currentTimeMillis();
            latency = getbmp_curtime - time;
            convert_latency += latency;
            Log.d(TAG, key_count + "/" + frameNumber + " frame convert bitmap video latency: " + latency + "(averge:" + (convert_latency/key_count) + " ms)");

            int[] faceCodes = new int[1];

            // Detection latency is measured from the end of conversion, so it covers detection,
            // attributes and features together.
            time = getbmp_curtime;
            // Detection runs on the scaled BGR buffer, so the face rectangles it returns are in
            // scaled coordinates; faceCodes is reused by the attribute and feature calls that
            // follow.
            FaceInfo[] pFaceInfos = FaceDetectionLibrary.cvFaceDetectBytes(detect_handle, bgr, PIX_FMT.getValue(), blobWidth, blobHeight, 3, face_oriented.getValue(), faceCodes);
           
            if (pFaceInfos != null) {
                // 获取人脸切图数据
                for (int i = 0; i < pFaceInfos.length; i++) {
                    // 获取属性信息
                    FaceAttrInfo attrInfo = FaceLibrary.cvFaceMatrixAttributeBytes(attribute_handle, bgr, PIX_FMT.getValue(), blobWidth, blobHeight, 3, pFaceInfos[i], faceCodes);
                    // The cover attribute is treated as a percentage; only faces above 60 pass the
                    // 0.6 test below.
                    float cover = attrInfo.cover / 100.0F;

                    if (cover > 0.6F) {
                        byte[] pFeature1 = FaceLibrary.cvFaceGetFeatureBytes(verify_handle, bgr, PIX_FMT.getValue(), blobWidth, blobHeight, 3, pFaceInfos[i], faceCodes);
                        FaceVideoInfo faceVideoInfo = new FaceVideoInfo();
                        faceVideoInfo.feature = pFeature1;
                        faceVideoInfo.groupId = 0;
                        // scaleToOrigin changes the detector's rect in place and returns the same
                        // object.
                        faceVideoInfo.rect = scaleToOrigin(pFaceInfos[i].faceRect, step_num);
                        faceVideoInfo.score = pFaceInfos[i].score;
                        faceVideoInfo.yaw = pFaceInfos[i].yaw;
                        faceVideoInfo.roll = pFaceInfos[i].roll;
                        faceVideoInfo.pitch = pFaceInfos[i].pitch;
                        faceVideoInfo.age = attrInfo.age;
                        faceVideoInfo.sex = attrInfo.sex;
                        faceVideoInfo.attr_info = attrInfo;
                        // face_count counts every face detected in the frame, including faces
                        // later rejected by the cover test.
                        faceVideoInfo.face_count = pFaceInfos.length;
                        faceVideoInfo.time = frameNumber * duration_fps;
                        // Quality repeats the cover ratio, so every stored face has a quality
                        // above 0.6, which getQualityPeakIndex relies on.
                        faceVideoInfo.quality = attrInfo.cover / 100.0F;
                        // videoInfoList and featureList are always appended together, so index j
                        // refers to the same face in both and in the cluster result array.
                        videoInfoList.add(faceVideoInfo);
                        FaceFeature face1Feature = new FaceFeature();
                        face1Feature.setFeature(pFeature1);
                        featureList.add(face1Feature);
                    }
                }
            }
            getbmp_curtime = System.currentTimeMillis();
            latency = getbmp_curtime - time;
            detect_latency += latency;
            Log.d(TAG,key_count + "/" + frameNumber + " frame scan video latency: " + latency + "(averge:" + (detect_latency/key_count) + " ms)");
        }
        FaceVideoInfo[] finalResult = null;
        if (featureList.size() > 0) {
            // The cluster call fills one group id per feature, in the same order as multiVector.
            int[] result = new int[featureList.size()];
            int[] status = new int[1];
            // List 转化为 byte[][]
            byte[][] multiVector = new byte[featureList.size()][];
            for (int i = 0; i < featureList.size(); i++) {
                multiVector[i] = featureList.get(i).getFeature();
            }
            // A fresh cluster handle is created for this single call and destroyed right after it.
            long cluster_handle = FaceLibrary.cvFaceCreateCluster("");
            // 聚类
            FaceLibrary.cvFaceCluster(cluster_handle, multiVector, result, status);
            FaceLibrary.cvFaceDestroyCluster(cluster_handle);
            // 排序去重
            int[] groupIds = Arrays.stream(result).sorted().distinct().toArray();
            int[] groupCounts = new int[groupIds.length];
            int[] qualitySelectedIndexes = new int[groupIds.length];
            getQualityPeakIndex(result, videoInfoList, groupIds, qualitySelectedIndexes, groupCounts);
            // At least one feature exists here, so groupIds is non-empty and getAsInt always has a
            // value.
            int maxGroupCount = Arrays.stream(groupCounts).max().getAsInt();
            ArrayList<FaceVideoInfo> finalResultList = new ArrayList<>();
            // With a single cluster, its best face is returned whatever its size.
            if (groupIds.length == 1) {
                finalResultList.add(videoInfoList.get(qualitySelectedIndexes[0]));
            } else {
                for (int index = 0; index < groupIds.length; index++) {
                    // A group is kept if it is the largest or appears in over 20% of sampled
                    // frames. With 10 sampled frames and counts 6, 3 and 1, the first is kept as
                    // largest, the second because 3/10 = 0.3, and the third is dropped at 0.1.
                    // Several groups tied at the maximum are all kept.
                    if (groupCounts[index] == maxGroupCount || (float) groupCounts[index] / key_count > 0.2f) {
                        finalResultList.add(videoInfoList.get(qualitySelectedIndexes[index]));
                    }
                }
            }
            finalResult = finalResultList.toArray(new FaceVideoInfo[finalResultList.size()]);
        }
        return finalResult;
    }

    /**
     * Maps a rect from the scaled frame back to source pixels by dividing by step_num: with step
     * 0.5, left 100 becomes 200. Truncation toward zero can lose up to one pixel per edge.
     */
    private Rect scaleToOrigin(Rect faceRect, float step_num){
        // Guards against division by zero; the rect is then returned unchanged.
        if(step_num == 0)
            return faceRect;
        faceRect.left =(int)(faceRect.left/step_num);
        faceRect.right =(int)(faceRect.right/step_num);
        faceRect.top =(int)(faceRect.top/step_num);
        faceRect.bottom =(int)(faceRect.bottom/step_num);
        return faceRect;
    }
    
    /**
     * Shrinks a frame so that its longer side is 960 while keeping the aspect ratio; frames within
     * 960 on both sides are returned as is.
     */
    private Bitmap createScaleBitmap(Bitmap bitmap) {
        final int BITMAP_BOUNDS = 960;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > BITMAP_BOUNDS || height > BITMAP_BOUNDS) {
            // 按比例计算缩放后的图片大小，BITMAP_BOUNDS是长或者宽的最大值
            int newWidth, newHeight;
            if(width > height) {
                newWidth = BITMAP_BOUNDS;
                // Landscape 1920x1080 becomes 960x(1080*960/1920) = 960x540.
                newHeight = (int) ((float) height * BITMAP_BOUNDS / width);
            } else {
                newHeight = BITMAP_BOUNDS;
                // Portrait 1080x1920 becomes 540x960; a square frame also takes this branch.
                newWidth = (int) ((float) width * BITMAP_BOUNDS / height);
            }
            // Rounding can leave the size unchanged (for example 961x1 gives 960x0 only if the
            // width changes), so a new bitmap is made only when a side differs.
            if (height != newHeight || width != newWidth) {
                Matrix matrix = new Matrix();
                matrix.postScale((float) newWidth / bitmap.getWidth(),
                        (float) newHeight / bitmap.getHeight());// 长和宽放大缩小的比例
                // The filter flag makes the scaled copy use bilinear filtering instead of
                // nearest-neighbour sampling.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }
    
    /**
     * For each group id, counts its members and records the index of the member with the highest
     * quality. groupResults and infoList must share indexing, and the two output arrays must be as
     * long as groupIds.
     */
    private void getQualityPeakIndex(int[] groupResults, List<FaceVideoInfo> infoList, int[] groupIds, int[] qualitySelectedIndexes, int[] groupCounts) {
        if (groupIds.length == 0 || qualitySelectedIndexes.length == 0 || groupCounts.length == 0) {
            return;
        }
        int featureCount = groupResults.length;
        int groupIdCount = groupIds.length;
        float[] max = new float[groupIdCount];
        // Java already zero-fills new int arrays, so every group defaults to index 0 until a
        // member with quality above 0 is seen.
        qualitySelectedIndexes[0] = 0;
        for (int i = 0; i < groupIdCount; i++) {
            groupCounts[i] = 0;
            max[i] = 0;
        }
        for (int i = 0; i < groupIdCount; i++) {
            for (int j = 0; j < featureCount; j++) {
                if (groupResults[j] == groupIds[i]) {
                    // The strict comparison keeps the earliest face when qualities tie.
                    if (infoList.get(j).quality > max[i]) {
                        max[i] = infoList.get(j).quality;
                        qualitySelectedIndexes[i] = j;
                    }
                    ++groupCounts[i];
                }
            }
        }
    }

	/**
     *  获取视频关键帧的图片
     * @param filePath  视频路径
     * @param time  帧所在时间(毫秒)
     */
    public static Bitmap getVideoKeyBuffer(String filePath, long time, int keyindex) {
        // Returns the frame at the given millisecond time, or null when the path is empty,
        // metadata is missing or extraction fails.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        VideoFrameExtractor videoframeextractor = new VideoFrameExtractor();
        videoframeextractor.setDataSource(filePath);

        String duration_str = videoframeextractor.extractMetadata(1);
        if (duration_str == null) {
            Log.w(TAG, "get duration is null!!!");
            return null;
        }

        long duration = Long.parseLong(duration_str);
        String frame_counts_str = videoframeextractor.extractMetadata(5);
        if (frame_counts_str == null) {
            Log.w(TAG, "get frame counts is null!!!");
            return null;
        }

        long frame_counts = Long.parseLong(frame_counts_str);
        if (frame_counts == 0) {
            Log.w(TAG, "get frame counts is 0!!!");
            return null;
        }
        long fps_duration = duration/frame_counts;

        String width_str = videoframeextractor.extractMetadata(2);
        if (width_str == null) {
            Log.w(TAG, "get image width is null!!!");
            return null;
        }
        int width = Integer.parseInt(width_str);
        String height_str = videoframeextractor.extractMetadata(3);
        if (height_str == null) {
            Log.w(TAG, "get image height is null!!!");
            return null;
        }
        int height = Integer.parseInt(height_str);

        long keyframenumber = 1000/fps_duration;
    
        // 获取人脸信息
        FaceOrientation face_oriented = FaceOrientation.UP;
        CvPixelFormat PIX_FMT = CvPixelFormat.BGR888;
        long time2 = System.currentTimeMillis();
        // The time in milliseconds is multiplied by 1000 before extraction, as in videoCluster.
        Bitmap bitmap = videoframeextractor.extractFrames(time * 1000, 3);

        if (bitmap == null) {
            Log.w(TAG, "extract bitmap is null!!!");
            return null;
        }
        return bitmap;
    }
    
    /**
     * Runs the same metadata checks and extraction as the Bitmap-returning overload, but has no
     * return value; any missing metadata or a null frame ends it early with a warning.
     */
    public static void getVideoKeyBuffer(String filePath, Bitmap bitmap, long time, int keyindex) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        VideoFrameExtractor videoframeextractor = new VideoFrameExtractor();
        videoframeextractor.setDataSource(filePath);

        String duration_str = videoframeextractor.extractMetadata(1);
        if (duration_str == null) {
            Log.w(TAG, "get duration is null!!!");
            return;
        }

        long duration = Long.parseLong(duration_str);
        String frame_counts_str = videoframeextractor.extractMetadata(5);
        if (frame_counts_str == null) {
            Log.w(TAG, "get frame counts is null!!!");
            return;
        }

        long frame_counts = Long.parseLong(frame_counts_str);
        if (frame_counts == 0) {
            Log.w(TAG, "get frame counts is 0!!!");
            return;
        }
        long fps_duration = duration / frame_counts;

        String width_str = videoframeextractor.extractMetadata(2);
        if (width_str == null) {
            Log.w(TAG, "get image width is null!!!");
            return;
        }
        int width = Integer.parseInt(width_str);
        String height_str = videoframeextractor.extractMetadata(3);
        if (height_str == null) {
            Log.w(TAG, "get image height is null!!!");
            return;
        }
        int height = Integer.parseInt(height_str);


        long keyframenumber = 1000 / fps_duration;
        // 获取人脸信息
        FaceOrientation face_oriented = FaceOrientation.UP;
        CvPixelFormat PIX_FMT = CvPixelFormat.BGR888;
        long time2 = System.currentTimeMillis();
        bitmap = videoframeextractor.extractFrames(time * 1000, 3);

        if (bitmap == null) {
            Log.w(TAG, "extract bitmap is null!!!");
            return;
        }
        
    }
    
    
    // 获取视频关键帧的个数
    public static int getVideoKeyFrameCount(String filePath) {
        return 0;
    }

    /**
     *  获取视频的宽高信息
     * @param filePath  视频路径
     *
     */
    public static int[] getVideoSize(String filePath) {
        // Returns {width, height}, or {0, 0} when either value is missing from the metadata.
        int[] result = new int[2];
        VideoFrameExtractor videoframeextractor = new VideoFrameExtractor();
        videoframeextractor.setDataSource(filePath);
        String width_str = videoframeextractor.extractMetadata(2);
        String height_str = videoframeextractor.extractMetadata(3);
        if (width_str == null || height_str == null) {
            Log.w(TAG, "get image size is null!!!");
            return result;
        }
        result[0] = Integer.parseInt(width_str);
        result[1] = Integer.parseInt(height_str);
        return result;
    }

    /**
     * 中断视频聚类
     */
    public void breakVideoCluster() {

    }

    /**
     * 解析视频人脸聚类 ,根据传入的视频的路径
     *
     * @param filePath 视频文件路径
     * @return  每个聚类人脸的特征
     */
    public byte[][] cvVideoCluster(String filePath) {
        // Stays null for an empty path, a failed scan or a video with no accepted faces.
        byte[][] results = null;
        if (filePath != null && !filePath.equals("")) {
            FaceVideoInfo[] videoInfo = videoCluster(filePath);
            if (videoInfo != null && videoInfo.length != 0) {
                results = new byte[videoInfo.length][];
                for (int i = 0; i < results.length; i++) {
                    // Only the feature vectors of the faces videoCluster selects are returned, one
                    // per kept cluster.
                    results[i] = videoInfo[i].feature;
                }
            }
        }
        return results;
    }

    public FaceVideoInfo[] videoCluster(String filePath, int keyFrameCount) {

        return new FaceVideoInfo[]{};
    }

    /**
     *  视频分段聚类
     * @param begin  起始时间
     * @param end  结束时间
     */
    public FaceVideoInfo[][] videoFragmentCluster(String filePath, long begin, long end) {
        // The bounds are passed as one interval of two elements with step 1, so the private
        // overload sees exactly one segment.
        long[] timeList = new long[2];
        timeList[0] = begin;
        timeList[1] = end;
        FaceVideoFragmentInfo[] videoFragmentInfo = videoFragmentCluster(filePath, timeList, 1);
        FaceVideoInfo[][] results = null;
        if (videoFragmentInfo != null && videoFragmentInfo.length > 0) {
            results = new FaceVideoInfo[videoFragmentInfo.length][];
            for (int i = 0; i < videoFragmentInfo.length; i++) {
                // Each result row is the face array of one fragment, in fragment order.
                results[i] = videoFragmentInfo[i].videoFaceInfos;
            }
            return results;
        }
        return null;
    }

    /**
     * Times are read as pairs of begin and end; the number of pairs must equal step, otherwise
     * null is returned.
     */
    private FaceVideoFragmentInfo[] videoFragmentCluster(String path, long[] timeInterval, int step) {
        FaceVideoFragmentInfo[] videoFragmentInfos = null;
        // 每两个元素作为一段视频时间
        if (path != null && !path.equals("")) {
            if (timeInterval.length / 2 != step) return null;
            // For a valid request this yields an empty array, so the public overload returns null.
            videoFragmentInfos = new FaceVideoFragmentInfo[0];
        }
        return videoFragmentInfos;
    }

    private void init(String detectConfig, String qualityConfig, String verifyConfig) {
        // The detector is configured for 106 key points and the attribute handle for 240, each
        // OR-ed with the default resize flag; the empty string is passed as the first argument of
        // all three create calls.
        detect_handle = FaceDetectionLibrary.cvFaceCreateDetector("", FaceConfig.FaceKeyPointCount.POINT_COUNT_106.getValue()| FaceConfig.FaceImageResize.DEFAULT_CONFIG.getValue());
        verify_handle = FaceLibrary.cvFaceCreateVerify("");
        attribute_handle = FaceLibrary.cvFaceCreateAttribute("",FaceConfig.FaceKeyPointCount.POINT_COUNT_240.getValue() | FaceConfig.FaceImageResize.DEFAULT_CONFIG.getValue());
    }

    /**
     *  获取单帧人脸信息
     * @param image  图像数据
     * @param width  图片宽度
     * @param height 图片高度
     * @param orientation  图片方向
     */
    public FaceVideoInfo[] getVideoFeatures(byte[] image, CvPixelFormat pixFmt, int width, int height, int channel,FaceOrientation orientation) {
        // Unlike videoCluster, this processes one caller-supplied frame without scaling or the
        // cover test, so rectangles stay in the coordinates of the given image.
        int[] face_error_code = new int[1];
        FaceInfo[] faceInfos  = FaceDetectionLibrary.cvFaceDetectBytes(detect_handle, image, pixFmt.getValue(), width, height, channel, orientation.getValue(), face_error_code);
        if (faceInfos == null) {
            // A frame with no detected faces gives an empty array, never null.
            return new FaceVideoInfo[0];
        }
        FaceVideoInfo[] faceVideoInfos = new FaceVideoInfo[faceInfos.length];
        for(int i = 0; i < faceInfos.length; ++i){
            FaceAttrInfo faceAttrInfo = FaceLibrary.cvFaceMatrixAttributeBytes(attribute_handle, image,  pixFmt.getValue(), width, height, channel, faceInfos[i], face_error_code);
            byte[] feature = FaceLibrary.cvFaceGetFeatureBytes(verify_handle, image,  pixFmt.getValue(), width, height, channel, faceInfos[i], face_error_code);
            faceVideoInfos[i] = new FaceVideoInfo();
            faceVideoInfos[i] .feature  = feature;
            // Quality here comes from the attribute quality field, not from cover/100 as in
            // videoCluster; age, sex, time and face_count are left unset.
            faceVideoInfos[i] .quality  = faceAttrInfo.quality;
            faceVideoInfos[i] .groupId  = 0;

            faceVideoInfos[i] .rect = faceInfos[i].faceRect;
            faceVideoInfos[i] .score  = faceInfos[i].score;
            faceVideoInfos[i] .yaw  = faceInfos[i].yaw;
            faceVideoInfos[i] .roll  = faceInfos[i].roll;
            faceVideoInfos[i] .pitch  = faceInfos[i].pitch;
        }
        return faceVideoInfos;
    }

    //释放资源
    public void  release(){
        // All three handles are destroyed but the fields keep their values, so no detection call
        // should follow.
        FaceDetectionLibrary.cvFaceDestroyDetector(detect_handle);
        FaceLibrary.cvFaceDestroyAttribute(attribute_handle);
        FaceLibrary.cvFaceDestroyVerify(verify_handle);
    }
}
