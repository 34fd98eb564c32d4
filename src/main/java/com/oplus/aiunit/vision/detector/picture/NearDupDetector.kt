/*
 * Sets up the near-duplicate image model: NearDupDetector binds the "image_near_dup" name to a
 * DupInputSlot and DupOutputSlot pair. Its nested DupParameters holds a threshold, a feature
 * length and a config type, and applyParam turns them into a ParamPackage of three custom keys.
 * Callers create DupParameters only through build, whose Builder starts from the defaults, so any
 * field the block leaves alone keeps its default.
 */
package com.oplus.aiunit.vision.detector.picture

import android.content.Context

import com.oplus.aiunit.core.ParamPackage
import com.oplus.aiunit.core.base.FrameDetector
import com.oplus.aiunit.core.data.Parameters
import com.oplus.aiunit.vision.AiUnitUtils
import com.oplus.aiunit.vision.slot.picture.DupInputSlot
import com.oplus.aiunit.vision.slot.picture.DupOutputSlot

class NearDupDetector(val context: Context) :
    FrameDetector<DupInputSlot, DupOutputSlot>(
        context,
        "image_near_dup"
    ) {
    companion object {
    }

    /**
     * The constructor is private, so new instances come from build, copy or clone. The fields stay
     * var, so a built instance can still be changed afterwards.
     */
    data class DupParameters private constructor(
        var threshold: Float,
        var featureLength: Int,
        var configType: Int,
    ) : Parameters() {
        companion object {
            const val DEFAULT_THRESHOLD = 0.35f
            const val DEFAULT_FEATURE_LEN = 256
            const val DEFAULT_CONFIG_TYPE = 0

            private const val PARAM_KEY_THRESHOLD = "custom::near_dup_threshold"
            private const val PARAM_KEY_FEATURE_LEN = "custom::near_dup_feature_len"
            private const val PARAM_KEY_CONFIG_TYPE = "custom::near_dup_config_type"

            /**
             * Runs the block on a fresh Builder and then builds; for example build { threshold =
             * 0.5f } gives threshold 0.5, featureLength 256 and configType 0.
             */
            @JvmStatic
            fun build(block: Builder.() -> Unit): DupParameters {
                val builder = Builder()
                builder.block()
                return builder.build()
            }
        }

        /**
         * Every call writes all three fields into a new package under their custom:: keys, default
         * values included.
         */
        override fun applyParam(): ParamPackage {
            val paramPackage = ParamPackage()
            paramPackage.setParam(PARAM_KEY_THRESHOLD, threshold)
            paramPackage.setParam(PARAM_KEY_FEATURE_LEN, featureLength)
            paramPackage.setParam(PARAM_KEY_CONFIG_TYPE, configType)
            return paramPackage
        }

        override fun clone(): Parameters {
            return copy(threshold, featureLength, configType)
        }

        override fun toString(): String {
            return AiUnitUtils.appendIntAndChar(StringBuilder("DupParameters[threshold: ")
                .append(threshold).append(", featureLength: ")
                .append(featureLength).append(", configType: "), configType, ']')
        }

        class Builder {
            var threshold: Float = DEFAULT_THRESHOLD
            var featureLength: Int = DEFAULT_FEATURE_LEN
            var configType: Int = DEFAULT_CONFIG_TYPE

            fun build(): DupParameters {
                return DupParameters(threshold, featureLength, configType)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DupParameters) return false

            // Float.compareTo is used instead of == so that NaN equals NaN and 0.0f differs from
            // -0.0f, which keeps equals consistent with Float.hashCode in hashCode.
            if (threshold.compareTo(other.threshold) != 0) return false
            if (featureLength != other.featureLength) return false
            if (configType != other.configType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = threshold.hashCode()
            result = 31 * result + featureLength.hashCode()
            result = 31 * result + configType.hashCode()
            return result
        }
    }

    override fun createInputSlot(): DupInputSlot {
        return DupInputSlot(this)
    }

    override fun createOutputSlot(): DupOutputSlot {
        return DupOutputSlot(this)
    }

    /**
     * Replaces the base memory pool config with two entries of 1024.
     */
    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024, 1024)
    }
}
