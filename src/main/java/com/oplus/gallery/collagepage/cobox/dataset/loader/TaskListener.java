package com.oplus.gallery.collagepage.cobox.dataset.loader;

/**
 * 任务监听接口
 */
public interface TaskListener {
}
