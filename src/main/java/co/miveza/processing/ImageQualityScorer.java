/*
 * Rates a bitmap on exposure, colourfulness, clarity and faces, and returns the results as a map
 * keyed by strings. analyzeBitmap and analyzeInput shrink the image to fit 300 by 300 and hand it
 * to analyze. analyze unpacks the pixels once into an int array that every later pass reads:
 * sampled luma statistics, a 10 by 10 colour grid, a Laplacian convolution, a saturation
 * percentile, a central clarity count and a 20 by 20 edge hash. Face metrics come from
 * fillFaceMetrics, reached through the detectFaces listener or through analyzeFaces. They land in
 * a map that analyze merges before it sums the overall rating, and markRemoved flags rejected
 * images.
 */
package co.miveza.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import co.miveza.processing.entities.DetectedFace;
import co.miveza.processing.entities.FaceExpression;
import co.miveza.processing.entities.ImageFileInfo;
import co.miveza.processing.util.BitmapScaler;
import co.miveza.processing.util.Convolution;
import co.miveza.processing.util.EdgeDetector;
import co.miveza.processing.util.FaceGeometry;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.tzutalin.dlib.VisionDetRet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All fields are static final constants and every method is static; each call builds its own maps,
 * lists and arrays, and the face list given to the face-metric methods is the only caller object
 * that gets modified, by an in-place sort.
 */
public class ImageQualityScorer {
    private static final boolean toShowDetection = true;
    private static final boolean toDetectFace = true;
    private static final boolean toEstimateSharpness = true;
    private static final boolean toNormalizeExposure = true;
    private static final boolean toNormalizeSaturation = false;
    private static final boolean toLog = false;
    private static final boolean toLogFeature = false;

    private static final int numHashHistogram = 64;
    /**
     * Step and margin of the exposure and colour-grid sampling: samples start half this value in
     * from each edge and advance by the full value, so with 4 a 300-pixel side is visited at 2, 6,
     * and so on up to 294.
     */
    private static final int averageWindow = 4;
    private static final float targetMaxMinusMin = 0.2f;
    private static final float thresholdGrayYUV = 0.01f;
    /**
     * Floor applied to each channel's standard deviation before it divides the centred values in
     * the colour grid, so a nearly flat channel cannot inflate the ratio; a measured 0.02 becomes
     * 0.1.
     */
    private static final float thresholdStdRGB = 0.1f;
    private static final int sampleStepDefault = 4;
    /**
     * Half the stride of the saturation and skin sampling grid: those loops start at this offset
     * and advance by twice it, so with 4 they visit 4, 12, 20 and so on along each side.
     */
    private static final int sampleStepAggressive = 4;
    private static final float gammaLine = 0.6666667f;
    private static final float gammaPoint = 0.33333334f;
    private static final float sigmaD2Center = 2.5f;
    private static final float wRT = 0.14285715f;
    private static final float wSZ = 0.08f;
    private static final float wVB = 0.71428573f;
    private static final float w_DA = 0.14285715f;

    private static final int widthHashDs = 10;
    private static final int heightHashDs = 10;
    private static final int numHashDs = 64;

    /**
     * Eight-neighbour Laplacian with centre 8 against -1 on every neighbour; the weights sum to
     * zero, so a flat patch convolves to 0 and only local changes in brightness give a response.
     */
    private static final double[][] LAPLACIAN_KERNEL = new double[][]{{-1, -1, -1}, {-1, 8, -1}, {-1, -1, -1}};

    private static final float[] BLOCK_WEIGHTS = new float[]{
            0.03f, 0.03f, 0.03f, 0.03f, 0.03f,
            0.03f, 0.07f, 0.05f, 0.07f, 0.03f,
            0.03f, 0.05f, 0.12f, 0.07f, 0.03f,
            0.03f, 0.07f, 0.05f, 0.07f, 0.03f,
            0.03f, 0.03f, 0.03f, 0.03f, 0.03f
    };

    private static final float[] RGB_TO_XYZ = new float[]{
            0.4124564f, 0.3575761f, 0.1804375f,
            0.2126729f, 0.7151522f, 0.0721750f,
            0.0193339f, 0.1191920f, 0.9503041f
    };
    private static final float[] XYZ_TO_RGB = new float[]{
            0.5293459f, 0.3300728f, 0.14058131f,
            0.09837433f, 0.873461f, 0.028164653f,
            0.016883217f, 0.11767247f, 0.8654443f
    };
    private static final float[] LUMA_WEIGHTS = new float[]{0.242655f, 0.755158f, 0.002187f};
    private static final float[] GAMMA_LUMA = new float[]{0.298839f, 0.586811f, 0.114350f};

    private static final float[] WHITE_POINT_D50 = new float[]{0.968774f, 1.000000f, 1.121774f};
    private static final float[] WHITE_POINT_D65 = new float[]{1.009802f, 1.000000f, 0.644496f};
    private static final float[] WHITE_POINT_D75 = new float[]{0.995451f, 1.000000f, 1.886109f};

    private static final float[] CHROMATIC_ADAPTATION = new float[]{
             0.89510f, 0.26640f, -0.16140f,
            -0.75020f, 1.71350f,  0.03670f,
             0.03890f,-0.06850f,  1.02960f
    };

    private static final byte[] ZERO_BYTES = new byte[]{0, 0, 0, 0};
    private static final float[] GAUSSIAN_KERNEL_FINE = new float[]{
            0.00396972f, 0.00570763f, 0.00709698f, 0.00763155f, 0.00709698f, 0.00709698f, 0.00763155f, 0.00709698f, 0.00570763f, 0.00396972f,
            0.00570763f, 0.00820639f, 0.01020398f, 0.01097258f, 0.01020398f, 0.01020398f, 0.01097258f, 0.01020398f, 0.00820639f, 0.00570763f,
            0.00709698f, 0.01020398f, 0.01268782f, 0.01364351f, 0.01268782f, 0.01268782f, 0.01364351f, 0.01268782f, 0.01020398f, 0.00709698f,
            0.00763155f, 0.01097258f, 0.01364351f, 0.01467119f, 0.01364351f, 0.01364351f, 0.01467119f, 0.01364351f, 0.01097258f, 0.00763155f,
            0.00709698f, 0.01020398f, 0.01268782f, 0.01364351f, 0.01268782f, 0.01268782f, 0.01364351f, 0.01268782f, 0.01020398f, 0.00709698f,
            0.00709698f, 0.01020398f, 0.01268782f, 0.01364351f, 0.01268782f, 0.01268782f, 0.01364351f, 0.01268782f, 0.01020398f, 0.00709698f,
            0.00763155f, 0.01097258f, 0.01364351f, 0.01467119f, 0.01364351f, 0.01364351f, 0.01467119f, 0.01364351f, 0.01097258f, 0.00763155f,
            0.00709698f, 0.01020398f, 0.01268782f, 0.01364351f, 0.01268782f, 0.01268782f, 0.01364351f, 0.01268782f, 0.01020398f, 0.00709698f,
            0.00570763f, 0.00820639f, 0.01020398f, 0.01097258f, 0.01020398f, 0.01020398f, 0.01097258f, 0.01020398f, 0.00820639f, 0.00570763f,
            0.00396972f, 0.00570763f, 0.00709698f, 0.00763155f, 0.00709698f, 0.00709698f, 0.00763155f, 0.00709698f, 0.00570763f, 0.00396972f
    };
    private static final float[] GAUSSIAN_KERNEL_COARSE = new float[]{
            0.00567297f, 0.00815654f, 0.010142f, 0.01090593f, 0.010142f, 0.010142f, 0.01090593f, 0.010142f, 0.00815654f, 0.00567297f,
            0.00815654f, 0.00815654f, 0.010142f, 0.01090593f, 0.010142f, 0.010142f, 0.01090593f, 0.010142f, 0.00815654f, 0.00815654f,
            0.010142f, 0.010142f, 0.010142f, 0.01090593f, 0.010142f, 0.010142f, 0.01090593f, 0.010142f, 0.010142f, 0.010142f,
            0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f,
            0.010142f, 0.010142f, 0.010142f, 0.01090593f, 0.010142f, 0.010142f, 0.01090593f, 0.010142f, 0.010142f, 0.010142f,
            0.010142f, 0.010142f, 0.010142f, 0.01090593f, 0.010142f, 0.010142f, 0.01090593f, 0.010142f, 0.010142f, 0.010142f,
            0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f, 0.01090593f,
            0.010142f, 0.010142f, 0.010142f, 0.01090593f, 0.010142f, 0.010142f, 0.01090593f, 0.010142f, 0.010142f, 0.010142f,
            0.00815654f, 0.00815654f, 0.010142f, 0.01090593f, 0.010142f, 0.010142f, 0.01090593f, 0.010142f, 0.00815654f, 0.00815654f,
            0.00567297f, 0.00815654f, 0.010142f, 0.01090593f, 0.010142f, 0.010142f, 0.01090593f, 0.010142f, 0.00815654f, 0.00567297f
    };

    private static final float[] HANNING_WEIGHTS = new float[]{
            0.01141176f, 0.01100482f, 0.00986903f, 0.0082305f, 0.00638321f, 0.00638321f, 0.0082305f, 0.00986903f, 0.01100482f, 0.01141176f,
            0.01100482f, 0.01141176f, 0.01100482f, 0.00986903f, 0.0082305f, 0.0082305f, 0.00986903f, 0.01100482f, 0.01141176f, 0.01100482f,
            0.00986903f, 0.01100482f, 0.01141176f, 0.01100482f, 0.00986903f, 0.00986903f, 0.01100482f, 0.01141176f, 0.01100482f, 0.00986903f,
            0.0082305f, 0.00986903f, 0.01100482f, 0.01141176f, 0.01100482f, 0.01100482f, 0.01141176f, 0.01100482f, 0.00986903f, 0.0082305f,
            0.00638321f, 0.0082305f, 0.00986903f, 0.01100482f, 0.01141176f, 0.01141176f, 0.01100482f, 0.00986903f, 0.0082305f, 0.00638321f,
            0.00638321f, 0.0082305f, 0.00986903f, 0.01100482f, 0.01141176f, 0.01141176f, 0.01100482f, 0.00986903f, 0.0082305f, 0.00638321f,
            0.0082305f, 0.00986903f, 0.01100482f, 0.01141176f, 0.01100482f, 0.01100482f, 0.01141176f, 0.01100482f, 0.00986903f, 0.0082305f,
            0.00986903f, 0.01100482f, 0.01141176f, 0.01100482f, 0.00986903f, 0.00986903f, 0.01100482f, 0.01141176f, 0.01100482f, 0.00986903f,
            0.01100482f, 0.01141176f, 0.01100482f, 0.00986903f, 0.0082305f, 0.0082305f, 0.00986903f, 0.01100482f, 0.01141176f, 0.01100482f,
            0.01141176f, 0.01100482f, 0.00986903f, 0.0082305f, 0.00638321f, 0.00638321f, 0.0082305f, 0.00986903f, 0.01100482f, 0.01141176f
    };

    /**
     * Ten-by-ten grid coordinates from -0.5 to 0.5 in steps of 1/9, stored row by row: this table
     * holds one value per row and SAMPLE_POSITIONS_Y one value per column, so equal indices give
     * one grid point.
     */
    private static final float[] SAMPLE_POSITIONS_X = new float[]{
            -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f,
            -0.3888889f, -0.3888889f, -0.3888889f, -0.3888889f, -0.3888889f, -0.3888889f, -0.3888889f, -0.3888889f, -0.3888889f, -0.3888889f,
            -0.2777778f, -0.2777778f, -0.2777778f, -0.2777778f, -0.2777778f, -0.2777778f, -0.2777778f, -0.2777778f, -0.2777778f, -0.2777778f,
            -0.16666667f, -0.16666667f, -0.16666667f, -0.16666667f, -0.16666667f, -0.16666667f, -0.16666667f, -0.16666667f, -0.16666667f, -0.16666667f,
            -0.055555556f, -0.055555556f, -0.055555556f, -0.055555556f, -0.055555556f, -0.055555556f, -0.055555556f, -0.055555556f, -0.055555556f, -0.055555556f,
            0.055555556f, 0.055555556f, 0.055555556f, 0.055555556f, 0.055555556f, 0.055555556f, 0.055555556f, 0.055555556f, 0.055555556f, 0.055555556f,
            0.16666667f, 0.16666667f, 0.16666667f, 0.16666667f, 0.16666667f, 0.16666667f, 0.16666667f, 0.16666667f, 0.16666667f, 0.16666667f,
            0.2777778f, 0.2777778f, 0.2777778f, 0.2777778f, 0.2777778f, 0.2777778f, 0.2777778f, 0.2777778f, 0.2777778f, 0.2777778f,
            0.3888889f, 0.3888889f, 0.3888889f, 0.3888889f, 0.3888889f, 0.3888889f, 0.3888889f, 0.3888889f, 0.3888889f, 0.3888889f,
            0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f
    };

    private static final float[] SAMPLE_POSITIONS_Y = new float[]{
            -0.5f, -0.3888889f, -0.2777778f, -0.16666667f, -0.055555556f, 0.055555556f, 0.16666667f, 0.2777778f, 0.3888889f, 0.5f,
            -0.5f, -0.3888889f, -0.2777778f, -0.16666667f, -0.055555556f, 0.055555556f, 0.16666667f, 0.2777778f, 0.3888889f, 0.5f,
            -0.5f, -0.3888889f, -0.2777778f, -0.16666667f, -0.055555556f, 0.055555556f, 0.16666667f, 0.2777778f, 0.3888889f, 0.5f,
            -0.5f, -0.3888889f, -0.2777778f, -0.16666667f, -0.055555556f, 0.055555556f, 0.16666667f, 0.2777778f, 0.3888889f, 0.5f,
            -0.5f, -0.3888889f, -0.2777778f, -0.16666667f, -0.055555556f, 0.055555556f, 0.16666667f, 0.2777778f, 0.3888889f, 0.5f,
            -0.5f, -0.3888889f, -0.2777778f, -0.16666667f, -0.055555556f, 0.055555556f, 0.16666667f, 0.2777778f, 0.3888889f, 0.5f,
            -0.5f, -0.3888889f, -0.2777778f, -0.16666667f, -0.055555556f, 0.055555556f, 0.16666667f, 0.2777778f, 0.3888889f, 0.5f,
            -0.5f, -0.3888889f, -0.2777778f, -0.16666667f, -0.055555556f, 0.055555556f, 0.16666667f, 0.2777778f, 0.3888889f, 0.5f,
            -0.5f, -0.3888889f, -0.2777778f, -0.16666667f, -0.055555556f, 0.055555556f, 0.16666667f, 0.2777778f, 0.3888889f, 0.5f,
            -0.5f, -0.3888889f, -0.2777778f, -0.16666667f, -0.055555556f, 0.055555556f, 0.16666667f, 0.2777778f, 0.3888889f, 0.5f
    };

    private static final int[] NOISE_TABLE = new int[]{
            833, 488, -258, -343, -580, -686, -41, 50, 881, 27,
            653, 999, -583, 329, 658, -527, -268, -965, -295, 997,
            835, -478, -85, 254, -734, 193, 422, -482, -749, -892,
            861, 715, 785, -152, -674, 590, 5, -327, -530, -57,
            539, -305, 661, -943, 317, 728, -444, -667, -82, 773,
            -45, -709, -777, 703, -390, -115, 236, 99, -453, -140,
            -508, 653, 480, 615, 140, -788, -586, 190, 867, 700,
            -891, 616, -234, -973, 847, 121, 562, 17, -793, 618,
            635, 23, 486, -594, 795, 223, 590, -649, 927, -431,
            177, 409, 158, 85, -407, -470, 732, -65, -194, 352,
            -182, 852, 501, 427, 206, 275, -514, 526, -608, -460,
            -451, -345, -138, -349, 457, 525, -796, 552, -897, -259,
            -99, -210, 205, 267, -621, -49, 989, 863, 518, 100,
            482, 787, -61, 959, 837, 930, 17, 379, -65, 861,
            608, 648, -721, 491, 717, -308, -681, 896, -921, -408,
            985, -17, -919, 281, -150, 563, 702, -775, 654, -296,
            473, -290, 940, 402, 44, -671, -847, 177, 416, -358,
            424, 835, 757, -167, 451, 501, -585, 493, 835, -982,
            -321, 934, -298, -466, -625, 657, 909, 600, 3, 5,
            746, -212, -306, -641, -375, 42, 797, -756, -63, 563,
            522, 519, -172, -418, 891, -71, 46, -696, 51, 329,
            862, -468, -484, -698, -561, 600, 574, -58, -388, -79,
            -280, 874, -448, 622, 318, 891, -727, -941, 915, 97,
            -469, 804, -277, -242, 132, 259, -462, -960, 454, 450,
            321, -92, 711, 925, -543, 852, 906, 370, 729, -638,
            -384, 857, -482, 806, -465, -291, -420, 304, 928, 452,
            -752, -272, 609, -27, -708, -502, 341, 914, 411, 821,
            -357, -400, 997, 748, -902, 981, -608, 387, 892, -359,
            359, -458, -215, 799, 263, -922, 326, -869, 297, 418,
            -617, 504, -32, -458, -754, -969, -634, -871, -794, -980,
            -218, 284, 279, 512, 190, 445, -772, 714, 198, -367,
            784, 440, 564, 712, 674, 126, -51, -718, 682, -40,
            613, 407, -68, 122, 208, 985, -644, 688, -835, 860,
            778, -454, -868, 625, 70, -143, -200, 373, -335, -657,
            668, -787, -435, 276, 806, -368, 140, -23, 899, 108,
            191, 279, -593, 476, -279, 503, 812, 956, 205, 451,
            599, 383, 241, -499, 331, -689, 98, -376, -36, 266,
            503, 467, -939, -976, -474, -299, -243, 571, 718, 449,
            -318, -892, 534, -615, 636, 838, -117, 656, -351, 328,
            -690, 422, -483, 984, -451, -601, -808, 396, 706, 821,
            -244, -100, 508, -574, 900, -972, -233, -99, 821, 254,
            519, 120, 722, 107, 489, 936, -988, 568, -10, 238,
            849, 607, 228, 943, -955, -713, -230, 778, -411, -746,
            996, 480, -981, 486, 203, -770, -251, -104, -782, -925,
            -815, -31, 15, 453, -436, 194, 185, 721, 770, -859,
            443, 285, -234, -357, 428, -727, 351, 651, -538, -855,
            -419, -602, -776, 761, 715, -58, -946, -196, -548, -103,
            675, 905, 589, 81, 689, 442, 382, -56, 242, 350,
            971, -882, 131, 326, 895, 676, 511, -892, -351, -8,
            -289, 57, -210, -324, -940, 236, -806, -230, -563, -461,
            273, -486, 697, -870, -101, 393, -207, -799, 334, 849,
            813, -824, 186, -353, 645, 716, -350, 792, 954, -912,
            -154, 557, 770, -830, -729, 655, -175, -88, 92, 579,
            -399, -409, 776, -747, -12, -84, 512, -852, 785, -452,
            -559, -376, 472, 624, -455, -989, -894, -816, 179, 295,
            -193, 679, -912, 215, 302, 832, -285, 556, 108, 286,
            872, 316, -341, -113, 568, 108, 259, 160, 276, -926,
            -316, 82, -262, 300, -758, 151, 167, 143, 225, -149,
            -924, -965, -505, -372, 312, 648, 402, -799, -567, 538,
            -116, -32, -844, -980, 521, 589, -38, 710, -658, 762,
            -244, -966, 815, 955, 438, -514, 140, 883, -429, 35,
            -880, -204, 608, -797, -975, -643, 753, 144, 588, 243,
            24, -348, 526, 510, -498, 52, 167, -324, 129, 79,
            342, 74, -538, -564, 602, 474, -766, 595, -370, 952,
            628, 667, -567, 726, 814, -807, 57, -87, 98, 205,
            -723, 478, -533, 615, 833, -741, 701, 949, 317, -3,
            987, -282, -152, 566, 817, -335, -132, 353, 144, -317,
            643, 963, 985, 193, 308, 453, -400, -832, -458, 446,
            613, -715, 552, -914, 93, -350, 899, 353, -596, -603,
            -749, -826, 434, -149, 34, -405, 533, -376, 456, -164,
            -219, -573, 333, -764, -751, 146, -72, -761, -571, 760,
            -319, 639, 757, -798, -317, -452, -353, 139, -910, -185,
            758, 78, 966, -929, -385, -964, -816, 450, 622, -558,
            451, 626, 736, -412, 751, 173, 752, -591, -235, 260,
            155, -714, 863, -463, -471, 466, 132, 254, -383, -103,
            -947, 560, 948, -783, 838, 959, 631, -908, -243, -854,
            423, -68, 974, -104, -480, 267, 193, 144, -301, -563,
            -770, -560, 303, -746, -330, 609, -747, 303, -18, 746,
            638, 446, 227, 780, -962, -447, 889, -523, 764, 379,
            438, -274, 510, -732, 513, 24, 474, -765, 829, -482,
            249, 911, -778, -806, 475, -833, 702, -702, -821, 853,
            -734, -285, -141, 818, -450, -937, 807, 774, -520, 381,
            -887, 118, -729, -453, 349, -32, 246, 890, 827, 576,
            -180, -446, -821, 849, 188, 444, 563, 882, 779, -559,
            -61, 342, 632, -7, -959, -458, -82, -533, 888, 201,
            -575, 532, 756, -966, 634, -617, 923, -593, -373, -495,
            861, 388, 169, 926, -389, 540, -15, -587, 602, -553,
            82, -754, 279, -445, 671, -325, -51, 49, -675, -969,
            -478, 679, -654, -34, -336, -425, 259, -682, 744, -9,
            -326, -306, -458, 895, 13, 80, -619, -863, -620, -17,
            223, 474, -813, -527, -562, -961, -29, -605, 416, -165,
            919, -1, -904, 814, 771, -338, -261, -914, -746, -228,
            504, -420, 359, -916, -268, -921, -608, -239, 227, 371,
            -265, -767, 376, -287, 143, 294, 703, -944, -414, 934,
            -16, 58, 138, -358, 357, 932, 510, 200, 604, 764,
            -696, -134, 944, -477, -515, 786, 554, -420, -85, 595,
            843, -827, -148, -843, 912, -511, -393, 790, 444, 425,
            -489, 794, 245, 106, 197, -909, 647, -861, 279, -338,
            455, -155, 974, 868, -408, 652, 168, -446, 516, -899,
            325, 54, 814, -786, -347, 19, -353, 914, -198, 744,
            -418, 124, 487, -484, 873, 323, 257, 937, 379, 620,
            -492, -880, 786, -53, 67, 385, -149, -7, 904, 125,
            77, 27, -610, 900
    };

    private static final float[] SRGB_GAMMA_CURVE = new float[] {
            0.0f, 0.022314915f, 0.032630756f, 0.04677062f, 0.06571028f, 0.090491444f, 0.12215067f,
            0.1616212f, 0.20961139f, 0.2664683f, 0.33203995f, 0.4055545f, 0.4855369f, 0.56978285f,
            0.65540624f, 0.7389685f, 0.8166865f, 0.8847059f, 0.9394131f, 0.97775126f,
            0.9975031f, 0.9975031f, 1.0f
    };

    /**
     * Clamps to the 1 to 5 rating range and rounds halves up: 0.3 gives 1, 2.49 gives 2, 3.5 gives
     * 4 and 7 gives 5. Values below 1, negatives included, never reach the rounding branch.
     */
    private static float roundToScale(float value) {
        if (value < 1) {
            return 1;
        } else if (value > 5) {
            return 5;
        } else {
            int rounded = (int) value;
            return value - rounded >= 0.5 ? rounded + 1 : rounded;
        }
    }

    /**
     * Base of 2 plus the smile value, minus one for each closed eye; with smile 0.8 and one eye
     * closed the result is 1.8. fillFaceMetrics averages this over all faces before taking its
     * logarithm.
     */
    private static float emotionScore(FaceExpression expression) {
        return 2 + expression.smile * 1 + (expression.leftEyeClosed * (-1)) + (expression.rightEyeClosed * (-1));
    }

    /**
     * Reads a metric stored as a boxed Float and treats an absent key as 0, so a missing face
     * metric adds nothing to the overall sum; a value stored under another boxed type would fail
     * the cast with ClassCastException.
     */
    private static float getFloatOrZero(Map<String, Object> map, String key) {
        if(map.containsKey(key)) {
            return (Float) map.get(key);
        }

        return 0;
    }


    /**
     * Reduces a 106-point landmark list to 68 rounded points in three runs. The first loop steps i
     * by two from 0 to 32 but reads index i / 2, so it copies points 0 to 16; the second copies 33
     * to 63 and the third 84 to 103. That order puts points 52 to 63 at positions 36 to 47 and
     * point 102 at position 66, the positions fillFaceMetrics reads for the eyes and mouth. A null
     * or empty rectangle is replaced by the bounding box of the kept landmarks.
     */
    private static DetectedFace buildDetectedFace(List<PointF> points, Rect detectedBounds) {
        DetectedFace face = new DetectedFace();
        for (int i = 0; i <= 32; i += 2) {
            PointF point = points.get(i / 2);
            Point p = new Point(Math.round(point.x), Math.round(point.y));
            face.landmarks.add(p);
        }
        for (int i = 33; i <= 63; i++) {
            PointF point = points.get(i);
            Point p = new Point(Math.round(point.x), Math.round(point.y));
            face.landmarks.add(p);
        }
        for (int i = 84; i <= 103; i++) {
            PointF point = points.get(i);
            Point p = new Point(Math.round(point.x), Math.round(point.y));
            face.landmarks.add(p);
        }
        if(detectedBounds != null && !detectedBounds.isEmpty()) {
            face.bounds = detectedBounds;
        } else {
            face.bounds = FaceGeometry.boundingBox(face.landmarks);
        }
        return face;
    }

    /**
     * Entry point for an in-memory bitmap. It returns null for a null or recycled bitmap,
     * otherwise records the original size and shrinks anything wider or taller than 300 pixels.
     * The boolean passed on tells analyze whether the bitmap it receives is its own to recycle
     * when done; a bitmap already within 300 by 300 is analysed as is and left for the caller to
     * manage.
     */
    public static Map<String, Object> analyzeBitmap(Context context, boolean blanket, boolean iPhone, Bitmap origBitmap) {
        if (origBitmap == null || origBitmap.isRecycled()) {
            return null;
        }
        int origW = origBitmap.getWidth();
        int origH = origBitmap.getHeight();

        Bitmap bitmap;
        boolean bitmapFromFile;
        // Either side over 300 triggers scaling: a 400 by 200 image is scaled even though its
        // height already fits, while 300 by 300 is not.
        if (origBitmap.getWidth() > 300 || origBitmap.getHeight() > 300) {
            bitmap = BitmapScaler.scale(origBitmap, 300, 300);
            bitmapFromFile = true;
        } else {
            bitmap = origBitmap;
            bitmapFromFile = false;
        }
        return analyze(context, blanket, iPhone, bitmap, origW, origH, bitmapFromFile);
    }

    /**
     * Runs the passes in a fixed order over one bitmap, filling all with metrics and tags and
     * logging elapsed time after each step under a step name. Pixel data is unpacked once, and
     * every later pass indexes the same data array, so its layout must stay in step with the
     * pixelOffset calls below. It returns early with a removal tag when blanket is set or the
     * central clarity window is empty; otherwise it returns the map with rating_all computed from
     * the metrics present.
     */
    private static Map<String, Object> analyze(Context context, boolean blanket, boolean iPhone, Bitmap bitmap, int origW, int origH, boolean bitmapFromFile) {
        long startTimestamp = System.currentTimeMillis();
        Map<String, Long> times = new HashMap<>();
        Map<String, Object> all = new HashMap<>();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = width * height;
        int[] intValues = new int[size];
        // getPixels fills intValues row by row with one packed ARGB colour int per pixel, using
        // width as the stride.
        bitmap.getPixels(intValues, 0, width, 0, 0, width, height);
        // four ints per pixel, in alpha, red, green, blue order
        int[] data = new int[width * 4 * height];

        // The outer loop walks columns here, but the pixel index is still row-major, y * width +
        // x, so the result is the same in either loop order.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = y * width + x;
                final int alpha = Color.alpha(intValues[pixel]);
                final int r = Color.red(intValues[pixel]);
                final int g = Color.green(intValues[pixel]);
                final int b = Color.blue(intValues[pixel]);
                data[pixel * 4] = alpha;
                data[pixel * 4 + 1] = r;
                data[pixel * 4 + 2] = g;
                data[pixel * 4 + 3] = b;
            }
        }

        // Each entry holds milliseconds since startTimestamp rather than since the previous step,
        // so two keys logged back to back get nearly equal values.
        addLatestLog(times, startTimestamp, "get_image_data");
        addLatestLog(times, startTimestamp, "prepare_vImage_buffer");

        // These are the dimensions before scaling, so they stay correct even though every pass
        // below works on the reduced bitmap.
        all.put("image_width", origW);
        all.put("image_height", origH);

        // With blanket set, no metric is computed: the map carries only the dimensions, the reason
        // and the removal tag with a -10000 rating.
        if (blanket) {
            all.put("removal_reason", "bad_dimensions_or_exports");
            return markRemoved(all);
        }

        // Starts at 0; markRemoved overwrites it with 1 on the rejection paths.
        all.put("tag_removal", 0);

        Map<String, Object> faceResult = new HashMap<>();
        // Face detection is skipped when iPhone is true, which leaves faceResult empty, so
        // metric_emotion later reads as 0 in the overall rating. detectFaces delivers its results
        // through a listener; whatever it has written into faceResult by the time of the merge
        // near the end is what ends up in all.
        if (!iPhone) {
            detectFaces(context, bitmap, faceResult);
        }
        addLatestLog(times, startTimestamp, "start_async_face_detection");

        // Full per-channel counts over every pixel, 256 bins each, indexed by the 0 to 255 channel
        // value.
        int[][] histogram = new int[3][256];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = y * width + x;

                final int r = Color.red(intValues[pixel]);
                final int g = Color.green(intValues[pixel]);
                final int b = Color.blue(intValues[pixel]);

                histogram[0][r]++;
                histogram[1][g]++;
                histogram[2][b]++;
            }
        }

        addLatestLog(times, startTimestamp, "feature_histogram");
        // A grid of 10 rows by 11 columns holding luma sums and sample counts; a sample's cell
        // comes from its column scaled by 11 and its row scaled by 10.
        float[][] yuvBins = new float[10][11];
        int[][] yuvCounts = new int[10][11];
        int[] histogram255Y = new int[256];
        int[] histogram255L = new int[256];

        // Number of samples the next loop visits, derived from the same start, margin and step.
        // For a 300 by 200 image, 295 / 4 + 1 = 74 columns times 195 / 4 + 1 = 49 rows gives 3626.
        // Every mean and ratio below divides by this value, so it must stay consistent with the
        // loop bounds.
        float sampleSize = (float) ((Math.floor((width - averageWindow / 2 - averageWindow / 2 - 1) / averageWindow) + 1) *
                (Math.floor((height - averageWindow / 2 - averageWindow / 2 - 1) / averageWindow) + 1));
        float ratioBlack = 0;
        float ratioWhite = 0;
        float meanL = 0;
        float meanL2 = 0;
        float meanR = 0;
        float meanG = 0;
        float meanB = 0;
        float meanR2 = 0;
        float meanG2 = 0;
        float meanB2 = 0;
        // In these loops x is the row and y the column. Red, green and blue are read at offset,
        // offset + 1 and offset + 2, where offset comes from pixelOffset with column y, stride 4
        // and row base x * 4 * width.
        for (int x = averageWindow / 2; x < height - averageWindow / 2; x += averageWindow) {
            for (int y = averageWindow / 2; y < width - averageWindow / 2; y += averageWindow) {
                int offset = LogTextBuilderUtils.pixelOffset(y, 4, x * 4 * width, 1);
                float r = (float) data[offset] / 255.0f;
                float g = (float) data[offset + 1] / 255.0f;
                float b = (float) data[offset + 2] / 255.0f;

                // l uses the common 0.299, 0.587 and 0.114 luma weights and lLinear a second
                // weight set; each set sums to about 1, so both stay within 0 to 1 and floor times
                // 255 is a valid bin from 0 to 255.
                float l = r * 0.299f + g * 0.587f + b * 0.114f;
                float lLinear = r * 0.20277353f + g * 0.7399522f + b * 0.05727425f;

                histogram255Y[(int) Math.floor(l * 255)]++;
                histogram255L[(int) Math.floor(lLinear * 255)]++;

                // A sample counts as black below luma 0.05 and as white above 0.95; after division
                // by sampleSize these become the fractions of clipped samples.
                ratioBlack += l < 0.05f ? 1f : 0f;
                ratioWhite += l > 0.95f ? 1f : 0f;
                meanL += l;
                meanL2 += l * l;

                float max = Math.max(r, Math.max(g, b));
                float min = Math.min(r, Math.min(g, b));

                meanR += r;
                meanG += g;
                meanB += b;

                meanR2 += r * r;
                meanG2 += g * g;
                meanB2 += b * b;

                // xi scales the column into 11 bins and yi scales the row into 10. Since y < width
                // and x < height, both stay in range; column 150 of 300 lands in bin 150 * 11 /
                // 300 = 5.
                int xi = y * yuvBins[0].length / width;
                int yi = x * yuvBins.length / height;
                yuvCounts[yi][xi]++;
                yuvBins[yi][xi] += l;
            }
        }

        addLatestLog(times, startTimestamp, "exposure_histogram1");
        // Turns the sums into means; the squared means feed the variance-based deviations below.
        meanL /= sampleSize;
        meanL2 /= sampleSize;
        ratioBlack /= sampleSize;
        ratioWhite /= sampleSize;
        meanR /= sampleSize;
        meanG /= sampleSize;
        meanB /= sampleSize;
        meanR2 /= sampleSize;
        meanG2 /= sampleSize;
        meanB2 /= sampleSize;

        // Normalised luma histogram in which each of the 256 entries is a fraction of the sample
        // count.
        List<Float> histogramY = new ArrayList<>();
        for (int i = 0; i < 256; i++) {
            histogramY.add(histogram255Y[i] / sampleSize);
        }

        addLatestLog(times, startTimestamp, "exposure_histogram2");
        // Standard deviation per channel, computed as the square root of the mean square minus the
        // squared mean.
        float stdR = (float) Math.sqrt(meanR2 - meanR * meanR);
        float stdG = (float) Math.sqrt(meanG2 - meanG * meanG);
        float stdB = (float) Math.sqrt(meanB2 - meanB * meanB);

        float[] mean = new float[]{meanR, meanG, meanB};
        // These floored deviations divide the centred channel values in the grid pass below.
        float[] std = new float[]{Math.max(stdR, thresholdStdRGB), Math.max(stdG, thresholdStdRGB), Math.max(stdB, thresholdStdRGB)};

        // Contrast is the standard deviation of luma. The clipped fractions are subtracted from it
        // before it is scaled by 20 and 1 is added. With contrast 0.2, 5% white and no black
        // samples, (0.2 - 0.05) * 20 + 1 = 4, which rates 4; a contrast of 0.25 with no clipping
        // gives 6 and is capped at 5.
        float contrast = (float) Math.sqrt(meanL2 - meanL * meanL);
        float score = roundToScale((contrast - ratioWhite - ratioBlack) * 10 * 2 + 1);
        all.put("metric_exposure", score);
        addLatestLog(times, startTimestamp, "metric_exposure");

        // Stores whatever ImageStatistics.analyze returns for the unpacked pixel array under
        // param_aec.
        all.put("param_aec", ImageStatistics.analyze(data, width, height));
        addLatestLog(times, startTimestamp, "aec");

        List<Float> features1 = new ArrayList<>();
        List<Float> features2 = new ArrayList<>();

        // Accumulators for a 10 by 10 grid: R sums raw channel values, D sums values centred on
        // the image mean and divided by the floored deviation, and w counts the additions.
        int[][] w = new int[10][10];
        float[][][] R = new float[10][10][3];
        float[][][] D = new float[10][10][3];

        for (int x = averageWindow / 2; x < height - averageWindow / 2; x += averageWindow) {
            for (int y = averageWindow / 2; y < width - averageWindow / 2; y += averageWindow) {
                int pixel = LogTextBuilderUtils.pixelOffset(y, 4, x * 4 * width, 1);
                int max = Math.max(data[pixel], Math.max(data[pixel + 1], data[pixel + 2]));
                int min = Math.min(data[pixel], Math.min(data[pixel + 1], data[pixel + 2]));
                // Row x and column y are scaled to grid indices by integer division, so Math.floor
                // has nothing left to round; row 150 of 200 lands in cell 150 * 10 / 200 = 7.
                int i0 = (int) Math.floor(x * 10 / height);
                int j0 = (int) Math.floor(y * 10 / width);

                for (int channel = 0; channel < 3; channel++) {
                    float value = data[pixel + channel] / 255.0f;
                    R[i0][j0][channel] += data[pixel + channel] / 255.0f;

                    float normalized = (value - mean[channel]) / std[channel];
                    D[i0][j0][channel] += normalized;
                    // w grows once per channel, three times per sample, so the division below
                    // spreads each channel sum over three times the cell's sample count. A cell
                    // with 5 samples whose red values sum to 2.5 gets R = 2.5 / 15, about 0.167.
                    w[i0][j0]++;
                }
            }
        }

        for (int i0 = 0; i0 < 10; i0++) {
            for (int j0 = 0; j0 < 10; j0++) {
                for (int channel = 0; channel < 3; channel++) {
                    // The added 1e-6 keeps an empty cell at 0 instead of dividing by zero. Both
                    // lists receive 300 values each, in row, column and channel order.
                    R[i0][j0][channel] = R[i0][j0][channel] / (w[i0][j0] + 1e-6f);
                    D[i0][j0][channel] = D[i0][j0][channel] / (w[i0][j0] + 1e-6f);
                    features2.add(R[i0][j0][channel]);
                    features1.add(D[i0][j0][channel]);
                }
            }
        }

        addLatestLog(times, startTimestamp, "downsample");
        // Convolves the unpacked data with the 3 by 3 Laplacian kernel; convData is read below
        // with the same offsets as data.
        Convolution conv = new Convolution(3);
        conv.setKernel(LAPLACIAN_KERNEL);
        int[] convData = Convolution.apply(width, height, data, conv);
        addLatestLog(times, startTimestamp, "vImageConv");
        // The Laplacian image covers every pixel at the reduced resolution, unlike the sampled
        // passes.
        int wXsLaplace = width;
        int hYsLaplace = height;
        List<Float> laplaceImage = new ArrayList<>();
        int[] edgeData = new int[size];

        for (int x = 0; x < hYsLaplace; x++) {
            for (int y = 0; y < wXsLaplace; y++) {
                // laplaceImage gets one weighted response per pixel in row-major order, so row x
                // and column y sit at x * width + y. edgeData holds a truncated integer grey level
                // in the same order for the edge detector.
                int pixel = LogTextBuilderUtils.pixelOffset(y, 4, x * width * 4, 1);
                float l = (float) convData[pixel] * 0.299f + (float) convData[pixel + 1] * 0.587f + (float) convData[pixel + 2] * 0.114f;
                laplaceImage.add(l);
                int il = (int) (0.299f * (float) data[pixel] + 0.587f * (float) data[pixel + 1] + 0.114f * (float) data[pixel + 2]);
                edgeData[x * width + y] = il;
            }
        }

        List<Float> points = new ArrayList<>();
        List<float[]> colors = new ArrayList<>();
        List<float[]> positions = new ArrayList<>();
        List<Float> skinRatios = new ArrayList();
        List<Float> saturationRatios = new ArrayList<>();
        List<Float> satRatiosAggr = new ArrayList<>();

        // Samples every eighth row and column starting at 4 and keeps parallel lists per sample:
        // the Laplacian response, the colour, the position normalised to 0 to 1 with the column
        // first, the skin weight, and the saturation multiplied by the largest channel.
        for (int x = sampleStepAggressive; x < height - sampleStepAggressive; x += 2 * sampleStepAggressive) {
            for (int y = sampleStepAggressive; y < width - sampleStepAggressive; y += 2 * sampleStepAggressive) {
                int pixel = LogTextBuilderUtils.pixelOffset(y, 4, x * 4 * width, 1);

                float r = (float) data[pixel] / 255.0f;
                float g = (float) data[pixel + 1] / 255.0f;
                float b = (float) data[pixel + 2] / 255.0f;

                float ratio = SaliencyScorer.skinWeight(r, g, b);
                float l = Math.max(r, Math.max(g, b));
                float sat = ColorMath.saturation(r, g, b) * l;

                points.add(laplaceImage.get(x * width + y));
                colors.add(new float[]{r, g, b});
                positions.add(new float[]{(float) y / width, (float) x / height});
                skinRatios.add(ratio);
                saturationRatios.add(sat);
                satRatiosAggr.add(0.f);
            }
        }

        // Colourfulness comes from the 96th percentile of the scaled saturation. With 1000 samples
        // the sorted entry at index 960 is taken, and a value of 0.4 gives 1 + 0.4 * 7 = 3.8,
        // which rates 4. An empty list makes the index 0, which fails the size check and yields 1.
        Collections.sort(saturationRatios);
        int ratioIndex = (int) (saturationRatios.size() * 0.96);
        float colorfulness = ratioIndex >= saturationRatios.size() || ratioIndex < 0 ?
                1 : roundToScale(1 + saturationRatios.get(ratioIndex) * 7);

        all.put("metric_colorfulness", colorfulness);
        addLatestLog(times, startTimestamp, "scores_rgb");
        List<Float> clarityD = new ArrayList<>();
        // The clarity window is the central half of the image in each direction: for 300 by 200 it
        // spans rows 50 to 149 and columns 75 to 224, 15000 positions in all.
        int hY = height / 4;
        int hYs = 3 * height / 4;
        int wX = width / 4;
        int wXs = 3 * width / 4;
        int c = 0;
        for (int x = hY; x < hYs; x++) {
            for (int y = wX; y < wXs; y++) {
                // the row above is counted twice
                float d = laplaceImage.get((x - 1) * width + y) + laplaceImage.get((x - 1) * width + y) +
                        laplaceImage.get(x * width + y - 1) + laplaceImage.get(x * width + y + 1) -
                        4.0f * laplaceImage.get(x * width + y);
                // c counts the positions whose second difference of the Laplacian response exceeds
                // 600 in magnitude. Only this count sets the clarity level; clarityD keeps every
                // signed value, and an empty clarityD marks an unusable size.
                float cc = Math.abs(d);
                if (cc > 600) {
                    c++;
                }
                clarityD.add(d);
            }
        }
        // EdgeDetector.detect returns one int per element. A value above 205, so that 255 minus it
        // is under 50, is marked as an edge with 1 in canny2, and every other value with 0.
        int[] canny = EdgeDetector.detect(edgeData, width, height);
        List<Float> canny2 = new ArrayList<>();

        for (int can : canny) {
            int threshold = 50;
            canny2.add(255 - can < threshold ? 1f : 0f);
        }
        // 20x20 edge hash: a cell is set when more than a fifth of its pixels are edges
        List<Integer> aHash = new ArrayList<>();
        // hK is the cell width taken from the image width and wK the cell height taken from the
        // image height, each after subtracting two pixels. For 300 by 200 the cells are 14 wide
        // and 9 tall, so t is 126 and a cell is set at 26 or more edges. When either size is 0, t
        // stays 0 and the cell is 0.
        int hK = (width - 2) / 20;
        int wK = (height - 2) / 20;
        for (int i0 = 0; i0 < 20; i0++) {
            for (int j0 = 0; j0 < 20; j0++) {
                int tmpSum = 0;
                int t = 0;

                for (int i0s = 0; i0s < wK; i0s++) {
                    for (int j0s = 0; j0s < hK; j0s++) {
                        // The column part, j0 * hK + j0s, is added to a row term from
                        // CommonMathUtils.multiplyAddInt, built from cell row i0, cell height wK,
                        // inner row i0s and a row stride of width - 2.
                        tmpSum += canny2.get(j0 * hK + CommonMathUtils.multiplyAddInt(i0, wK, i0s, width - 2) + j0s);
                        t++;
                    }
                }
                aHash.add(tmpSum > t / 5 ? 1 : 0);
            }
        }

        // Stores the 400 bits of the hash grid row by row.
        all.put("param_phash", aHash);
        addLatestLog(times, startTimestamp, "param_phash");

        // An empty clarity list means the central window had no rows or columns, as with a 1-pixel
        // side. The image is removed, and no clarity, face or overall rating is added.
        if (clarityD.isEmpty()) {
            all.put("removal_reason", "bad image size");
            return markRemoved(all);
        }

        // Thresholds on c: more than 200 gives 5, 76 to 200 gives 4, 46 to 75 gives 3, 26 to 45
        // gives 2, 6 to 25 gives 1, and 5 or fewer gives 0; c = 80 rates 4.
        float clarityLevel = c > 200 ? 5 : (c > 75 ? 4 : (c > 45 ? 3 : (c > 25 ? 2 : (c > 5 ? 1 : 0))));
        // Unlike the other removal paths, this one does not return. metric_clarity is set to 1 on
        // the map and analysis continues, so the final rating_all replaces the -10000 from
        // markRemoved while tag_removal and removal_reason stay.
        if (clarityLevel <= 0) {
            all.put("removal_reason", "clarity_low");
            markRemoved(all).put("metric_clarity", 1f);
        } else {
            all.put("metric_clarity", clarityLevel);
        }

        addLatestLog(times, startTimestamp, "metric_clarity");

        // Copies the face entries present at this moment; the merge has to come before the overall
        // rating reads metric_emotion.
        all.putAll(faceResult);

        // Only a bitmap that analyze owns is recycled, and after this it must not be read.
        if (bitmapFromFile) {
            bitmap.recycle();
        }

        addLatestLog(times, startTimestamp, "recyle_image");

        // The overall rating is half of a weighted sum in which emotion counts once and the other
        // three metrics count twice. Clarity 4, emotion 3, exposure 4 and colourfulness 4 give (8
        // + 3 + 8 + 8) / 2 = 13.5, and a missing key counts as 0.
        float overall = getFloatOrZero(all, "metric_clarity") * 2 +
                getFloatOrZero(all, "metric_emotion") +
                getFloatOrZero(all, "metric_exposure") * 2 +
                getFloatOrZero(all, "metric_colorfulness") * 2;
        overall = overall / 2f;
        all.put("rating_all", overall);

        addLatestLog(times, startTimestamp, "all_done");

        timingsList(times);
        return all;
    }

    /**
     * Always scales input.bitmap to fit 300 by 300 and returns null when scaling yields null. It
     * passes true so that analyze recycles the scaled bitmap, and reports the stored width and
     * height from input as the image size rather than those of the bitmap.
     */
    public static Map<String, Object> analyzeInput(Context context, boolean blanket, boolean iPhone, ImageFileInfo input) {
        Bitmap bitmap = BitmapScaler.scale(input.bitmap, 300, 300);
        if (bitmap == null) {
            return null;
        }
        return analyze(context, blanket, iPhone, bitmap, input.width, input.height, true);
    }

    /**
     * Sets tag_removal to 1 and rating_all to -10000, then returns the same map so the caller can
     * return it directly or chain another put.
     */
    private static Map<String, Object> markRemoved(Map<String, Object> all) {
        all.put("tag_removal", 1);
        all.put("rating_all", -10000f);
        return all;
    }

    /**
     * Starts detection through FaceGeometry.detect. The listener converts each VisionDetRet into a
     * DetectedFace with its landmark list and a bounds rectangle from left, top, right and bottom.
     * The bitmap size is captured as floats beforehand so the listener can pass it on; faceResult
     * is only written when the listener runs, through addFaceMetrics.
     */
    public static void detectFaces(Context context, Bitmap bitmap, final Map<String, Object> faceResult) {
        final float width = bitmap.getWidth();
        final float height = bitmap.getHeight();

        FaceGeometry.detect(context, bitmap, new FaceGeometry.FaceDetectionListener() {
            @Override
            public void onDetected(List<VisionDetRet> results) {
                List<DetectedFace> faces = new ArrayList<>();
                for(VisionDetRet face : results) {
                    DetectedFace detectedFace = new DetectedFace();
                    detectedFace.landmarks = face.getFaceLandmarks();
                    detectedFace.bounds = new Rect(face.getLeft(), face.getTop(), face.getRight(),
                            face.getBottom());

                    faces.add(detectedFace);
                }

                addFaceMetrics(faceResult, width, height, faces);
            }
        });
    }

    /**
     * The raw Map and List parameters accept any map and list without checks; the list must still
     * hold DetectedFace objects, because the comparator in fillFaceMetrics casts each element.
     */
    public static void addFaceMetrics(Map map, float width, float height, List faces) {
        fillFaceMetrics(map, width, height, faces);
    }

    /**
     * Leaves result untouched when either list is null or their sizes differ. Faces whose landmark
     * list is not exactly 106 points long are dropped, and the rest pair with the rectangle at the
     * same index. Even when all faces are dropped, fillFaceMetrics still runs and writes a face
     * count of 0 with zero metrics.
     */
    public static void analyzeFaces(Map<String, Object> result, float width, float height,
                                    List<List<PointF>> facePoints, List<Rect> bounds) {
        if (facePoints == null || bounds == null || facePoints.size() != bounds.size()) {
            return;
        }

        List<DetectedFace> faces = new ArrayList<>();
        for (int i = 0; i < facePoints.size(); i++) {
            List<PointF> points = facePoints.get(i);
            if (points.size() == 106) {
                faces.add(buildDetectedFace(points, bounds.get(i)));
            }
        }

        fillFaceMetrics(result, width, height, faces);
    }

    /**
     * Records the milliseconds elapsed since startTime under key; logging the same key twice keeps
     * only the later time.
     */
    private static void addLatestLog(Map<String, Long> logs, long startTime, String key) {
        long now = System.currentTimeMillis();
        long timeElapsed = now - startTime;
        logs.put(key, timeElapsed);
    }

    /**
     * Turns the timings map into two-element lists of step name and elapsed milliseconds, in the
     * iteration order of the HashMap rather than the order in which the steps ran.
     */
    private static List<List<Object>> timingsList(Map<String, Long> timings) {
        List<List<Object>> list = new ArrayList<>();
        for (String timing : timings.keySet()) {
            List<Object> obj = new ArrayList<>();
            obj.add(timing);
            obj.add(timings.get(timing));
            list.add(obj);
        }
        return list;
    }

    /**
     * Writes per-face data, a face count, metric_faces and metric_emotion into result.
     * metric_faces is the best single-face score (twice the face area plus the smile, minus one
     * per closed eye), less a group penalty and floored at 0. metric_emotion rounds the logarithm
     * of the averaged emotionScore plus the face count. The faces list is sorted in place.
     */
    private static void fillFaceMetrics(Map<String, Object> result, float width, float height,
                                        List<DetectedFace> faces) {
        // metrics
        float score = 0.f;
        int faceCount = 0;
        List<Map> facesData = new ArrayList<>();
        List<Rect> boundsHistory = new ArrayList<>();
        float total = 0.f;
        boolean overlapping = false;

        // largest faces first
        Collections.sort(faces, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                DetectedFace w1 = (DetectedFace) lhs;
                DetectedFace w2 = (DetectedFace) rhs;
                int area1 = w1.bounds.width() * w1.bounds.height();
                int area2 = w2.bounds.width() * w2.bounds.height();
                return area1 > area2 ? -1 : (area1 < area2 ? 1 : 0);
            }
        });

        for(DetectedFace face : faces) {
            // Rect.intersects requires a shared area, so faces whose edges only touch do not count
            // as overlapping.
            for(Rect bound : boundsHistory) {
                if (Rect.intersects(bound, face.bounds)) {
                    overlapping = true;
                }
            }
            boundsHistory.add(face.bounds);

            Map<String, Object> faceData = new HashMap<>();
            List<Point> points = face.landmarks;
            // Eye centres come from landmark positions 36 to 41 and 42 to 47, and the mouth
            // position from landmark 66, so every landmark list needs at least 67 entries.
            Point leftEye = FaceGeometry.eyeCenter(points.get(36), points.get(37),
                    points.get(38), points.get(39), points.get(40), points.get(41));
            Map<String, Float> leftPositionData = new HashMap<>();
            leftPositionData.put("x", (float) leftEye.x);
            leftPositionData.put("y", (float) leftEye.y);
            faceData.put("leftEyePosition", leftPositionData);
            Point rightEye = FaceGeometry.eyeCenter(points.get(42), points.get(43),
                    points.get(44), points.get(45), points.get(46), points.get(47));
            Map<String, Float> rightPositionData = new HashMap<>();
            rightPositionData.put("x", (float) rightEye.x);
            rightPositionData.put("y", (float) rightEye.y);
            faceData.put("rightEyePosition", rightPositionData);
            Map<String, Float> mouthPositionData = new HashMap<>();
            mouthPositionData.put("x", (float) points.get(66).x);
            mouthPositionData.put("y", (float) points.get(66).y);
            faceData.put("mouthPosition", mouthPositionData);

            faceData.put("angle", FaceGeometry.faceAngle(points));
            Map<String, Float> boundsData = new HashMap<>();
            boundsData.put("x", (float) face.bounds.left);
            boundsData.put("y", (float) face.bounds.top);
            // Width and height are stored as magnitudes, so a rectangle whose right edge lies
            // before its left still gives a positive size; x and y are the raw left and top
            // values.
            boundsData.put("width", (float) Math.abs(face.bounds.width()));
            boundsData.put("height", (float) Math.abs(face.bounds.height()));
            faceData.put("bounds", boundsData);

            float smile = FaceGeometry.smileScore(points);
            float leftEyeClosed = FaceGeometry.isLeftEyeClosed(points) ? 1f : 0f;
            float rightEyeClosed = FaceGeometry.isRightEyeClosed(points) ? 1f : 0f;
            // Without a valid image size, the face area defaults to 0.5 instead of being measured
            // against width * height.
            float faceArea = width <= 0 || height <= 0 ? 0.5f : FaceGeometry.faceArea(points, width * height);

            // Keeps the best score over all faces: a face with area 0.3, smile 0.8 and open eyes
            // scores 2 * 0.3 + 0.8 = 1.4.
            score = Math.max(score, 1 * (-1f * rightEyeClosed + leftEyeClosed * -1f) + (2f * faceArea + smile));

            faceData.put("smileRating", smile);
            faceData.put("leftEyeClosed", leftEyeClosed);
            faceData.put("rightEyeClosed", rightEyeClosed);
            faceData.put("faceArea", faceArea);

            FaceExpression expression = new FaceExpression();
            expression.smile = smile;
            expression.leftEyeClosed = leftEyeClosed;
            expression.rightEyeClosed = rightEyeClosed;
            total += emotionScore(expression);

            facesData.add(faceData);
            faceCount++;
        }

        // Overlap costs 2 and several separate faces cost 1, and the two penalties never combine.
        // Two non-overlapping faces with a best score of 1.4 end at 0.4, and any negative result
        // is raised to 0.
        if (overlapping) {
            score -= 2;
        } else if (faceCount > 1) {
            score -= 1;
        }

        score = Math.max(score, 0);

        result.put("feature_faces", facesData);
        result.put("count_face", faceCount);

        // With at least one face, the averaged emotion goes through ln(total + faceCount) * 2 + 1.
        // One face with smile 0.8 and open eyes averages 2.8, and ln(3.8) is about 1.335, giving
        // about 3.67 and a rating of 4. With no faces both metrics are 0, which adds nothing to
        // the overall rating.
        if (faceCount >= 1) {
            total /= faceCount;
            result.put("metric_emotion", roundToScale((float) (Math.log(total + faceCount) * 2 + 1)));
            result.put("metric_faces", score);
        } else {
            result.put("metric_emotion", 0.f);
            result.put("metric_faces", 0.f);
        }
    }
}
