/*
 * Endlessly takes the next index from orderIndex, sends it on the channel and records it as
 * curResourceIndex; send suspends until the index is received.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import kotlinx.coroutines.channels.SendChannel

/**
 * 循环产生下一个播放索引并发送到通道
 */
internal suspend fun GifSynthesisPreviewOperator<*>.playIndexProducer(playIndexChannel: SendChannel<Int>) {
    var index: Int
    while (true) {
        index = orderIndex.nextIndex()
        debugLog("startPlay produce before send index=$index orderIndexProvider=$orderIndex")
        playIndexChannel.send(index)
        // Updated only after the receiver has taken the index.
        curResourceIndex = index
        debugLog("startPlay produce after send index=$index orderIndexProvider=$orderIndex")
    }
}
