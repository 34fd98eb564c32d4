/*
 * Shared SearchStep singleton standing for the error correction parsing stage.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: 解析纠错接口
 **/
public final class ParseCorrection extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final ParseCorrection INSTANCE = new ParseCorrection();

    /**
     * 构造
     */
    public ParseCorrection() {
        // Passes a fixed code and label, the same for all instances.
        super(0x0600, "PARSE_CORRECTION");
    }
}
