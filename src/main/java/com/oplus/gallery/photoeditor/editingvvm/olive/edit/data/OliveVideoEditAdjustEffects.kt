/*
 * Holds an olive video edit's adjustment settings as seven nullable, mutable property maps and
 * renders them into a single log string. logString visits the maps in a fixed order, skips any
 * that is null or empty, and writes one labelled, bracketed section per remaining map from the
 * companion constants. When every map is null or empty the result is an empty string.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.data

/**
 * olive video edit adjust effects.
 */

data class OliveVideoEditAdjustEffects(
    var basicImageAdjustPropertyMap: HashMap<String, Any?>? = null,
    var tintMapProperty: HashMap<String, Any?>? = null,
    var sharpenPropertyMap: HashMap<String, Any?>? = null,
    var definitionPropertyMap: HashMap<String, Any?>? = null,
    var vignettePropertyMap: HashMap<String, Any?>? = null,
    var vignetteColorPropertyMap: HashMap<String, Any?>? = null,
    var denoisePropertyMap: HashMap<String, Any?>? = null,
) : OliveVideoEditEffects() {
    /**
     * Values are written through StringBuilder.append, so a null value appears as the text null
     * and any other object as its own toString.
     */
    fun logString(): String {
        val builder = StringBuilder()
        // Unlike the later sections, this label has no comma before the bracket and its entries
        // carry no trailing space; a map of b to 2 and c to 3 yields BasicImageAdjust = [name = b,
        // value = 2name = c, value = 3 ] followed by a newline and a space.
        basicImageAdjustPropertyMap?.takeIf { it.isNotEmpty() }?.let {
            builder.append(BASIC_IMAGE_ADJUST_MAP_NAME)
                .append(ACTION_APPEND)
            // Entries come out in the HashMap's iteration order, not the order they were put in.
            it.forEach { (key, value) ->
                builder.append(
                    StringBuilder(LOG_MESSAGE_NAME)
                        .append(key)
                        .append(LOG_MESSAGE_VALUE)
                        .append(value)
                        .toString(),
                )
            }
            // The extra space after the newline makes the next section's line start with a space.
            builder.append(ACTION_END)
                .append(LINE_BREAK)
                .append(" ")
        }
        // A tint map of a to 1 gives Tint, = [name = a, value = 1  ] and a newline: the entry's
        // trailing space plus the leading space of the closing bracket leave two spaces before it.
        tintMapProperty?.takeIf { it.isNotEmpty() }?.let {
            builder.append(TINT_MAP_NAME)
                .append(SYMBOL_COMMA)
                .append(ACTION_APPEND)
            it.forEach { (key, value) ->
                builder.append(
                    StringBuilder(LOG_MESSAGE_NAME)
                        .append(key)
                        .append(LOG_MESSAGE_VALUE)
                        .append(value)
                        .append(" ")
                        .toString(),
                )
            }
            builder.append(ACTION_END)
                .append(LINE_BREAK)
        }
        // Sharpen, like the basic and vignette colour sections, ends with a newline followed by a
        // space; tint, definition, vignette and denoise end at the newline.
        sharpenPropertyMap?.takeIf { it.isNotEmpty() }?.let {
            builder.append(SHARPEN_MAP_NAME)
                .append(SYMBOL_COMMA)
                .append(ACTION_APPEND)
            it.forEach { (key, value) ->
                builder.append(
                    StringBuilder(LOG_MESSAGE_NAME)
                        .append(key)
                        .append(LOG_MESSAGE_VALUE)
                        .append(value)
                        .append(" ")
                        .toString(),
                )
            }
            builder.append(ACTION_END)
                .append(LINE_BREAK)
                .append(" ")
        }
        definitionPropertyMap?.takeIf { it.isNotEmpty() }?.let {
            builder.append(DEFINITION_MAP_NAME)
                .append(SYMBOL_COMMA)
                .append(ACTION_APPEND)
            it.forEach { (key, value) ->
                builder.append(
                    StringBuilder(LOG_MESSAGE_NAME)
                        .append(key)
                        .append(LOG_MESSAGE_VALUE)
                        .append(value)
                        .append(" ")
                        .toString(),
                )
            }
            builder.append(ACTION_END)
                .append(LINE_BREAK)
        }
        vignettePropertyMap?.takeIf { it.isNotEmpty() }?.let {
            builder.append(VIVID_VIGNETTE_MAP_NAME)
                .append(SYMBOL_COMMA)
                .append(ACTION_APPEND)
            it.forEach { (key, value) ->
                builder.append(
                    StringBuilder(LOG_MESSAGE_NAME)
                        .append(key)
                        .append(LOG_MESSAGE_VALUE)
                        .append(value)
                        .append(" ")
                        .toString(),
                )
            }
            builder.append(ACTION_END)
                .append(LINE_BREAK)
        }
        vignetteColorPropertyMap?.takeIf { it.isNotEmpty() }?.let {
            builder.append(VIVID_VIGNETTE_COLOR_MAP_NAME)
                .append(SYMBOL_COMMA)
                .append(ACTION_APPEND)
            it.forEach { (key, value) ->
                builder.append(
                    StringBuilder(LOG_MESSAGE_NAME)
                        .append(key)
                        .append(LOG_MESSAGE_VALUE)
                        .append(value)
                        .append(" ")
                        .toString(),
                )
            }
            builder.append(ACTION_END)
                .append(LINE_BREAK)
                .append(" ")
        }
        // Denoise is the last section, so the returned string ends with a newline whenever this
        // map has entries.
        denoisePropertyMap?.takeIf { it.isNotEmpty() }?.let {
            builder.append(DENOISE_MAP_NAME)
                .append(SYMBOL_COMMA)
                .append(ACTION_APPEND)
            it.forEach { (key, value) ->
                builder.append(
                    StringBuilder(LOG_MESSAGE_NAME)
                        .append(key)
                        .append(LOG_MESSAGE_VALUE)
                        .append(value)
                        .append(" ")
                        .toString(),
                )
            }
            builder.append(ACTION_END)
                .append(LINE_BREAK)
        }
        return builder.toString()
    }


    companion object {

        /**
         * These pieces are shared by every section: a label, the opening bracket, one name/value
         * fragment per entry, then the closing bracket.
         */
        private const val ACTION_APPEND = " = ["

        private const val ACTION_END = " ] "

        private const val BASIC_IMAGE_ADJUST_MAP_NAME = "BasicImageAdjust"

        private const val TINT_MAP_NAME = "Tint"

        private const val SHARPEN_MAP_NAME = "Sharpen"

        private const val DEFINITION_MAP_NAME = "Definition"

        private const val VIVID_VIGNETTE_MAP_NAME = "Vivid Vignette"

        private const val VIVID_VIGNETTE_COLOR_MAP_NAME = "Vivid Vignette Color"

        private const val DENOISE_MAP_NAME = "Denoise"

        private const val SYMBOL_COMMA = ","

        private const val LOG_MESSAGE_VALUE = ", value = "

        private const val LOG_MESSAGE_NAME = "name = "

        private const val LINE_BREAK = "\n"
    }
}
