package com.oplus.gallery.foundation.archv2.bus;

/**
 * T 为请求或发布消息的类型；
 * R 为接收请求后返回的结果类型
 * {@link NotifierChannel}表示获取状态<T,R>→(R1,R2,...,Rn),通常此种请求类型，表示通过T，生成所有的R，即一对多关系。谨慎使用
 * {@link PublisherChannel}表示获取状态或通知状态<T,void>，即单一发布者，任意订阅者
 */
public interface IBusChannel<T, R> {
}
