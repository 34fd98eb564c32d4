/*
 * Turns a content Uri into raw SQL for an album-set query. It reads a scene number from the Uri's
 * query parameters and hands the work to the matching scene generator in a shared static map. Each
 * subclass only fixes the group flag written into the argument Bundle and supplies a tag, so the
 * same scene generators serve several groups. Optional Uri parameters are copied into the Bundle
 * under internal keys before the scene generator is called, so that generator can read them. Every
 * parse or generation failure is caught and comes back as a null result.
 */
package com.oplus.gallery.foundation.database.album.query.generator.scene.group

import android.net.Uri
import android.os.Bundle
import com.oplus.gallery.foundation.database.album.query.generator.IAlbumSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.ISceneSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.condition.QueryAllMediaSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.condition.QueryLocalAllMediaSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.condition.QueryOnlyImageNotGifSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.condition.QueryOnlyImageSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.condition.QueryOnlyJpegAndHeifSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.condition.QueryOnlyJpegSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.condition.QueryOnlyLocalImageMediaSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.condition.QueryOnlyLocalVideoMediaSqlGenerator
import com.oplus.gallery.foundation.database.album.query.generator.scene.condition.QueryOnlyRealAlbumSqlGenerator

/**
 * 查询分组的顶层的Sql生成器
 * 根据情景来查询不同范围的媒体数据
 * 分解单元，参见：[ISceneSqlGenerator]
 * @see ISceneSqlGenerator
 * @sample [AlbumTabSqlGenerator]，[OtherAlbumSqlGenerator]
 * @property sceneGroupInTableFlag Int
 */
abstract class BaseAlbumSetSqlGenerator(
    val sceneGroupInTableFlag: Int
) : IAlbumSqlGenerator {

    /**
     * Returns null when the scene parameter is missing, is not a number, or has no entry in the
     * map, and also when the scene generator throws. Example: scene=3 with queryOperation=2 first
     * asks the generator mapped to 3 for count SQL, and uses its query SQL only if that count is
     * null.
     */
    override fun getQueryRawSql(
        uri: Uri,
        projection: Array<String>?,
        args: Bundle?
    ): String? {
        return runCatching {
            // A non-integer value throws here and the outer runCatching turns it into null, while
            // an absent parameter returns null directly.
            val scene: Int = uri.getQueryParameter("album_set_scene_condition")?.toInt() ?: return@runCatching null
            // When the caller passes a Bundle, it is written into, so the flag and optional keys
            // added below stay in it after the call.
            val bundle: Bundle = args ?: Bundle()
            bundle.putInt(SCENE_GROUP_FLAG_KEY, sceneGroupInTableFlag)
            // 可选参数，解析失败时忽略
            runCatching {
                // A malformed include_album_flags value is dropped by the inner runCatching and
                // does not fail the whole query.
                uri.getQueryParameter("include_album_flags")?.let {
                    bundle.putInt(CONDITION_INCLUDE_ALBUM_FLAGS_KEY, it.toInt())
                }
            }
            val sceneGenerator: ISceneSqlGenerator? = createSceneSqlGenerator(scene)
            if (sceneGenerator != null) {
                // 是否为查询，还是计算个数
                runCatching {
                    // Operation 2 requests count SQL. A null count falls back to the normal query
                    // SQL, and any other value or a missing one goes straight to query SQL.
                    if (uri.getQueryParameter("queryOperation")?.toInt() == 2) {
                        sceneGenerator.getCountRawSql(bundle)
                            ?: sceneGenerator.getQueryRawSql(projection, bundle)
                    } else {
                        sceneGenerator.getQueryRawSql(projection, bundle)
                    }
                }.getOrNull()
            } else {
                null
            }
        }.getOrNull()
    }

    /**
     * 根据情景Id生成指定范围的Uri的Sql语句生成器
     * @param scene Int
     * @return ISceneSqlGenerator?
     */
    fun createSceneSqlGenerator(scene: Int): ISceneSqlGenerator? {
        // Plain lookup, so a scene with no entry, such as 0 or 10, yields null.
        return sceneSqlGeneratorMap[scene]
    }

    abstract fun getTag(): String

    /**
     * This companion is shared by all subclasses, so each scene generator instance is reused
     * across groups and across calls.
     */
    companion object {

        /**
         * 情景Id对应的[ISceneSqlGenerator]
         */
        val sceneSqlGeneratorMap: Map<Int, ISceneSqlGenerator> = linkedMapOf<Int, ISceneSqlGenerator>(
            1 to QueryAllMediaSqlGenerator(),
            2 to QueryLocalAllMediaSqlGenerator(),
            3 to QueryOnlyImageSqlGenerator(),
            9 to QueryOnlyLocalImageMediaSqlGenerator(),
            8 to QueryOnlyLocalVideoMediaSqlGenerator(),
            4 to QueryOnlyImageNotGifSqlGenerator(),
            5 to QueryOnlyJpegSqlGenerator(),
            6 to QueryOnlyJpegAndHeifSqlGenerator(),
            7 to QueryOnlyRealAlbumSqlGenerator()
        )

        /**
         * 把Uri的"include_album_flags"参数转换为内部的Key
         */
        const val CONDITION_INCLUDE_ALBUM_FLAGS_KEY: String = "includeAlbumFlag"

        /**
         * "查询分组区域标识"在Bundle中的Key
         */
        const val SCENE_GROUP_FLAG_KEY: String = "sceneFlag"
    }
}
