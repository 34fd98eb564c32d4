/*
 * Defines the preview-side operations for GIF synthesis over a generic resource type. Each update
 * takes the new value and can take a callback that receives the applied value. Most updates also
 * take an OperateMode.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis

interface IGifSynthesisPreviewOperator<ResData> {
    fun clear()

    /**
     * When set, receives a resource along with an Int alongside it.
     */
    var currentResourceCallback: ((ResData,Int) -> Unit)?

    fun updateResData(
        mode: OperateMode,
        resDataList: List<ResData>,
        curResourcePosition:Int? = 0,
        callback: ((List<ResData>) -> Unit)? = null
    )

    fun updatePlayState(
        needPlay: Boolean,
        callback: ((Boolean) -> Unit)? = null
    )

    fun updatePlayInterval(
        mode: OperateMode,
        intervalDuration: Float,
        callback: ((Float) -> Unit)? = null
    )

    fun updateDisplayRatio(
        mode: OperateMode,
        displayRatio: ClipRatio,
        callback: ((ClipRatio) -> Unit)? = null
    )

    fun updatePlayOrder(
        mode: OperateMode,
        playOrder: PlayOrder,
        callback: ((PlayOrder) -> Unit)? = null
    )
}
