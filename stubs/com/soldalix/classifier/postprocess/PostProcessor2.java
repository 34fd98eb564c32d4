// Stand-in for the classifier SDK (outside code that no registry serves): only what the app calls.
package com.soldalix.classifier.postprocess;

import java.util.List;
import java.util.Map;

/** Turns accumulated model scores into the labels reported for a task, best first. */
public interface PostProcessor2 {
    List<Map.Entry<String, Float>> getResult();
}
