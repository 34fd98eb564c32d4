package com.oplus.gallery.foundation.archv2.bus;

/**
 * View 层使用的消息总线
 */
public interface IViewBus extends IBusSubscriber {
}
