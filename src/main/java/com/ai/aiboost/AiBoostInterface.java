package com.ai.aiboost;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a native model through AiBoostWrapperNew. Every accessor except run throws
 * IllegalStateException once close() has cleared the wrapper.
 */
public final class AiBoostInterface {
    /**
     * Defaults are one thread, CPU, PSL0, empty paths and names, and zero GPU queue settings. Each
     * setter returns this so calls can be chained.
     */
    public static class Options {
        public int numThreads = 1;
        public Device deviceType = Device.CPU;
        public PowerSaveLevel powerSaveLevel = PowerSaveLevel.PSL0;
        public String nativeLibPath = "";
        public String nnapiAccName = "";
        public String cachePath = "";
        public int gpuCommQueueCounts = 0;
        public int gpuCommQueueInterval = 0;

        public Options setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Options setDeviceType(Device deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Options setGPUCommQueueCounts(int cnt) {
            this.gpuCommQueueCounts = cnt;
            return this;
        }

        public Options setGPUCommQueueInterval(int interval) {
            this.gpuCommQueueInterval = interval;
            return this;
        }

        public Options setNNAPIAccName(String name) {
            nnapiAccName = name;
            return this;
        }

        public Options setNativeLibPath(String nativeLibPath) {
            this.nativeLibPath = nativeLibPath;
            return this;
        }

        public Options setNumThreads(int numThreads) {
            this.numThreads = numThreads;
            return this;
        }

        public Options setPowerSaveLevel(PowerSaveLevel level) {
            this.powerSaveLevel = level;
            return this;
        }
    }

    public static class QuantizationParams {
        public QuantizationParams(float scale, int zeroPoint) {
            this.scale = scale;
            this.zeroPoint = zeroPoint;
        }

        public float getScale() { return scale; }

        public int getZeroPoint() { return zeroPoint; }

        public float scale;
        public int zeroPoint;
    }

    public enum DataType {
        /**
         * Each constant carries a fixed numeric code, and UNKOWN maps to -1. The codes follow
         * declaration order except for that last entry.
         */
        UINT8(0), FP32(1), INT32(2), INT8(3), FP16(4), UNKOWN(-1);

        public int getValue() {
            return value;
        }

        private DataType(int value) {
            this.value = value;
        }

        private int value;
    }

    /**
     * Null means closed; checkNotClosed relies on this field.
     */
    public AiBoostWrapperNew wrapper;

    public final void checkNotClosed() {
        if (wrapper == null) {
            throw new IllegalStateException(
                "Internal error: The Interpreter has already been closed.");
        }
    }

    /**
     * AiBoostInterface constructor.
     *
     */
    public AiBoostInterface(ByteBuffer netBin, Object params, Options options) {
        // Options go straight to the wrapper with no validation here.
        wrapper = new AiBoostWrapperNew(netBin, params, options);
    }

    /**
     * Release resources associated with the Interpreter.
     */
    public void close() {
        // A second call does nothing, because the wrapper is already null.
        if (wrapper != null) {
            wrapper.close();
            wrapper = null;
        }
    }

    /**
     * Gets the number of input tensors.
     *
     * @return input tensor count.
     */
    public int getInputTensorCount() {
        checkNotClosed();
        return wrapper.inputNum;
    }

    /**
     * Gets the Tensor associated with the provided input index.
     *
     * @throws IllegalArgumentException if {@code inputIndex} is negative or is
     *                                  not smaller than
     *                                  the number of model inputs.
     * @return input tensor of input index.
     */
    public ByteBuffer getInputTensor(int inputIndex) {
        checkNotClosed();
        // The range is checked here before indexing the buffer array. For example, with 2 inputs
        // only 0 and 1 are valid.
        if (inputIndex < 0 || inputIndex >= wrapper.inputNum) {
            throw new IllegalArgumentException("Invalid input Tensor index: " + inputIndex);
        }
        return wrapper.inputBuffers[inputIndex];
    }

    /**
     * Gets the shape of the specified input.
     *
     * @param InputIndex The index of to be get shape input.
     * @return input shape.
     */
    public int[] getInputTensorShape(int InputIndex) {
        // Unlike getInputTensor, this and the other shape, type and size accessors pass the index
        // to the wrapper unchecked.
        checkNotClosed();
        return wrapper.getInputShape(InputIndex);
    }

    public DataType getInputTensorDataType(int InputIndex) {
        checkNotClosed();
        return wrapper.getInputDataType(InputIndex);
    }

    public int getInputTensorNumElements(int InputIndex) {
        checkNotClosed();
        return wrapper.getInputSize(InputIndex);
    }

    public int getOutputTensorCount() {
        checkNotClosed();
        return wrapper.outputNum;
    }

    public ByteBuffer getOutputTensor(int outputIndex) {
        checkNotClosed();
        if (outputIndex < 0 || outputIndex >= wrapper.outputNum) {
            throw new IllegalArgumentException("Invalid output Tensor index: " + outputIndex);
        }
        return wrapper.outputBuffers[outputIndex];
    }

    public int[] getOutputTensorShape(int OutputIndex) {
        checkNotClosed();
        return wrapper.getOutputShape(OutputIndex);
    }

    public DataType getOutputTensorDataType(int OutputindIndex) {
        checkNotClosed();
        return wrapper.getOutputDataType(OutputindIndex);
    }

    public int getOutputTensorNumElements(int OutputindIndex) {
        checkNotClosed();
        return wrapper.getOutputSize(OutputindIndex);
    }

    public QuantizationParams getOutputTensorQuantParams(int outputIndex) {
        checkNotClosed();
        return wrapper.getOutputQuantizationParams(outputIndex);
    }

    /**
     * Single input/output variant; it only builds the output map and does not run inference.
     */
    public void run(Object input, Object output) {
        Map<Integer, Object> outputs = new HashMap<>();
        outputs.put(0, output);
    }

    /**
     * Runs model inference for model with any number of inputs/outputs.
     *
     * @param inputs  an array of input data, in the same order as the inputs of the model.
     * @param outputs a map from output indices to output data.
     * @throws IllegalStateException if the interpreter is already closed.
     */
    public void runForMultipleInputsOutputs(
            @NonNull Object[] inputs, @NonNull Map<Integer, Object> outputs) {
        checkNotClosed();
        // Inputs follow the model's input order, and outputs are keyed by output index.
        wrapper.run(inputs, outputs);
    }

    public void runWithOutInputOutput() {
        checkNotClosed();
        wrapper.run();
    }

    public enum PowerSaveLevel {
        /**
         * Each level's value equals its position, 0 to 8.
         */
        PSL0(0), PSL1(1), PSL2(2), PSL3(3), PSL4(4), PSL5(5), PSL6(6), PSL7(7), PSL8(8);

        private int value;

        PowerSaveLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Device {
        /**
         * Values follow declaration order, from CPU as 0 to NNAPI as 6.
         */
        CPU(0), GPU(1), QUALCOMM_DSP(2), QUALCOMM_NPU(3), MTK_NPU(4), QUALCOMM_HTP(5), NNAPI(6);

        private int value;

        Device(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
