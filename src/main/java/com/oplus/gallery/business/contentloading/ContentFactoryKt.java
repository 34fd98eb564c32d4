package com.oplus.gallery.business.contentloading;

 //Content 工厂文件
public final class ContentFactoryKt {}
