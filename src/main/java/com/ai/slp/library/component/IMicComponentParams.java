/*
 * Declares the microphone capture settings as typed keys, with defaults of source 1, 16000 Hz,
 * 16-bit PCM, mono input and a read buffer size of -1.
 */
package com.ai.slp.library.component;

import android.media.AudioFormat;

import com.ai.slp.library.base.config.IParamsKey;
import com.ai.slp.library.base.config.ParamsKey;

/**
 * Interface fields are implicitly public static final, so these keys are shared constants.
 */
public interface IMicComponentParams {
    /**
     * 音频源
     */
    IParamsKey<Integer> MIC_SOURCE = new ParamsKey<>(1);
    /**
     * 音频采样率
     */
    IParamsKey<Integer> MIC_SAMPLERATE = new ParamsKey<>(16000);
    /**
     * 录音位数
     */
    IParamsKey<Integer> MIC_BIT = new ParamsKey<>(AudioFormat.ENCODING_PCM_16BIT);

    /**
     * 声道设置：android支持双声道立体声和单声道
     */
    IParamsKey<Integer> MIC_CHANNEL = new ParamsKey<>(AudioFormat.CHANNEL_IN_MONO);
    /**
     * 数据缓存区大小
     */
    IParamsKey<Integer> MIC_READ_BUFFSIZE = new ParamsKey<>(-1);


}
