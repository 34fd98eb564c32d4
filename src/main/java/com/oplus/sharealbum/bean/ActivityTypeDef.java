package com.oplus.sharealbum.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 共享相簿中的活动类型
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityTypeDef {
}
