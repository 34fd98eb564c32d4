// Stand-in for the classifier SDK (outside code that no registry serves): only what the app calls.
package com.soldalix.tflite;

/** Inference settings. */
public final class Config {
    public enum Device { CPU, GPU, NNAPI, DSP }

    private Config() {}
}
