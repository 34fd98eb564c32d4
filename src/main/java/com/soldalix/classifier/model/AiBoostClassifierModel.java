/*
 * Runs an image classifier through the AiBoost runtime on a fixed 1x336x336x3 input. The
 * constructor maps the requested device to CPU or GPU, builds the engine from the model bytes, and
 * keeps the engine's first input and output tensor buffers. infer fills that input buffer from a
 * Mat's pixels, runs the engine, and copies the output out as floats. close releases the engine,
 * and any failure during construction is logged and rethrown unchecked.
 */
package com.soldalix.classifier.model;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ai.aiboost.AiBoostInterface;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.soldalix.classifier.util.Util;
import com.soldalix.opencv.MatConverter;
import com.soldalix.tflite.Config;
import com.soldalix.util.BufferUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class AiBoostClassifierModel extends ClassifierModel {
    public static final String TAG = "oua_a";
    /**
     * Batch of 1, 336 rows, 336 columns, 3 channels, which matches the height and width set in the
     * constructor.
     */
    public int[][] inputShape = new int[][]{{1, 336, 336, 3}};
    public final AiBoostInterface aiboost;
    public final ByteBuffer inputBuffer;
    public final ByteBuffer outputBuffer;


    public AiBoostClassifierModel(@NonNull final Context context, final String modelName, final String modelPassword, final Config.Device device, final int num_threads, final String md5Check) {
        super(context, modelName, md5Check);
        height = 336;
        width = 336;
        try {
            AiBoostInterface.Options options = new AiBoostInterface.Options();
            options.setNumThreads(num_threads);
            AiBoostInterface.Device d;
            // Only GPU selects the GPU; every other device value falls through to the default and
            // runs on the CPU.
            switch (device) {
                default:
                    d = AiBoostInterface.Device.CPU;
                    break;
                case GPU:
                    d = AiBoostInterface.Device.GPU;
                    break;
            }

            options.setDeviceType(d);
            ByteBuffer modelByteBuffer = Util.b(modelName, modelPassword, context, md5Check);
            aiboost = new AiBoostInterface(modelByteBuffer, inputShape, options);
            // Both tensor buffers are created once here and reused by every infer call, so calls
            // to infer must not overlap.
            inputBuffer = aiboost.getInputTensor(0);
            outputBuffer = aiboost.getOutputTensor(0);
        } catch (Exception e) {
            Log.e(TAG, "Create " + TAG + " failed!", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public float[] infer(Mat mat) {
        ((Buffer) inputBuffer).rewind();
        // Only 8-bit unsigned and 32-bit float Mats can be fed to the model
        switch (CvType.depth(mat.type())) {
            case CvType.CV_8U:
                BufferUtil.addByte(inputBuffer, (byte[]) MatConverter.toArray(mat));
                break;
            case CvType.CV_32F:
                BufferUtil.addFloat(inputBuffer, (float[]) MatConverter.toArray(mat));
                break;
            default:
                throw new UnsupportedOperationException(LogTextBuilderUtils.newLogBuilder("Unknown Mat data type").append(mat.type()).toString());
        }
        ((Buffer) outputBuffer).rewind();
        aiboost.runWithOutInputOutput();
        // After the rewind, remaining spans the whole output, so a 4000-byte output yields 1000
        // floats.
        int size = outputBuffer.remaining() / Float.BYTES;
        float[] arr = new float[size];
        for (int i = 0; i < size; i++) {
            arr[i] = outputBuffer.getFloat();
        }
        return arr;
    }

    @Override
    public void close() {
        aiboost.close();
    }
}
