// Stand-in for the face and image processing SDK (outside code that no registry serves): only what the app calls.
package co.miveza.processing.util;

/**
 * A square convolution kernel and its application to interleaved RGBA channel data (four ints per
 * pixel, row-major). Colour channels are convolved and clamped to 0..255; alpha is kept. Edge
 * pixels use the nearest pixel inside the image.
 */
public class Convolution {
    private final int size;
    private final double[][] kernel;
    private double factor = 1d;
    private double offset = 0d;

    public Convolution(int size) {
        if (size <= 0 || size % 2 == 0) {
            throw new IllegalArgumentException("kernel size must be odd and positive: " + size);
        }
        this.size = size;
        this.kernel = new double[size][size];
        kernel[size / 2][size / 2] = 1d;
    }

    public int getSize() { return size; }

    public void setKernel(double[][] values) {
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                kernel[i][j] = values[i][j];
            }
        }
    }

    public double[][] getKernel() { return kernel; }

    public void setFactor(double factor) { this.factor = factor; }

    public void setOffset(double offset) { this.offset = offset; }

    public static int[] apply(int width, int height, int[] data, Convolution conv) {
        int[] out = new int[data.length];
        int half = conv.size / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int base = (y * width + x) * 4;
                for (int c = 0; c < 3; c++) {
                    double sum = 0d;
                    for (int ky = 0; ky < conv.size; ky++) {
                        int sy = Math.min(height - 1, Math.max(0, y + ky - half));
                        for (int kx = 0; kx < conv.size; kx++) {
                            int sx = Math.min(width - 1, Math.max(0, x + kx - half));
                            sum += conv.kernel[ky][kx] * data[(sy * width + sx) * 4 + c];
                        }
                    }
                    int v = (int) Math.round(sum * conv.factor + conv.offset);
                    out[base + c] = Math.min(255, Math.max(0, v));
                }
                out[base + 3] = data[base + 3];
            }
        }
        return out;
    }
}
