/*
 * Runs one fully connected step: each output is the dot product of the input with one weight row,
 * plus that output's entry from the scale list, with negatives clipped to zero.
 */
package com.oplus.andes.photos.kit.search.data;

import java.util.ArrayList;
import java.util.List;

public class DenseLayer {
    public List<List<List<Float>>> layerWeights = new ArrayList<>();
    public List<List<Float>> weights = new ArrayList<>();
    public float scale = 0;
    public String tag = "0";
    public int index;

    public float[] denseForward(float[] input, List<List<Float>> layerWeight, List<Float> scale) {
        int out = layerWeight.size();
        if (out == 0) {
            return new float[]{};
        }
        // Row width comes from row 0 only, so every row, the input and the scale list must be at
        // least as long as needed, or indexing throws.
        int inSize = layerWeight.get(0).size();
        float[] ret = new float[out];
        for (int out_i = 0; out_i < out; out_i++) {
            ret[out_i] = 0;
            for (int in_i = 0; in_i < inSize; in_i++) {
                ret[out_i] += input[in_i] * layerWeight.get(out_i).get(in_i);
            }
            ret[out_i] += scale.get(out_i);
            ret[out_i] = Math.max(ret[out_i], 0);

        }
        return ret;
    }
}
