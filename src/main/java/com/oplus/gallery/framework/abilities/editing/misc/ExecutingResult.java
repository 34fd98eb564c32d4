package com.oplus.gallery.framework.abilities.editing.misc;

/**
 * 命令列表执行的结果
 */
public final class ExecutingResult {}
