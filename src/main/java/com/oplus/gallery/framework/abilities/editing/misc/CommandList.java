package com.oplus.gallery.framework.abilities.editing.misc;

/**
 * 命令列表
 */
public final class CommandList {}
