package com.oplus.gallery.framework.abilities.resourcing.requester.drawable;

import android.graphics.drawable.Drawable;

import com.oplus.gallery.framework.abilities.resourcing.requester.IRequester;
import com.oplus.gallery.framework.abilities.resourcing.result.ImageResult;

/**
 * 提供对 Drawable 单类型数据源请求器
 */
public interface IDrawableRequester extends IRequester<ImageResult<Drawable>> {

}
