package com.oplus.gallery.foundation.cache.diskcache

import android.content.Context
import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.file.File
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.ObjectStreamClass
import java.io.PrintWriter
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlin.experimental.inv

/**
 * Holds the bitmap through a WeakReference, so a BlockCache does not keep the bitmap from being
 * collected; after collection the bitmap property reads null.
 */
class BlockCache(val block: Block, bitmap: Bitmap) {

    private val bitmapRef: WeakReference<Bitmap> = WeakReference(bitmap)

    val bitmap: Bitmap?
        get() = bitmapRef.get()

    /**
     * Prints 0 in place of the bitmap hash once the bitmap has been collected.
     */
    override fun toString(): String {
        return StringBuilder("BlockCache(")
            .append(block)
            .append(", bmp:")
            .append(this.bitmap?.hashCode() ?: 0)
            .append(')')
            .toString()
    }

    /**
     * Serialized as a whole by saveBlockCacheInfo, and version is compared with CACHE_VERSION on
     * load. Every class reached from blockMap, such as the LinkedHashMap from mutableMapOf and
     * Block in this package, must pass isCacheInfoClass to be read back.
     */
    class BlockCacheInfo(val version: Int) : Serializable {

        //<DateKey>   <BlockKey> <Block>
        private val blockMap: MutableMap<Int, MutableMap<Int, Block>> = mutableMapOf()

        /**
         * Writes the version and the count of date groups, then each group's block count, each
         * block, and each item key in it with its value.
         */
        fun dump(writer: PrintWriter) {
            writer.println("dump cache info version=$version")
            writer.println("dump nodeMap size=${blockMap.size}")
            blockMap.forEach { node ->
                writer.println("node dateKey=${node.key}, blocksMapSize=${node.value.size}")
                node.value.forEach {
                    writer.println("blockMap blockKey=${it.key}, ${it.value}")
                    it.value.itemList.keys.forEach { itemKey ->
                        writer.println("block itemKey=$itemKey, ${it.value.itemList[itemKey]}")
                    }
                }
            }
        }

        /**
         * Searches every date group in map order and returns the first block stored under
         * blockKey, so a block key repeated across groups yields only the first match.
         */
        fun getBlock(blockKey: Int): Block? {
            blockMap.values.forEach { blocks ->
                if (blocks.containsKey(blockKey)) {
                    return blocks[blockKey]
                }
            }
            return null
        }

        /**
         * Returns the map's live values view, so changes made through the returned maps alter this
         * index.
         */
        fun getAllBlockInfo(): Collection<MutableMap<Int, Block>> {
            return blockMap.values
        }

        /**
         * Removes itemKey only from the first block that holds it, then returns at once; any
         * copies of that key in later blocks stay.
         */
        fun removeItem(itemKey: Long) {
            blockMap.values.forEach { blocks ->
                blocks.values.forEach { block ->
                    if (block.itemList.containsKey(itemKey)) {
                        block.itemList.remove(itemKey)
                        return
                    }
                }
            }
        }

        /**
         * Does nothing when the group or the block is absent; a group emptied here stays in
         * blockMap.
         */
        fun removeBlock(dateKey: Int, blockKey: Int) {
            val blocks = blockMap[dateKey]
            if (blocks?.containsKey(blockKey) == true) {
                blocks.remove(blockKey)
            }
        }

        /**
         * A call with an Int second argument resolves to this overload, while a Long resolves to
         * the item lookup below.
         */
        fun getBlock(dateKey: Int, blockKey: Int): Block? {
            val blocks = blockMap[dateKey]
            if (blocks?.containsKey(blockKey) == true) {
                return blocks[blockKey]
            }
            return null
        }

        /**
         * Creates the date group on first use; an existing entry under blockKey in that group is
         * replaced.
         */
        fun addBlock(dateKey: Int, blockKey: Int, block: Block) {
            val blocks = blockMap[dateKey] ?: mutableMapOf()
            blocks[blockKey] = block
            blockMap[dateKey] = blocks
        }

        /**
         * Returns the key of the first block in the group whose itemList holds itemKey, paired
         * with that block, or null if either the group or the item is missing.
         */
        fun getBlock(dateKey: Int, itemKey: Long): Pair<Int, Block>? {
            val blocks = blockMap[dateKey] ?: return null
            blocks.forEach { blockItem ->
                val block = blockItem.value
                if (block.itemList.containsKey(itemKey)) {
                    return blockItem.key to block
                }
            }
            return null
        }

        companion object {

            private const val TAG = "BlockCache.BlockCacheInfo"
        }
    }

    companion object {

        @JvmStatic
        fun getCacheDirPath(context: Context): String? {
            if (context.externalCacheDir?.absolutePath == null) {
                GLog.w(TAG, "getCacheDirPath fail externalCacheDir is null")
                return null
            }
            return context.externalCacheDir?.absolutePath + File.separator + CACHE_DIR_NAME + File.separator
        }

        /**
         * For type 3 this gives <external cache>/timeline/cacheinfo3.
         */
        fun getCacheInfoFilePath(context: Context, type: Int): String? {
            val cacheDirPath = getCacheDirPath(context)
            if (cacheDirPath != null) {
                return cacheDirPath + CACHE_INFO_PREFIX + type
            }
            return null
        }

        /**
         * Example: timelineTypes 2, itemKey -15 and suffix ".jpg" give <external
         * cache>/timeline/data_2_15.jpg, since the sign of itemKey is dropped.
         */
        fun getCacheFilePath(context: Context, timelineTypes: Int, itemKey: Long, suffix: String): String? {
            val cacheDirPath = getCacheDirPath(context)
            if (cacheDirPath != null) {
                return cacheDirPath + BLOCK_CACHE_DATA_PREFIX + timelineTypes + "_" + kotlin.math.abs(itemKey) + suffix
            }
            return null
        }

        /**
         * 加载 BlockCacheInfo
         */
        @JvmStatic
        fun getBlockCacheInfo(context: Context, type: Int): BlockCacheInfo {
            // The return is never null: any failure below leaves cacheInfo null, which leads into
            // the reset branch and a fresh empty index.
            val startTime = System.currentTimeMillis()
            var cacheInfo: BlockCacheInfo? = null
            val filePath = getCacheInfoFilePath(context, type)
            if (filePath != null) {
                runCatching {
                    val cacheFile = File(filePath)
                    if (cacheFile.exists() && cacheFile.isFile()) {
                        FileInputStream(cacheFile.getFile()).use { fis ->
                            fis.channel.use { fisChannel ->
                                val size = fisChannel.size().toInt()
                                // Reads the whole file into one buffer; a short read leaves
                                // cacheInfo null, so the file is then treated as stale.
                                val buffer = ByteArray(size)
                                if (fis.read(buffer, 0, size) == size) {
                                    // Inverts every byte in place, undoing the inversion applied
                                    // by saveBlockCacheInfo.
                                    val obfuscationData = dataObfuscation(buffer, size)
                                    val input = ByteArrayInputStream(obfuscationData)
                                    object : ObjectInputStream(input) {
                                        // Each class in the stream is checked before it is loaded.
                                        // A rejected class throws InvalidClassException, which
                                        // runCatching logs, leaving cacheInfo null.
                                        override fun resolveClass(desc: ObjectStreamClass): Class<*> {
                                            val clazz = super.resolveClass(desc)
                                            if (!isCacheInfoClass(clazz)) {
                                                throw InvalidClassException(desc.name, "Unexpected class in cache info")
                                            }
                                            return clazz
                                        }

                                        // Any dynamic proxy in the stream is refused the same way.
                                        override fun resolveProxyClass(interfaces: Array<out String>): Class<*> {
                                            throw InvalidClassException("Unexpected proxy class in cache info")
                                        }
                                    }.use { ois ->
                                        cacheInfo = (ois.readObject() as? BlockCacheInfo)
                                    }
                                }
                            }
                        }
                    }
                }.onFailure { ex ->
                    GLog.e(TAG, "getBlockCacheInfo exception: ", ex)
                }
            }
            // version 变化时，可以删除本地的旧的缓存数据
            if (cacheInfo == null || cacheInfo?.version != CACHE_VERSION) {
                // On a null or stale info, this type's data files are deleted, along with this
                // type's info file.
                GLog.d(TAG, "getBlockCacheInfo version changed. cacheInfo=$cacheInfo, version=$CACHE_VERSION")
                // 清理 BlockCacheInfo 与相关的本地缓存数据
                val cacheDirPath = getCacheDirPath(context)
                if (cacheDirPath != null) {
                    runCatching {
                        // Deletes, for this type only, files whose name contains data_<type>_ or
                        // equals cacheinfo<type>. For type 1, data_1_7.jpg is deleted but
                        // data_11_7.jpg is kept, as are all other types' files.
                        val invalidFiles = File(cacheDirPath).listFiles()
                        if (invalidFiles != null) {
                            GLog.d(TAG, "clearBlockCacheInfo delete files. invalidFiles.length=${invalidFiles.size}")
                            invalidFiles.forEach { file ->
                                val prefixName = BLOCK_CACHE_DATA_PREFIX + type + "_"
                                val fileName = file.getName()
                                if (fileName.contains(prefixName) || fileName == CACHE_INFO_PREFIX + type) {
                                    GLog.d(TAG, "clearBlockCacheInfo delete file=$fileName, success=${file.delete()}.")
                                }
                            }
                        }
                    }.onFailure {
                        GLog.e(TAG, "clearBlockCacheInfo rebuild fail=$it")
                    }
                }
                // A fresh, empty index stamped with CACHE_VERSION; it is not written to disk here.
                cacheInfo = BlockCacheInfo(CACHE_VERSION)
            }
            GLog.d(TAG, "getBlockCacheInfo type: $type, time: ${System.currentTimeMillis() - startTime}")
            // Non-null here: this is either the loaded info with the current version or the one
            // just created.
            return cacheInfo!!
        }

        /**
         * 保存 BlockCacheInfo
         */
        @JvmStatic
        fun saveBlockCacheInfo(context: Context, cacheInfo: BlockCacheInfo, type: Int): Boolean {
            // Serializes to memory first, so an exception from writeObject happens before the file
            // is opened and leaves the old file as it was.
            val filePath = getCacheInfoFilePath(context, type)
            var isSuccess = false
            if (filePath != null) {
                runCatching {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    ObjectOutputStream(byteArrayOutputStream).use {
                        it.writeObject(cacheInfo)
                    }
                    val file = File(filePath)
                    if (!file.exists()) {
                        GLog.d(TAG, "saveBlockCacheInfo  file.createNewFile success:${file.createNewFile()}")
                    }
                    // toByteArray returns a new copy, which is inverted in place and written; the
                    // stream's own buffer is left untouched.
                    val obfuscationData = byteArrayOutputStream.use {
                        dataObfuscation(it.toByteArray(), it.toByteArray().size)
                    }
                    // Opening the stream truncates the old file before the new bytes are written.
                    FileOutputStream(file.getFile()).use { fileOutputStream ->
                        fileOutputStream.write(obfuscationData)
                    }
                    isSuccess = true
                }.onFailure { ex ->
                    GLog.e(TAG, "saveBlockCacheInfo  error: ", ex)
                }
            }
            return isSuccess
        }

        /**
         * Unwraps array types down to their element type and accepts primitives. Otherwise the
         * name must start with one of CACHE_INFO_CLASS_PREFIXES: int[] passes as int,
         * java.util.LinkedHashMap passes, and android.graphics.Bitmap fails.
         */
        private fun isCacheInfoClass(clazz: Class<*>): Boolean {
            var type: Class<*> = clazz
            while (type.isArray) {
                type = type.componentType ?: return false
            }
            if (type.isPrimitive) {
                return true
            }
            val name = type.name
            return CACHE_INFO_CLASS_PREFIXES.any { name.startsWith(it) }
        }

        /**
         * Flips every bit of the first size bytes in place and returns the same array, so applying
         * it twice restores the data; for example, 0x0F becomes 0xF0. Empty data, or a size beyond
         * data.size, is returned unchanged.
         */
        fun dataObfuscation(data: ByteArray, size: Int): ByteArray {
            if (data.isNotEmpty() && data.size >= size) {
                for (i in 0 until size) {
                    data[i] = data[i].inv()
                }
            }
            return data
        }

        private const val TAG = "BlockCache"
        private const val BLOCK_CACHE_DATA_PREFIX = "data_"
        private const val CACHE_INFO_PREFIX = "cacheinfo"
        /**
         * Stored info with any other version is discarded, together with its data files, by
         * getBlockCacheInfo.
         */
        private const val CACHE_VERSION = 7
        private const val CACHE_DIR_NAME = "timeline"
        /**
         * Class-name prefixes accepted when reading the info file back.
         */
        private val CACHE_INFO_CLASS_PREFIXES = arrayOf("java.lang.", "java.util.", "kotlin.", "com.oplus.gallery.")
    }
}
