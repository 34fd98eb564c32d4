package com.oplus.gallery.photoeditor.editingvvm.transform;

/**
 * In the call below, 33 is binary 100001. Bits 0 and 5 mark the two null arguments as defaulted.
 */
public final class TransformVMKt {

    /**
     * Converts a transform record to its UI bean.
     */
    public static final TransformUIBean asTransformUIBean(TransformRecord uiRecord) {
        // Mask 33 leaves the first and sixth parameters at their default values.
        return new TransformUIBean(TransformBeanId.NONE,
                uiRecord.isHorizontalMirror() ? MirrorOrientation.MIRROR_HORIZONTAL : MirrorOrientation.MIRROR_NONE,
                uiRecord.getRotate(),
                uiRecord.getRuleAngle(),
                uiRecord.getRatio(),
                null);
    }
}
