/*
 * Converts LnSDrawableData to and from a byte layout kept as cache data. The layout is a header of
 * version, base width, base height and child count, then a table with one byte length per child,
 * then each child's bytes in the same order. Each child holds its rect, rotation, contour point
 * count, the points as int pairs and finally a lossless compressed bitmap. Children are encoded
 * and decoded concurrently on Dispatchers.IO inside runBlocking, but list order is kept both ways.
 * Both public entry points block the calling thread until every child is done.
 */
package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.util.Size

import androidx.annotation.WorkerThread

import com.oplus.gallery.foundation.cache.memorycache.BytesBufferPool
import com.oplus.gallery.foundation.codec.CompressQuality
import com.oplus.gallery.foundation.codec.compressToBytes
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.math.ByteArrUtils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * decode and encode class for LiftAndShift
 */
class LnSDrawableDataCodec {

    /**
     * Reads size points in the layout writePoints produces: 8 bytes per point, x then y, as
     * big-endian ints (ByteBuffer's default order). For size 3 it takes 24 bytes, gets 6 ints and
     * returns 3 points. The bytes come from a single read call on the stream.
     */
    fun readPoints(stream: DataInputStream, size: Int): MutableList<Point> {
        val outData = mutableListOf<Point>()
        val timeBegin = System.currentTimeMillis()
        val arr = ByteArray(size * 2 * 4)
        stream.read(arr)
        val byteBuffer = ByteBuffer.wrap(arr)
        byteBuffer.clear()
        val intArray = IntArray(byteBuffer.capacity() / 4)
        byteBuffer.asIntBuffer().get(intArray)
        var i = 0
        while (i < intArray.size) {
            val x = intArray[i]
            val y = intArray[i + 1]
            outData.add(Point(x, y))
            i += 2
        }
        val timeEnd = System.currentTimeMillis()
        GLog.d(TAG) { "[readPointsList] byte array to Point list cost time =${timeEnd - timeBegin} ms" }
        return outData
    }

    /**
     * Flattens the points into x,y pairs and writes them as one big-endian block. The point count
     * is not written here; the caller writes it first so readPoints knows how many bytes to take.
     */
    fun writePoints(stream: DataOutputStream, list: List<Point>) {
        val intArray = IntArray(2 * list.size)
        var currentIndex = 0
        list.forEach { point ->
            intArray[currentIndex * 2] = point.x
            intArray[currentIndex * 2 + 1] = point.y
            currentIndex++
        }
        val byteBuffer = ByteBuffer.allocate(intArray.size * 4)
        byteBuffer.clear()
        byteBuffer.asIntBuffer().put(intArray)
        stream.write(byteBuffer.array())
    }

    /**
     * 将 byteArray 使用 LnSBitmapDrawable 的数据格式进行解码
     * @param byteArray 需要解码的缓存数据
     */
    private fun byteArrayToLnSBitmapDrawable(byteArray: ByteArray): LnSBitmapDrawable {
        // Fields are read in the exact order lnSDrawableToByteArray writes them: four rect ints,
        // rotation, point count, points, then bitmap bytes.
        return DataInputStream(ByteArrayInputStream(byteArray)).use { dataInputStream ->
            val left = dataInputStream.readInt()
            val top = dataInputStream.readInt()
            val right = dataInputStream.readInt()
            val bottom = dataInputStream.readInt()
            val rect = Rect(left, top, right, bottom)
            val rotation = dataInputStream.readInt()
            val listSize = dataInputStream.readInt()
            val contourPointList = readPoints(dataInputStream, listSize)
            // The bitmap has no length prefix, so it is taken as everything left in this child's
            // slice. This only works because each child is decoded from its own array cut to its
            // table length.
            val availableSize = dataInputStream.available()
            val arr = ByteArray(availableSize)
            dataInputStream.read(arr)
            val bitmap = BitmapFactory.decodeByteArray(
                arr,
                0,
                availableSize
            )
            LnSBitmapDrawable(
                bitmap, rect, rotation, contourPointList
            )
        }
    }

    /**
     * 用于从缓存中解码得到 LnSDrawableData
     * @param buffer 存有数据的 BytesBuffer 对象
     * @return 解码得到的 LnSDrawableData，版本不匹配时为 null
     */
    @WorkerThread
    fun bytesBufferToLnSDrawableData(buffer: BytesBufferPool.BytesBuffer): LnSDrawableData? {
        // Only the valid region starting at mOffset and spanning mLength bytes is copied, so spare
        // bytes in the pooled buffer are never parsed as data.
        val byteArray = ByteArrUtils.subByteArray(buffer.mData, buffer.mOffset, buffer.mLength)
        return DataInputStream(ByteArrayInputStream(byteArray)).use { stream ->
            val version = stream.readInt()
            // A buffer written with another layout version is rejected before any other field is
            // read.
            if (version != VERSION) {
                GLog.e(TAG) {
                    "[bytesBufferToLnSDrawableData] version=$version in the buffer is not available for version:$VERSION"
                }
                return null
            }
            val width = stream.readInt()
            val height = stream.readInt()
            val baseResSize = Size(width, height)
            val arraySize = stream.readInt()
            val children = mutableListOf<LnSBitmapDrawable>()
            val sizeList = mutableListOf<Int>()
            // The whole length table comes before any payload, so all sizes are known before
            // slicing starts.
            repeat(arraySize) {
                sizeList.add(stream.readInt())
            }

            val indexedResultMap = ConcurrentHashMap<Int, LnSBitmapDrawable>()

            // 各 child 并行解码，结果按原索引存入 map
            runBlocking {
                // Slices are read one after another on the runBlocking thread because they share
                // one stream. Only decoding each independent slice is sent to IO. runBlocking
                // returns only after every launched job has finished.
                sizeList.forEachIndexed { index, size ->
                    val array = ByteArray(size)
                    stream.read(array)
                    launch(Dispatchers.IO) {
                        GTrace.traceBegin("LnSDrawableDataCodec.byteArrayToLnSBitmapDrawable")
                        val newLnSBitmapDrawable = byteArrayToLnSBitmapDrawable(array)
                        indexedResultMap[index] = newLnSBitmapDrawable
                        GTrace.traceEnd()
                    }
                }
            }
            // Jobs may finish in any order, so keying the results by index puts the children back
            // in their written order.
            repeat(arraySize) { index ->
                indexedResultMap[index]?.let { children.add(it) }
            }
            LnSDrawableData(version, baseResSize, children)
        }
    }

    /**
     * 生成用于指定分辨率的 children 的写缓存.
     */
    fun generateBytesBuffer(baseSize: Int): BytesBufferPool.BytesBuffer {
        // The capacity is baseSize squared times 4, plus 100 bytes. For example, baseSize 512
        // gives 1,048,576 + 100 = 1,048,676 bytes.
        return BytesBufferPool.BytesBuffer(
            baseSize * baseSize * 4 + 100
        )
    }

    /**
     * 用于将 LnSDrawableData 类对象转为字节数组
     * @return 编码后的字节数组
     */
    @WorkerThread
    fun lnSDrawableToByteArray(drawable: LnSDrawableData): ByteArray? {
        val arraySize = drawable.children.size
        // With no children nothing is encoded and null is returned, so callers must handle a
        // missing result.
        if (arraySize <= 0) {
            GLog.e(TAG) { "[lnSDrawableToByteArray] has no child" }
            return null
        }
        val byteArrayOutputStream = ByteArrayOutputStream()
        return DataOutputStream(byteArrayOutputStream).use { stream ->
            stream.writeInt(drawable.version)
            stream.writeInt(drawable.baseResSize.width)
            stream.writeInt(drawable.baseResSize.height)
            stream.writeInt(arraySize)
            val lengthList = mutableListOf<Int>()
            val dataList = mutableListOf<ByteArray>()
            runBlocking {
                // One async job per child builds that child's bytes independently. Awaiting the
                // jobs in list order keeps lengthList and dataList in the same order as children,
                // whatever order the jobs finish in.
                drawable.children.map { lnSBitmapDrawable ->
                    this@runBlocking.async(Dispatchers.IO) {
                        val tmpOutputStream = ByteArrayOutputStream()
                        DataOutputStream(tmpOutputStream).use { dataOutputStream ->
                            dataOutputStream.writeInt(lnSBitmapDrawable.constraint.left)
                            dataOutputStream.writeInt(lnSBitmapDrawable.constraint.top)
                            dataOutputStream.writeInt(lnSBitmapDrawable.constraint.right)
                            dataOutputStream.writeInt(lnSBitmapDrawable.constraint.bottom)
                            dataOutputStream.writeInt(lnSBitmapDrawable.rotation)
                            dataOutputStream.writeInt(lnSBitmapDrawable.contourPointList.size)
                            writePoints(
                                dataOutputStream,
                                lnSBitmapDrawable.contourPointList
                            )
                            val array = lnSBitmapDrawable.bitmap.compressToBytes(CompressQuality.LOSSLESS)
                            dataOutputStream.write(array)
                        }
                        // The size is that child's byte length, which is stored in the table the
                        // decoder uses to slice the data.
                        Pair(tmpOutputStream.toByteArray(), tmpOutputStream.size())
                    }
                }.forEach { deferred ->
                    val result = deferred.await()
                    dataList.add(result.first)
                    lengthList.add(result.second)
                }
            }
            // Every length is written before any payload, matching the table that
            // bytesBufferToLnSDrawableData reads before slicing.
            lengthList.forEach {
                stream.writeInt(it)
            }
            dataList.forEach { byteArray ->
                stream.write(byteArray)
            }
            // DataOutputStream writes straight through to byteArrayOutputStream, so every written
            // byte is already there when it is copied out.
            byteArrayOutputStream.toByteArray()
        }
    }

    companion object {

        // LnS 用于编码的版本号，与缓存中的版本号不一致时不解码
        const val VERSION = 0

        private const val TAG = "LnSDrawableDataCodec"
    }
}
