/*
 * Factory contract that returns an album SQL generator chosen by file type, or null when none is
 * provided.
 */
package com.oplus.gallery.foundation.database.album.query.factory;

import com.oplus.gallery.foundation.database.album.query.generator.IAlbumSqlGenerator;

import org.jetbrains.annotations.Nullable;

public interface IQueryFactory {

    // /自定义工厂提供的策略规则生成器
    @Nullable
    IAlbumSqlGenerator getSqlGenerator(int fileType);
}
