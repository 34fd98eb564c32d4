package com.oplus.gallery.foundation.archv2.bus;

/**
 * QoS是服务质量保证机制，包含请求分发策略与监控，请求调用频次控制与限流等功能
 *
 * 业务服务QoS：消息转移是IPC(in-process communication)的模式，不能和RPC(Remote Procedure Call)请求调用混淆
 *
 * 消息生命周期管理
 *
 * 表示本消息的业务分组，对于跨进程等多进程而言，是进程级别的分组。
 * 更精细的业务分组暂时无法可靠实现。
 */
public final class QoS {
}
