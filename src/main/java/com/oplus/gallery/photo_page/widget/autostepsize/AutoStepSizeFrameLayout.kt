/*
 * A FrameLayout that narrows the measure specs passed to its children according to size
 * breakpoints loaded from an XML resource. The constructor reads that resource id from layout
 * attributes. Setting the id reloads the breakpoint list and requests layout, and a configuration
 * change reloads it as well. onMeasure measures once normally, then takes the last sorted
 * breakpoint whose smallest width and height fit the resolved size. It computes a column- and
 * row-based size from that breakpoint and measures again with the original modes. If no breakpoint
 * matches, the first measurement stands.
 */
package com.oplus.gallery.photo_page.widget.autostepsize

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Xml
import android.widget.FrameLayout
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.R
import org.xmlpull.v1.XmlPullParser

class AutoStepSizeFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {

    /**
     * Kept sorted ascending by width, then height, so that findLast in onMeasure returns the
     * largest breakpoint that still fits. This list must be declared before the init block,
     * because init assigns constraintConfigId and the setter reads and fills it.
     */
    private val sizeConfigurations = mutableListOf<SizeConfiguration>()

    var constraintConfigId: Int = 0
        @MainThread
        set(id) {
            // Assigning the same id does nothing. Since the field starts at 0, an init that
            // resolves to 0 never loads anything and the list stays empty.
            if (field == id) return
            field = id
            loadSizeConfigurations()
            requestLayout()
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AutoStepSizeFrameLayout).run {
            // An explicit "0" value turns the breakpoints off. Otherwise getResourceId falls back
            // to the bundled default XML when the attribute is absent or is not a resource
            // reference.
            constraintConfigId = if (getString(R.styleable.AutoStepSizeFrameLayout_constraintConfig) == "0") {
                0
            } else {
                getResourceId(
                    R.styleable.AutoStepSizeFrameLayout_constraintConfig,
                    R.xml.foundation_autostepsizeframelayout_config
                )
            }
            recycle()
        }
    }

    private fun loadSizeConfigurations() {
        // The list is cleared and rebuilt in full, so repeated loads never accumulate duplicates.
        sizeConfigurations.clear()

        sizeConfigurations += buildList {
            if (constraintConfigId != 0) {
                // Every "item" start tag becomes one SizeConfiguration and other tags are ignored.
                // Xml.asAttributeSet follows the parser's current tag, so each
                // obtainStyledAttributes call reads only that item. Any attribute an item omits
                // becomes 0.
                context.resources.getXml(constraintConfigId).use { parser ->
                    val attrs = Xml.asAttributeSet(parser)
                    while (true) {
                        when (parser.next()) {
                            XmlPullParser.START_TAG -> {
                                when (parser.name) {
                                    "item" -> {
                                        add(
                                            context.obtainStyledAttributes(
                                                attrs,
                                                R.styleable.AutoStepSizeFrameLayoutConfig
                                            ).run {
                                                SizeConfiguration(
                                                    smallestWidth = getDimensionPixelSize(
                                                        R.styleable.AutoStepSizeFrameLayoutConfig_smallestWidth,
                                                        0
                                                    ),
                                                    columnTotalCount = getInteger(
                                                        R.styleable.AutoStepSizeFrameLayoutConfig_columnTotalCount,
                                                        0
                                                    ),
                                                    columnContentCount = getInteger(
                                                        R.styleable.AutoStepSizeFrameLayoutConfig_columnContentCount,
                                                        0
                                                    ),
                                                    paddingHorizontal = getDimensionPixelSize(
                                                        R.styleable.AutoStepSizeFrameLayoutConfig_paddingHorizontal,
                                                        0
                                                    ),
                                                    gapHorizontal = getDimensionPixelSize(
                                                        R.styleable.AutoStepSizeFrameLayoutConfig_gapHorizontal,
                                                        0
                                                    ),
                                                    smallestHeight = getDimensionPixelSize(
                                                        R.styleable.AutoStepSizeFrameLayoutConfig_smallestHeight,
                                                        0
                                                    ),
                                                    rowTotalCount = getInteger(
                                                        R.styleable.AutoStepSizeFrameLayoutConfig_rowTotalCount,
                                                        0
                                                    ),
                                                    rowContentCount = getInteger(
                                                        R.styleable.AutoStepSizeFrameLayoutConfig_rowContentCount,
                                                        0
                                                    ),
                                                    paddingVertical = getDimensionPixelSize(
                                                        R.styleable.AutoStepSizeFrameLayoutConfig_paddingVertical,
                                                        0
                                                    ),
                                                    gapVertical = getDimensionPixelSize(
                                                        R.styleable.AutoStepSizeFrameLayoutConfig_gapVertical,
                                                        0
                                                    ),
                                                ).also { recycle() }
                                            },
                                        )
                                    }
                                }
                            }

                            XmlPullParser.END_DOCUMENT -> break
                        }
                    }
                }
                // Sorts the list being built inside buildList before it is appended. Kotlin's sort
                // is stable, so entries that are equal in both width and height keep their XML
                // order.
                sort()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Dimension attributes are resolved to pixels under the current configuration, so they are
        // re-read here. This call does not request layout itself.
        loadSizeConfigurations()
    }

    // Bounded specs take the larger of the spec size and the measured size; unspecified keeps the measured size.
    fun resolveDimension(spec: Int, size: Int): Int {
        val mode = MeasureSpec.getMode(spec)
        val specSize = MeasureSpec.getSize(spec)

        return when (mode) {
            // For example, AT_MOST 1080 with a measured width of 900 resolves to 1080. UNSPECIFIED
            // with 900 resolves to 900.
            MeasureSpec.AT_MOST, MeasureSpec.EXACTLY -> {
                return Math.max(specSize, size)
            }

            else -> size
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This first pass sets measuredWidth and measuredHeight, which the specWidth and
        // specHeight getters read. Without it they would see the previous pass's values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        with(
            SuitableMeasureSpec(
                widthMeasureSpec = widthMeasureSpec,
                heightMeasureSpec = heightMeasureSpec,
            )
        ) {
            // Given breakpoints of 0, 600 and 840 px width (all height 0) and a resolved width of
            // 700, this picks the 600 entry. When nothing matches, the elvis branch returns and
            // keeps the first measurement.
            val newMeasureSpec = sizeConfigurations.findLast { cfg ->
                specWidth >= cfg.smallestWidth && specHeight >= cfg.smallestHeight
            }?.run {
                // Inside run, `this` is the SizeConfiguration, while specWidth and specHeight
                // still resolve through the outer SuitableMeasureSpec receiver.
                val newSpecWidth = calculateSuitableWidth(specWidth)
                val newSpecHeight = calculateSuitableHeight(specHeight)

                // Only the sizes change. Each axis keeps its incoming mode, so an EXACTLY parent
                // still forces the computed size.
                SuitableMeasureSpec(
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(newSpecWidth, specWidthMode),
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(newSpecHeight, specHeightMode),
                ).also {
                    // Logged at debug level on every measure pass that matches a breakpoint.
                    GLog.d(
                        TAG,
                        "width: $specWidth -> $newSpecWidth" +
                                ", height: $specHeight -> $newSpecHeight" +
                                ", config: $this"
                    )
                }
            } ?: return

            // The second pass overwrites the measured dimensions and children with the narrowed
            // specs.
            super.onMeasure(
                newMeasureSpec.widthMeasureSpec,
                newMeasureSpec.heightMeasureSpec
            )
        }
    }

    private data class SuitableMeasureSpec(val widthMeasureSpec: Int, val heightMeasureSpec: Int)

    /**
     * These are extensions on the layout rather than members of the data class, so they can read
     * the view's measured size.
     */
    private val SuitableMeasureSpec.specWidth: Int get() = resolveDimension(widthMeasureSpec, measuredWidth)
    private val SuitableMeasureSpec.specHeight: Int get() = resolveDimension(heightMeasureSpec, measuredHeight)
    private val SuitableMeasureSpec.specWidthMode: Int get() = MeasureSpec.getMode(widthMeasureSpec)
    private val SuitableMeasureSpec.specHeightMode: Int get() = MeasureSpec.getMode(heightMeasureSpec)

    @VisibleForTesting
    data class SizeConfiguration(
        val smallestWidth: Int = 0,
        val columnTotalCount: Int = 0,
        val columnContentCount: Int = 0,
        val paddingHorizontal: Int = 0,
        val gapHorizontal: Int = 0,
        val smallestHeight: Int = 0,
        val rowTotalCount: Int = 0,
        val rowContentCount: Int = 0,
        val paddingVertical: Int = 0,
        val gapVertical: Int = 0,
    ) : Comparable<SizeConfiguration> {
        /**
         * Orders by smallestWidth first and uses smallestHeight only to break ties. Entries equal
         * in both compare as 0.
         */
        override fun compareTo(other: SizeConfiguration): Int {
            return when {
                smallestWidth < other.smallestWidth -> -1
                smallestWidth > other.smallestWidth -> 1
                else -> when {
                    smallestHeight < other.smallestHeight -> -1
                    smallestHeight > other.smallestHeight -> 1
                    else -> 0
                }
            }
        }

        /**
         * Columns drive the horizontal axis, using horizontal padding and gap.
         */
        fun calculateSuitableWidth(parentWidth: Int) =
            calculateSuitableSize(parentWidth, columnTotalCount, columnContentCount, paddingHorizontal, gapHorizontal)

        /**
         * Rows drive the vertical axis, using vertical padding and gap.
         */
        fun calculateSuitableHeight(parentHeight: Int) =
            calculateSuitableSize(parentHeight, rowTotalCount, rowContentCount, paddingVertical, gapVertical)

        /**
         * The available span is divided into itemTotalCount equal cells, each including one
         * trailing gap, and itemContentCount cells are taken minus the final gap. Example: parent
         * 1080, padding 24, gap 12, total 12, content 8 gives (1080 − 48 + 12) / 12 = 87, then 87
         * × 8 − 12 = 684. The result is truncated and clamped to the range 0..parentSize.
         */
        @VisibleForTesting
        internal fun calculateSuitableSize(
            parentSize: Int,
            itemTotalCount: Int,
            itemContentCount: Int,
            padding: Int,
            gap: Int,
        ) = if (itemTotalCount > 0) {
            ((parentSize - padding * 2 + gap).toDouble() / itemTotalCount * itemContentCount - gap)
                .toInt()
                .coerceIn(0, parentSize)
        } else {
            // A non-positive total count leaves that axis at the parent size.
            parentSize
        }
    }

    private companion object {
        const val TAG = "AutoStepSizeFrameLayout"
    }
}
