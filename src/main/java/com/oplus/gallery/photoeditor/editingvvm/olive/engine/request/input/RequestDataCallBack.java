package com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.input;

import com.oplus.gallery.photoeditor.editingvvm.olive.engine.request.Request;

/**
 * 数据输入结果回调
 *
 */
public interface RequestDataCallBack extends Request.RequestCallBack {
}
