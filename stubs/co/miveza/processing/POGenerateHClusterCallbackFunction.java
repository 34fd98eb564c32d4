package co.miveza.processing;

/** Hears how far hierarchical clustering of photos has got, from 0 to 1. */
public interface POGenerateHClusterCallbackFunction {
    void progress(double progress);
}
