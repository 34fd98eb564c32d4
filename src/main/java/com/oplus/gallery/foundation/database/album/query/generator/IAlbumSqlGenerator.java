/*
 * Contract that builds a raw SQL string from a content Uri, with an optional projection and
 * optional query arguments.
 */
package com.oplus.gallery.foundation.database.album.query.generator;

import android.net.Uri;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IAlbumSqlGenerator {
    // /自定义工厂提供sql语句，正常提供存储在数据库里的sql语句，异常默认返回null
    @Nullable
    String getQueryRawSql(@NotNull Uri uri, String @Nullable [] projection, @Nullable Bundle queryArgs);
}
