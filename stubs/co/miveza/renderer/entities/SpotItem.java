// Stand-in for the filter renderer's spot (blemish) retouch: a round spot, the place its patch is copied from,
// its size and its feather.
package co.miveza.renderer.entities;

import java.util.Arrays;

public class SpotItem {
    public float[] position = new float[2];
    public float[] sourcePosition = new float[2];
    public float[] size = new float[2];
    public float feather;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SpotItem)) {
            return false;
        }
        SpotItem other = (SpotItem) o;
        return feather == other.feather && Arrays.equals(position, other.position)
                && Arrays.equals(sourcePosition, other.sourcePosition) && Arrays.equals(size, other.size);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * Arrays.hashCode(position) + Arrays.hashCode(sourcePosition)) + Arrays.hashCode(size))
                + Float.hashCode(feather);
    }
}
