// Stand-in for the media creator SDK's FFT: a radix-2 real FFT with an optional Hann window; the
// spectrum holds the magnitudes of bins 0..n/2.
package com.oplus.tblcreator.transcoder.common.algorithm;

public class FFT {
    public static final int NONE = 0;
    public static final int HANN = 1;

    private final int size;
    private final float sampleRate;
    private final float[] spectrum;
    private final float[] re;
    private final float[] im;
    private float[] window;

    public FFT(int size, float sampleRate) {
        if (size <= 0 || (size & (size - 1)) != 0) {
            throw new IllegalArgumentException("FFT size must be a power of two: " + size);
        }
        this.size = size;
        this.sampleRate = sampleRate;
        this.spectrum = new float[size / 2 + 1];
        this.re = new float[size];
        this.im = new float[size];
    }

    public float getSampleRate() { return sampleRate; }

    public void window(int type) {
        if (type == HANN) {
            window = new float[size];
            for (int i = 0; i < size; i++) {
                window[i] = (float) (0.5 * (1 - Math.cos(2 * Math.PI * i / (size - 1))));
            }
        } else {
            window = null;
        }
    }

    public float[] getSpectrum() { return spectrum; }

    /** Transforms [samples] (zero-padded or cut to the size) and fills the spectrum. */
    public void forward(float[] samples) {
        for (int i = 0; i < size; i++) {
            float v = i < samples.length ? samples[i] : 0f;
            re[i] = window == null ? v : v * window[i];
            im[i] = 0f;
        }
        for (int i = 1, j = 0; i < size; i++) {
            int bit = size >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                float t = re[i];
                re[i] = re[j];
                re[j] = t;
            }
        }
        for (int len = 2; len <= size; len <<= 1) {
            double angle = -2 * Math.PI / len;
            float wr = (float) Math.cos(angle);
            float wi = (float) Math.sin(angle);
            for (int i = 0; i < size; i += len) {
                float cr = 1f;
                float ci = 0f;
                for (int k = 0; k < len / 2; k++) {
                    int a = i + k;
                    int b = a + len / 2;
                    float tr = re[b] * cr - im[b] * ci;
                    float ti = re[b] * ci + im[b] * cr;
                    re[b] = re[a] - tr;
                    im[b] = im[a] - ti;
                    re[a] += tr;
                    im[a] += ti;
                    float ncr = cr * wr - ci * wi;
                    ci = cr * wi + ci * wr;
                    cr = ncr;
                }
            }
        }
        for (int i = 0; i <= size / 2; i++) {
            spectrum[i] = (float) Math.sqrt(re[i] * re[i] + im[i] * im[i]);
        }
    }
}
