package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel

import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisListener

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.trySendBlocking

/**
 * Bridges synthesis callbacks into the status channel; every callback except progress closes it.
 */
internal class GifSynthesisStatusListener(
    private val scope: ProducerScope<GifSynthesisViewModel.GifSynthesisStatus>,
    private val model: GifSynthesisViewModel
) : GifSynthesisListener {

    /**
     * 生成成功
     *
     * @param filePath String 生成成功后的文件路径
     * @param fileName String 生成成功后文件名
     */
    override fun onGifSynthesisCompleted(filePath: String, fileName: String, actualFrameInterval: Float, durationSeconds: Float) {
        // A cancelled run sends no Completed status, but the channel still closes.
        if (!model.cancelled) {
            model.released = true
            scope.trySendBlocking(GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisCompleted(filePath, fileName, actualFrameInterval, durationSeconds))
        }
        scope.channel.close()
    }

    /**
     * 生成失败
     *
     * @param errorCode Int 错误码
     * @param fileName String 失败的文件名
     */
    override fun onGifSynthesisFailed(errorCode: Int, fileName: String) {
        // Status goes out before close, since sends on a closed channel fail.
        scope.trySendBlocking(GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisFailed(errorCode, fileName))
        scope.channel.close()
        model.cancelGifSynthesis()
    }

    /**
     * @param progress Double 当前进度
     *
     * 监听合成进度
     */
    override fun onGifSynthesisProgress(progress: Double) {
        // Blocks the caller until the progress is sent or the channel closes.
        scope.trySendBlocking(GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisProgress(progress))
    }

    /**
     * 超时的回调
     */
    override fun onGifSynthesisTimeOut() {
        scope.trySendBlocking(GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisTimeOut)
        scope.channel.close()
        model.cancelGifSynthesis()
    }
}
