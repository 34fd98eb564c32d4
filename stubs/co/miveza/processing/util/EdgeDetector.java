// Stand-in for the face and image processing SDK (outside code that no registry serves): only what the app calls.
package co.miveza.processing.util;

/**
 * Edge strength of a grey image (one 0..255 value per pixel, row-major): Sobel gradient magnitude
 * with non-maximum suppression along the gradient, clamped to 0..255. Border pixels are 0.
 */
public final class EdgeDetector {
    private EdgeDetector() {}

    public static int[] detect(int[] gray, int width, int height) {
        int n = width * height;
        double[] mag = new double[n];
        int[] dir = new int[n];
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                int gx = -gray[i - width - 1] - 2 * gray[i - 1] - gray[i + width - 1]
                        + gray[i - width + 1] + 2 * gray[i + 1] + gray[i + width + 1];
                int gy = -gray[i - width - 1] - 2 * gray[i - width] - gray[i - width + 1]
                        + gray[i + width - 1] + 2 * gray[i + width] + gray[i + width + 1];
                mag[i] = Math.sqrt(gx * (double) gx + gy * (double) gy);
                double angle = Math.toDegrees(Math.atan2(gy, gx));
                if (angle < 0) angle += 180;
                dir[i] = angle < 22.5 || angle >= 157.5 ? 0 : angle < 67.5 ? 45 : angle < 112.5 ? 90 : 135;
            }
        }
        int[] out = new int[n];
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                double a;
                double b;
                switch (dir[i]) {
                    case 0: a = mag[i - 1]; b = mag[i + 1]; break;
                    case 45: a = mag[i - width + 1]; b = mag[i + width - 1]; break;
                    case 90: a = mag[i - width]; b = mag[i + width]; break;
                    default: a = mag[i - width - 1]; b = mag[i + width + 1]; break;
                }
                if (mag[i] >= a && mag[i] >= b) {
                    out[i] = (int) Math.min(255, Math.round(mag[i]));
                }
            }
        }
        return out;
    }
}
