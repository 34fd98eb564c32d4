/*
 * Reads an audio file in chunks sized by duration rather than bytes, and can pace output to real
 * time. getParamsValue turns READ_AUDIO_MS and READ_AUDIO_PARAMS into the READ_BUFFER size that
 * the parent read loop uses. actionOut sleeps for each chunk's play time before forwarding it.
 */
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.action.IContext;
import com.ai.slp.library.base.config.IParamsKey;
import com.ai.slp.library.base.config.ParamsKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AudioFileReadComponent extends FileReadComponent{

    public interface PARAMS{
        /**
         * 读取的毫秒数
         */
        IParamsKey<Integer> READ_AUDIO_MS = new ParamsKey<>(40);
        /**
         * 是否按音频时长休眠，模拟实时麦
         */
        IParamsKey<Boolean> READ_AUDIO_SLEEP_MIC = new ParamsKey<>(true);
        /**
         * 音频参数
         */
        IParamsKey<AudioParams> READ_AUDIO_PARAMS = new ParamsKey<>(new AudioParams(16000,1));
    }

    public AudioFileReadComponent(@Nullable IContext ctx) {
        super(ctx);
    }

    @Override
    public <V> V getParamsValue(@NotNull IParamsKey<V> key) {
        // The key is matched by identity against the shared constant. With the defaults, 40 ms at
        // 16000 Hz, one channel, pcm16 gives 16000*1*2*40/1000 = 1280 bytes per read.
        if(key == FileReadComponent.PARAMS.READ_BUFFER){
            Integer readMs = getParamsValue(PARAMS.READ_AUDIO_MS);
            AudioParams params = getParamsValue(PARAMS.READ_AUDIO_PARAMS);
            return (V) Integer.valueOf(params.computeByteSize(readMs));
        }else {
            return super.getParamsValue(key);
        }
    }

    @NotNull
    @Override
    public STATE startComponent() {
        return super.startComponent();
    }

    @NotNull
    @Override
    public STATE stopComponent() {
        return super.stopComponent();
    }


    @Override
    public void actionOut(byte[] wave) {
        Boolean sleepMic = getParamsValue(PARAMS.READ_AUDIO_SLEEP_MIC);
        AudioParams adparams = getParamsValue(PARAMS.READ_AUDIO_PARAMS);
        // At the defaults a 1280-byte chunk sleeps 1280/32 = 40 ms. If the sleep is interrupted,
        // the trace is printed and the chunk is still forwarded.
        if(sleepMic){
            try {
                Thread.sleep(adparams.computeMs(wave.length));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        super.actionOut(wave);
    }

}
