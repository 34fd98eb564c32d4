/*
 * Reads from an AudioRecord and sends each chunk to actionOut. startComponent rebuilds the
 * recorder when its parameters changed or none exists yet. It then checks that the recorder
 * initialized and started, otherwise it throws SlpRuntimeException. startRuning reads until the
 * recorder leaves the recording state or read fails. stopComponent stops the recorder and, while
 * the loop still runs, waits for its "AUDIORECORD_STOP" notification. The recording flag is read
 * and changed only under the component's lock.
 */
package com.ai.slp.library.component

import com.sybetro.library.common.log.Logs

import android.media.AudioRecord
import com.ai.slp.library.base.STATE
import com.ai.slp.library.base.action.IContext
import com.ai.slp.library.base.config.ParamsUtils
import com.ai.slp.library.base.exception.SlpRuntimeException
import com.ai.slp.library.exception.SDK_ERRORS
import com.ai.slp.library.impl.component.SourceInComponent

/**
 * Mic组件
 */
internal class MicComponent(ctx: IContext?) :
    SourceInComponent<ByteArray>(ctx) {

    private var audioRecord: AudioRecord? = null
    /**
     * The value is -1 until start. It holds the platform minimum buffer size, or MIC_READ_BUFFSIZE
     * when that is not -1.
     */
    private var bufferSize: Int = -1
    private var recording = false

    private val params: ParamsUtils = ParamsUtils(this,
        IMicComponentParams.MIC_SOURCE,
        IMicComponentParams.MIC_SAMPLERATE,
        IMicComponentParams.MIC_CHANNEL,
        IMicComponentParams.MIC_BIT)

    override fun releaseComponent() {
        audioRecord?.release()
    }

    override fun startComponent(): STATE {
        if (params.isChange() || audioRecord == null) {
            audioRecord?.release()
            val source = (params.getParamsValue(IMicComponentParams.MIC_SOURCE) as Number).toInt()
            val channel = (params.getParamsValue(IMicComponentParams.MIC_CHANNEL) as Number).toInt()
            val samplerate = (params.getParamsValue(IMicComponentParams.MIC_SAMPLERATE) as Number).toInt()
            val bit = (params.getParamsValue(IMicComponentParams.MIC_BIT) as Number).toInt()
            // The recorder's internal buffer gets the platform minimum for this rate, channel and
            // encoding.
            bufferSize = AudioRecord.getMinBufferSize(samplerate, channel, bit)
            Logs.DEBUG.log("AudioRecord MinBuf::${bufferSize} ${samplerate} ${channel} ${bit}")
            audioRecord = AudioRecord(
                source,
                samplerate,
                channel,
                bit,
                bufferSize,
            )
        }
        if (audioRecord!!.state != AudioRecord.STATE_INITIALIZED) {
            throw SlpRuntimeException(SDK_ERRORS.ERROR_AUDIO_RECORD,
                "Init Mic Fail（STATE != STATE_INITIALIZED）")
        }
        audioRecord!!.startRecording()
        // startRecording can return without recording, so the state is checked afterwards.
        if (audioRecord!!.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            throw SlpRuntimeException(SDK_ERRORS.ERROR_AUDIO_RECORD,
                "Start Mic Fail（recordingState != RECORDSTATE_RECORDING）")
        }
        // A value of -1 keeps the minimum size. Any other value becomes the size of each read.
        val param = getParamsValue(IMicComponentParams.MIC_READ_BUFFSIZE)
        if (param != -1) {
            this.bufferSize = param
        }
        return super.startComponent()
    }

    override fun startRuning() {
        synchronized(this@MicComponent) {
            recording = true
        }
        // A local copy keeps the buffer length and the read length equal for the whole loop.
        val bufferSize = this.bufferSize
        val buffer = ByteArray(bufferSize)
        // The loop ends when stopComponent calls stop() or when read returns an error code.
        while (audioRecord!!.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
            val size = audioRecord!!.read(buffer, 0, bufferSize)
            if (size < 0) {
                Logs.DEBUG.log("AudioRecord read error::${size}")
                break
            }
            // copyOf(size) sends out only the bytes read, as a new array, so reusing the buffer
            // never changes chunks already sent.
            actionOut(buffer.copyOf(size))
        }
        Logs.DEBUG.log("AudioRecord Done")
        synchronized(this@MicComponent) {
            recording = false
            _notifys("AUDIORECORD_STOP")
        }
    }

    override fun stopComponent(): STATE {
        synchronized(this@MicComponent) {
            audioRecord?.let {
                // Stopping only a recorder that is recording is what ends the read loop. The wait
                // happens only if the loop has set recording and has not yet cleared it.
                if (it.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    it.stop()
                    if (recording) {
                        _waits("AUDIORECORD_STOP")
                    }
                }
            }
        }
        return super.stopComponent()
    }

    /**
     * Exposes the mic parameter keys under this component's name.
     */
    interface PARAMS : IMicComponentParams
}
