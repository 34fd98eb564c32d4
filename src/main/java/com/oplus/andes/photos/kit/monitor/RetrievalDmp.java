/*
 * Shared SearchStep singleton standing for the dmp retrieval stage.
 */
package com.oplus.andes.photos.kit.monitor;

import org.jetbrains.annotations.NotNull;

/**
 * description: dmp 检索
 **/
public final class RetrievalDmp extends SearchStep {

    /**
     * 单例模式
     */
    @NotNull
    public static final RetrievalDmp INSTANCE = new RetrievalDmp();

    /**
     * 构造方法
     */
    public RetrievalDmp() {
        // The code and label are constants, the same for every instance.
        super(0x2000, "RETRIEVAL_DMP");
    }
}
