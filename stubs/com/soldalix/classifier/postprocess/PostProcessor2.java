package com.soldalix.classifier.postprocess;

import java.util.List;
import java.util.Map;

/** Turns accumulated model scores into the labels reported for a task, best first. */
public interface PostProcessor2 {
    List<Map.Entry<String, Float>> getResult();
}
