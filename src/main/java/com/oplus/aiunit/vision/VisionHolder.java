package com.oplus.aiunit.vision;

/**
 * One change of a paging source: its kind ("size_update" or "content_update").
 */
public final class VisionHolder {
    public String type;
}
