/*
 * Feeds audio from a local file: the constructor stores the path as a parameter and builds an
 * inner reader that shares this component's configuration and links to a handler wrapping this
 * component. Start, stop and release are passed on to the reader, and when running begins the
 * stored path is given to the reader as its input.
 */
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.action.IContext;
import com.ai.slp.library.base.config.IParamsKey;
import com.ai.slp.library.base.config.ParamsKey;
import com.oplus.aiunit.vision.AudioInActionHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 本地音频文件 音频输入
 */
public class AudioFileInComponent extends SourceInComponent<byte[]> {

    public interface PARAMS extends AudioFileReadComponent.PARAMS {
        /**
         * 从配置读取音频文件
         */
        IParamsKey<String> AUDIO_FILE_PATH = new ParamsKey<>(null);
    }

    public final AudioFileReadComponent readComponent;

    /**
     * 音频源
     */
    public AudioFileInComponent(@Nullable IContext context, String path) {
        super(context);
        // Stored before the reader exists, so the reader sees it once it takes this component as
        // its configuration source.
        setParamsValue(PARAMS.AUDIO_FILE_PATH, path);
        this.readComponent = new AudioFileReadComponent(this);
        //读取组件构建使用区分环境配置
        readComponent.setConfigtor(this);
        readComponent.linke(new AudioInActionHandler(this));
    }

    @Override
    public void releaseComponent() {
        readComponent.release();
    }

    @Override
    @NotNull
    public STATE startComponent() {
        // The reader is started before the base state changes.
        readComponent.start();
        return super.startComponent();
    }

    @Override
    public void startRuning() {
        // The path is read back from the parameters, so a path set after construction replaces the
        // constructor's path.
        readComponent.actionIn((String) getParamsValue(PARAMS.AUDIO_FILE_PATH));
    }

    @Override
    @NotNull
    public STATE stopComponent() {
        readComponent.stop();
        return super.stopComponent();
    }

}
