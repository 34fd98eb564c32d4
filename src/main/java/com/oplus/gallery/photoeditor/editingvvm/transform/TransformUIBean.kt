/*
 * Mutable transform state for the UI, whose equality and hash depend only on the horizontal-mirror
 * flag and the rotation angle.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

/**
 *
 * @param ruleRotateAngle 规则旋转角度
 */
data class TransformUIBean(
    var id: TransformBeanId = TransformBeanId.NONE,
    var mirrorOrientation: MirrorOrientation = MirrorOrientation.MIRROR_NONE,
    var rotateOrientation: RotateOrientation = RotateOrientation.ROTATE_TOP,
    var ruleRotateAngle: Int = 0,
    var ratio: Ratio = Ratio.RATIO_FREE,
    var extraProcessResult: TransformProcessResult? = null,
) {
    /**
     * The id, rule angle, ratio and process result are ignored. Two beans with different ratios
     * but the same angle and horizontal-mirror flag therefore compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other is TransformUIBean) {
            return other.mirrorOrientation.isHorizontalMirror() == this.mirrorOrientation.isHorizontalMirror()
                && other.rotateOrientation.angle == this.rotateOrientation.angle
        } else {
            return false
        }
    }

    override fun hashCode(): Int {
        // Uses the same two inputs as equals, so equal beans always hash alike.
        return 31 * mirrorOrientation.isHorizontalMirror().hashCode() + rotateOrientation.angle.hashCode()
    }
}
