package com.ai.slp.library.component;

import android.media.AudioFormat;
import android.media.AudioManager;

import com.ai.slp.library.base.config.IParamsKey;
import com.ai.slp.library.base.config.ParamsKey;

/**
 * 播放参数
 */
public interface IPlayComponentParams {
    /**
     * 设置监听
     */
    IParamsKey<IPlayStateListener> PLAY_LISTENER_STATE = new ParamsKey<>(null);
    /**
     * 播放声音的采样率
     */
    IParamsKey<Integer> PLAY_SAMPLERATE = new ParamsKey<>(16000);

    /**
     * 播放声音的位数，默认为16bit PCM
     */
    IParamsKey<Integer> PLAY_BIT = new ParamsKey<>(AudioFormat.ENCODING_PCM_16BIT);
    /**
     * 播放声音的通道，默认为单声道
     */
    IParamsKey<Integer> PLAY_CHANNEL = new ParamsKey<>(AudioFormat.CHANNEL_OUT_MONO);
    /**
     * 播放声音流的类型
     */
    IParamsKey<Integer> PLAY_STREAM_TYPE = new ParamsKey<>(AudioManager.STREAM_MUSIC);
    /**
     * 音频播放器，禁用则不播放声音
     */
    IParamsKey<Boolean> PLAY_ENABLE = new ParamsKey<>(true);
}
