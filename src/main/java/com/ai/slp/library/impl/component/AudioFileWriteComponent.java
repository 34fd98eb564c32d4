/*
 * Writes audio chunks to a file exactly as FileWriteComponent does; its PARAMS only inherits the
 * parent's keys, such as WRITE_FILE_PATH.
 */
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.action.IContext;

import org.jetbrains.annotations.Nullable;

/**
 *
 * 音频数据回写到文件
 */
public class AudioFileWriteComponent extends FileWriteComponent {
    public AudioFileWriteComponent(@Nullable IContext ctx) {
        super(ctx);
    }

    public interface  PARAMS extends  FileWriteComponent.PARAMS{

    }

}
