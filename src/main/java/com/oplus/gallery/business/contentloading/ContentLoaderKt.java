package com.oplus.gallery.business.contentloading;

 //Content 行为文件
public final class ContentLoaderKt {}
