/*
 * Describes a PCM audio format and converts between a duration in milliseconds and a byte count.
 */
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.action.IClone;

/**
 * 音频参数
 */
public class AudioParams implements IClone<AudioParams> {
    @Override
    public AudioParams clones() {
        return new AudioParams(this.sampleRate,this.channel,this.encoding);
    }

    public AudioParams(int sampleRate, int channel) {
        this(sampleRate,channel,1);
    }
    public AudioParams(int sampleRate, int channel, int encoding) {
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.encoding = encoding;
    }

    public int sampleRate = 16000;
    public int channel = 1;
    /**
     * 1:pcm16 其他:pcm8
     */
    public int encoding = 1;

    public int computeByteSize(int ms){
        int size = 2;
        if(encoding != 1){
            size = 1;
        }
        // The product is widened to long before multiplying, so large rates or durations do not
        // overflow int. Encoding 1 counts 2 bytes per sample and any other value counts 1.
        return (int) ((long) sampleRate*channel*size*ms/1000);
    }

    public int computeMs(int byteSize){
        // Divides by the bytes in one millisecond and rounds down, so at 16000 Hz mono pcm16 (32
        // bytes per ms), 1000 bytes map to 31 ms.
        return byteSize/ computeByteSize(1);
    }
}
