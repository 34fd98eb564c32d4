package com.oplus.gallery.photo_page.widget.seekbar

/**
 * A seek bar of the photo page's playback: a progress between min and max, and a listener that
 * hears changes and drags. The companion gives the accessor-style calls that callers use inside
 * `with(ISeekBar)`.
 */
interface ISeekBar {
    var onSeekBarChangeListener: OnSeekBarChangeListener?
    var min: Int
    var max: Int
    val progress: Int

    /**
     * Moves to progress; fromUser tells the listener whether the user dragged there.
     */
    fun setProgress(progress: Int, fromUser: Boolean)

    interface OnSeekBarChangeListener {
        fun onProgressChanged(seekBar: ISeekBar, progress: Int, fromUser: Boolean)

        fun onStartTrackingTouch(seekBar: ISeekBar)

        fun onStopTrackingTouch(seekBar: ISeekBar)
    }

    companion object {
        fun ISeekBar.getMax(): Int = max

        fun ISeekBar.getMin(): Int = min

        fun ISeekBar.setMax(value: Int) {
            max = value
        }

        fun ISeekBar.setMin(value: Int) {
            min = value
        }

        /**
         * Moves to progress as a change not made by the user.
         */
        @JvmName("setProgressOf")
        fun ISeekBar.setProgress(progress: Int) = setProgress(progress, false)

        @JvmStatic
        fun setProgress(seekBar: ISeekBar, progress: Int) = seekBar.setProgress(progress, false)

        /**
         * The member min, for callers that import it from the companion.
         */
        var ISeekBar.min: Int
            @JvmName("minOfSeekBar") get() = this.min
            @JvmName("setMinOfSeekBar") set(value) {
                this.min = value
            }

        var ISeekBar.max: Int
            @JvmName("maxOfSeekBar") get() = this.max
            @JvmName("setMaxOfSeekBar") set(value) {
                this.max = value
            }
    }
}
