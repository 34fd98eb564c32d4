package com.soldalix.tflite;

/** Inference settings. */
public final class Config {
    public enum Device { CPU, GPU, NNAPI, DSP }

    private Config() {}
}
