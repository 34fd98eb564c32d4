/*
 * Streams audio byte chunks to an Android AudioTrack through a 30-slot queue component. actionInEx
 * screens input by playState and enqueues it, and the queue's linked consumer writes each chunk to
 * the track and passes it to the listener. playState moves from -1 (stopped) to 0 on start, to 1
 * on the first chunk and to 2 once playFinal queues an empty end marker. startComponent rebuilds
 * the track when needed, and stopComponent reports onEnd if playback was still open.
 */
package com.ai.slp.library.component

import com.sybetro.library.common.log.Logs

import android.media.AudioTrack

import com.ai.slp.library.base.STATE
import com.ai.slp.library.base.action.IContext
import com.ai.slp.library.base.component.IComponentInAction
import com.ai.slp.library.base.config.ParamsUtils
import com.ai.slp.library.base.exception.SlpRuntimeException
import com.ai.slp.library.exception.SDK_ERRORS
import com.ai.slp.library.impl.component.DefaultStateLinkePauseComponent
import com.ai.slp.library.impl.component.QueueComponent
import com.ai.slp.library.utils.Queue

/**
 * 播放音频组件
 */
class PlayComponent(ctx: IContext?) :
    DefaultStateLinkePauseComponent<ByteArray, ByteArray>(ctx) {
    interface PARAMS : IPlayComponentParams
    private val params = ParamsUtils(this, IPlayComponentParams.PLAY_STREAM_TYPE, IPlayComponentParams.PLAY_SAMPLERATE,
        IPlayComponentParams.PLAY_CHANNEL, IPlayComponentParams.PLAY_BIT)
    /**
     * The consumer runs for each dequeued chunk and does nothing once the component is stopped.
     */
    private val queue = QueueComponent<ByteArray>(this, Queue(30)).apply {
        linke(object : IComponentInAction<ByteArray> {
            override fun actionIn(data: ByteArray) {
                if(this@PlayComponent.runStatus!= STATE.STATE_STOP) {
                    val listener = this@PlayComponent.getParamsValue(IPlayComponentParams.PLAY_LISTENER_STATE)

                    if (data.isEmpty().not()) {
                        audioTrack?.write(data, 0, data.size)

                        listener?.onReciveData(data, 0, data.size)
                    }
                    // After playFinal, the empty marker or a drained queue sets state 0, so onEnd
                    // fires and the next input chunk triggers onStart again.
                    if (playState == 2 && (size() == 0 || data.size == 0) && this@PlayComponent.runStatus != STATE.STATE_STOP) {
                        playState = 0
                        listener?.onEnd()
                    }
                }
            }
        })
    }
    private var audioTrack: AudioTrack? = null
    private var playState = -1//0:结束,1:播放中,2：播放完成,-1:停止
    fun clear() {
        queue.clear()
    }

    /**
     * Only an initialized, playing track is stopped and flushed; cleanRed also releases it, as
     * releaseComponent and a rebuild do, while stopComponent keeps the track for reuse.
     */
    private fun stopTrack(cleanRed: Boolean) {
        if (audioTrack?.state == AudioTrack.STATE_INITIALIZED) {
            if(audioTrack?.playState== AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack?.stop()
                audioTrack?.flush()
            }
        }
        if (cleanRed) {
            audioTrack?.release()

        }

    }

    fun isPlaying(): Boolean {
        return runStatus == STATE.STATE_START && queue.size() > 0
    }

    override fun pauseComponent(): STATE {
        queue.pause()
        return super.pauseComponent()
    }

    /**
     * Acts only during playback (state 1); otherwise there is no open playback to end.
     */
    fun playFinal() {
        if (playState != 1) {
            return
        }
        playState = 2
        queue.putFinal(ByteArray(0))
    }

    override fun releaseComponent() {
        queue.release()
        stopTrack(true)
    }

    override fun resumeComponent(): STATE {
        queue.resume()
        return super.resumeComponent()
    }

    override fun startComponent(): STATE {

        playState = 0
        val enable = getParamsValue(IPlayComponentParams.PLAY_ENABLE)
        // The track is rebuilt when params changed, playback is disabled or the track is unusable;
        // when disabled it becomes null and later track calls are skipped through the safe calls.
        if (params.isChange() || !enable || audioTrack == null || audioTrack!!.state == AudioTrack.STATE_UNINITIALIZED) {
            stopTrack(true)
            audioTrack = if (enable) {
                val streamType = params.getParamsValue(IPlayComponentParams.PLAY_STREAM_TYPE)!!
                val sampleRate = params.getParamsValue(IPlayComponentParams.PLAY_SAMPLERATE)!!
                val channel = params.getParamsValue(IPlayComponentParams.PLAY_CHANNEL)!!
                val bit = params.getParamsValue(IPlayComponentParams.PLAY_BIT)!!
                // The buffer is the minimum size for this sample rate, channel and format.
                val minBufferSize = AudioTrack.getMinBufferSize(sampleRate,  channel, bit)
                Logs.INFOS.log("AudioTrack type[$streamType],minBuf[$minBufferSize]")
                AudioTrack(streamType, sampleRate,  channel, bit,
                    minBufferSize, AudioTrack.MODE_STREAM
                )
            } else {
                null
            }
        }
        if (audioTrack?.playState != AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack?.play()
        }
        queue.start()
        // Only enabled playback must reach the playing state; if it does not, start fails with
        // ERROR_AUDIO_PLAY.
        if (enable && audioTrack?.playState != AudioTrack.PLAYSTATE_PLAYING) {
            throw SlpRuntimeException(SDK_ERRORS.ERROR_AUDIO_PLAY,
                "AudioTrack playState != PLAYSTATE_PLAYING")
        }
        return super.startComponent()
    }

    override fun stopComponent(): STATE {
        playFinal()
        queue.stop()
        stopTrack(false)
        // Stopping in state 1 first runs playFinal, so lastState is 2 and the listener still gets
        // onEnd.
        val lastState = playState
        playState = -1
        if (lastState == 2) {
            getParamsValue(IPlayComponentParams.PLAY_LISTENER_STATE)?.onEnd()
        }
        return super.stopComponent()
    }

    override fun actionInEx(inData: ByteArray) {
        if (this.runStatus == STATE.STATE_STOP || this.runStatus == STATE.STATE_ERROR) {
            return
        }
        // State 0 turns the first chunk into a start event; -1 drops data; states 1 and 2 enqueue
        // unchanged.
        when (playState) {
            0 -> {
                playState = 1
                getParamsValue(IPlayComponentParams.PLAY_LISTENER_STATE)?.onStart()
            }

            -1 -> {
                return
            }
        }
        queue.actionIn(inData)
        return
    }

}
