/*
 * Samples pixels on a sparse grid and builds lightness, saturation and hue histograms. These give
 * a mean lightness, highlight and shadow means and an average saturation. ColorMath.computeRatio
 * compares each mean with a fixed target to give signed strengths for exposure, highlights,
 * shadows and vibrance. Clarity, dehaze and gamma are then derived from those strengths, and
 * everything goes into one string-keyed map together with the raw means and the hue histogram.
 */
package co.miveza.processing;

import java.util.HashMap;
import java.util.Map;

public class ImageStatistics {
    private static int sampleStep = 5;
    private static int borderMargin = 2;
    private static float exposureTarget = 0.6f;
    private static float highlightsTarget = 0.8f;
    private static float shadowsTarget = 0.3f;
    private static float vibranceTarget = 0.7f;
    private static float clarityTarget = 0.8f;
    private static float contrastTarget = 0.6f;

    public static Map<String, Object> analyze(int[] data, int width, int height) {
        int i;
        float lightness;
        float saturation;

        // Twenty bins plus one extra, so a value of exactly 1.0 (floor(1.0 * 20) = 20) still has a
        // slot.
        int nHistLocal = 20;

        float[] lightnessArr = new float[nHistLocal + 1];
        float[] hueHistogram = new float[nHistLocal + 1];
        float[] saturationArr = new float[nHistLocal + 1];
        float[] hueArr = new float[nHistLocal + 1];

        int sampleStep = ImageStatistics.sampleStep;
        // Each sample weighs 1 / ((height*width/step)/step) in integer math, so each histogram
        // sums to about 1. A 100x100 image gives 1/400, and its grid x, y = 2, 7, …, 97 yields
        // exactly 400 samples.
        float normalizeWeight = (float) 1 / (float) (((height * width / sampleStep) / sampleStep));

        float r, g, b, h, min, max, c, l;
        for (int y = borderMargin; y < height - borderMargin; y += sampleStep) {
            for (int x = borderMargin; x < width - borderMargin; x += sampleStep) {
                // Four ints per pixel, row by row; only the first three are read, as red, green
                // and blue in 0..255.
                int index = y * 4 * width + 4 * x;

                r = data[index];
                g = data[index + 1];
                b = data[index + 2];

                r /= 255f;
                g /= 255f;
                b /= 255f;

                min = Math.min(r, Math.min(g, b));
                max = Math.max(r, Math.max(g, b));
                c = max - min;

                l = max + min;

                // HSL saturation. min(l, 2-l) is never below c, so the value stays under 1, and
                // the epsilon turns black's 0/0 into 0.
                saturation = c / (Math.min(l, (float) 2.0 - max - min) + (float) 0.000001);

                if (Math.abs(c) > 0.000001) {
                    if (r == max) {
                        // With red as the maximum and g < b, adding 1 wraps the hue, so it stays
                        // in [0, 1) and the bin index stays within 0..19.
                        h = (float) (g - b) / c / (float) 6.0 + ((g < b) ? (float) 1.0 : (float) 0.0);
                    } else if (g == max) {
                        h = ((float) (b - r) / c + (float) 2.0) / (float) 6.0;
                    } else {
                        h = ((float) (r - g) / c + (float) 4.0) / (float) 6.0;
                    }
                } else {
                    h = (float) 0.0;
                }

                lightness = (float) (l / 2.0);

                i = (int) Math.floor(lightness * (float) nHistLocal);
                lightnessArr[i] += normalizeWeight;

                i = (int) Math.floor(saturation * (float) nHistLocal);
                saturationArr[i] += normalizeWeight;

                i = (int) Math.floor(h * (float) nHistLocal);
                hueArr[i] += normalizeWeight;
            }
        }

        float weightedLightnessSum = 0;
        float shadowsNum = 0;
        float shadowsDenom = 0;
        float highlightsNum = 0;
        float highlightsDenom = 0;
        float saturationSum = 0;

        for (i = 0; i <= nHistLocal; i++) {
            // Bin centre, clamped so the overflow bin 20 (centre 1.025) counts as 1.0; the sum
            // below approximates the mean lightness.
            lightness = Math.min(1.0f, (i + 0.5f) / nHistLocal);
            weightedLightnessSum += lightnessArr[i] * lightness;

            float x = lightness - 1.0f;
            // Gaussian weight of 1 at lightness 1 that falls to e^-4 ≈ 0.018 at 0, so
            // highlightsMean leans toward bright bins; the shadow weight mirrors it around 0.
            float a = (float) Math.exp(-4 * (x * x));
            highlightsNum += a * lightnessArr[i] * lightness;
            highlightsDenom += a * lightnessArr[i];

            a = (float) Math.exp(-4 * (lightness * lightness));
            shadowsNum += a * lightnessArr[i] * lightness;
            shadowsDenom += a * lightnessArr[i];


            saturationSum += lightness * saturationArr[i];

            hueHistogram[i] = hueArr[i];
        }

        // The epsilon stops an empty histogram from dividing by zero; the mean then comes out 0.
        float shadowsMean = (float) (shadowsNum / (shadowsDenom + 0.00001));
        float highlightsMean = (float) (highlightsNum / (highlightsDenom + 0.00001));
        float mean = weightedLightnessSum;

        float exposure_score_ratio = ColorMath.computeRatio(mean, ImageStatistics.exposureTarget);
        float highlights_score_ratio = ColorMath.computeRatio(highlightsMean, highlightsTarget);
        float shadows_score_ratio = ColorMath.computeRatio(shadowsMean, shadowsTarget);

        float saturation_score_ratio = ColorMath.computeRatio(saturationSum, vibranceTarget);

        float clarity_score_ratio = Math.min(0.3f, highlights_score_ratio);
        // Blend of the exposure and highlight ratios, clamped to [0, 1]: 0.43*0.4 + 0.2*0.9 ≈
        // 0.35.
        float dehaze_score_ratio = Math.max(0.0f, Math.min(exposure_score_ratio * 0.4f + highlights_score_ratio * 0.9f, 1f));

        float gamma = 0;
        // Gamma is set only when the two ratios together reach 0.1, and it then opposes exposure:
        // an exposure ratio of 0.43 gives about -0.15.
        if (exposure_score_ratio + highlights_score_ratio >= 0.1) {
            gamma = exposure_score_ratio * -0.35f;
        }

        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("exposure", exposure_score_ratio);
        resultMap.put("highlights", highlights_score_ratio);
        resultMap.put("shadows", shadows_score_ratio);
        resultMap.put("vibrance", saturation_score_ratio);
        resultMap.put("clarity", clarity_score_ratio);
        resultMap.put("dehaze", dehaze_score_ratio);
        resultMap.put("gamma", gamma);

        resultMap.put("exposure_mean", mean);
        resultMap.put("highlights_mean", highlightsMean);
        resultMap.put("shadows_mean", shadowsMean);
        resultMap.put("saturation_mean", saturationSum);

        resultMap.put("hue_histogram", hueHistogram);
        return resultMap;

    }
}
