package com.oplus.gallery.foundation.codec.supertext;

import android.graphics.Bitmap;

import java.io.FileDescriptor;

import org.jetbrains.annotations.Nullable;

/**
 * 负责大图和超清文本的编解码
 *
 */
public interface ISuperTextImageCodec {

    /**
     * 大图和超清文本解码
     * @param options 文件参数
     * @return 返回解码后的数据
     */
    @Nullable
    Bitmap decodeFile(@Nullable SuperTextOptions options);

    /**
     * 大图和超清文本编码
     * @param fd      原始文件的FileDescriptor
     * @param options 包含文件参数
     * @return 编码是否成功
     */
    boolean encodeFile(@Nullable FileDescriptor fd, @Nullable SuperTextOptions options);

    /**
     * 判断文本是否是扩展文件
     * @return true判断为扩展文本
     */
    boolean isExtendedFile();

    /**
     * 判断文件是否是超清文件
     * @return true表示文件是超清文件
     */
    boolean isSuperText();

    /**
     * 判断文件是否蒙层漂白文件
     * @return true表示文件是蒙层漂白文件
     */
    boolean isEnhanceText();
}
