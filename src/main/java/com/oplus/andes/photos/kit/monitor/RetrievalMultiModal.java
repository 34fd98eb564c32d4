/*
 * Multimodal recall search step: passes 8704 and the label RETRIEVAL_MULTIMODAL to SearchStep and
 * shares one INSTANCE.
 */
package com.oplus.andes.photos.kit.monitor;

/**
 * 检索-多模态召回
 */
public final class RetrievalMultiModal extends SearchStep {

    @org.jetbrains.annotations.NotNull
    public static final RetrievalMultiModal INSTANCE = new RetrievalMultiModal();

    public RetrievalMultiModal() {
        super(8704, "RETRIEVAL_MULTIMODAL");
    }

}
