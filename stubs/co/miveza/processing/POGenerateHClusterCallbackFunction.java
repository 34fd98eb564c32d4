// Stand-in for the face and image processing SDK (outside code that no registry serves): only what the app calls.
package co.miveza.processing;

/** Hears how far hierarchical clustering of photos has got, from 0 to 1. */
public interface POGenerateHClusterCallbackFunction {
    void progress(double progress);
}
