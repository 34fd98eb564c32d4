package com.oplus.gallery.framework.abilities.resourcing.requester.regiondecoder;

import com.oplus.gallery.framework.abilities.resourcing.requester.IRequester;
import com.oplus.gallery.standard_lib.codec.IRegionDecoder;

/**
 * 提供区域解码数据来源请求器
 */
public interface IRegionDecoderRequester extends IRequester<IRegionDecoder> {

}
