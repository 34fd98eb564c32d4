// Stand-in for the face and image processing SDK (outside code that no registry serves): only what the app calls.
package co.miveza.processing.entities;

import java.util.HashMap;
import java.util.Map;

/** One rated photo: its file and the feature map the quality scorer produced for it. */
public class ResultItem {
    public String filePath;
    public Map<String, Object> features = new HashMap<>();

    @Override
    public String toString() {
        return "ResultItem{filePath=" + filePath + ", features=" + features + "}";
    }
}
