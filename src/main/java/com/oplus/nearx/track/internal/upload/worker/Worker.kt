/*
 * Runs upload work for one appId on its own background thread. Each public send method builds a
 * Message with a what code, the appId in arg1 and an extra value in arg2 or obj. It then queues
 * that message on a Handler bound to the HandlerThread created in init. MessageHandler later runs
 * on that thread and maps the code to a call on the ITrackUpload manager or on the remote config
 * manager. Both enqueue helpers share one lock and, except for track bean messages, drop a message
 * whose what is already waiting, so repeated triggers collapse into one pending message per code.
 */
package com.oplus.nearx.track.internal.upload.worker

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

import com.oplus.aiunit.vision.concatLong
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean
import com.oplus.nearx.track.internal.upload.ITrackUpload
import com.oplus.nearx.track.internal.utils.logger

/**
 * @Description
 * 上传执行者
 */
internal class Worker(private val appId: Long, trackUploadManager: ITrackUpload) {

    /**
     * Set once in init and bound to this worker's own looper, so every handleMessage call runs one
     * after another on that single thread.
     */
    private val handler: Handler?
    private val lock = Any()

    /**
     * BIZ and TECH variants of a trigger share a branch here, because the data type travels in
     * arg2 and not in the code.
     */
    class MessageHandler(looper: Looper, private val uploadManager: ITrackUpload) :
        Handler(looper) {
        override fun handleMessage(msg: Message) {
            try {
                // arg1 holds appId.toInt(), so an appId outside the Int range comes back changed
                // here; it is only used for logging and as the fallback key below.
                val appId = msg.arg1.toLong()
                // For timing and hash messages the senders put the data type in arg2, so that
                // value is what reaches flush as its second argument; for remote config messages
                // arg2 is the product version.
                val maxAge = msg.arg2
                logger.d(TAG, "appId[$appId] do upload messageId=[${msg.what}]")

                when (msg.what) {
                    FLUSH_All -> uploadManager.flushAll()

                    FLUSH_DELAY_TIMING_BIZ,
                    FLUSH_DELAY_TIMING_TECH,
                    FLUSH_TIMING_BIZ,
                    FLUSH_TIMING_TECH -> uploadManager.flush(UploadType.TIMING.value(), maxAge)

                    FLUSH_DELAY_HASH_BIZ,
                    FLUSH_DELAY_HASH_TECH,
                    FLUSH_HASH_BIZ,
                    FLUSH_HASH_TECH -> uploadManager.flush(UploadType.HASH.value(), maxAge)

                    // The cast relies on sendFlushWithTrackBeanMessage having put a TrackBean in
                    // obj; any other type throws ClassCastException, which the catch below logs.
                    FLUSH_TIMING_WITH_TRACK_BEAN -> {
                        val trackBean = msg.obj as TrackBean
                        uploadManager.uploadWithTrackBean(trackBean)
                    }

                    DELAY_CC_50351_GATEWAY_UPDATE, DELAY_CC_1281_GATEWAY_UPDATE -> {
                        val productIdSecondLevel = msg.obj as String
                        val productIdVersion = msg.arg2
                        logger.d(
                            TAG,
                            "do delay notifyUpdate($productIdSecondLevel, $productIdVersion)"
                        )

                        // The instance is looked up with the full appId carried in the message
                        // data, not with this worker's field.
                        TrackApi.getInstance(msg.data.getLong(KEY_APP_ID, appId)).remoteConfigManager.notifyUpdate(
                            productIdSecondLevel,
                            productIdVersion
                        )
                    }
                    else -> logger.i(TAG, "Unexpected message received by TrackData worker: $msg")

                }

            } catch (e: RuntimeException) {
                // Catching here keeps the looper running, so one failed message does not stop
                // later ones for this appId; throwables that are not RuntimeException still
                // escape.
                logger.i(TAG, "Worker throw an unhandled exception", throwable = e)
            }
        }
    }

    init {
        val label = concatLong("com.oplus.nearx.track.internal.upload.TrackUploadManager.Worker.", appId)
        // The second argument is the thread priority; the label is built with concatLong from a
        // fixed prefix and the appId.
        val thread = HandlerThread(label, 5)
        thread.start()
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler below is bound to a ready queue.
        val looper: Looper = thread.looper
        handler = MessageHandler(looper, trackUploadManager)
    }


    /**
     * delay flush message
     *
     * @param uploadIntervalTime delay flush time
     * @param dataType           data type
     */
    fun sendTimingDelayFlushMessage(uploadIntervalTime: Long, dataType: Int) {
        val flushMessage: Message = Message.obtain()
        // Example: a dataType equal to DataType.BIZ.value() gives code 101; any other value,
        // including an unknown type, falls to the TECH code 111.
        flushMessage.what = if (dataType == DataType.BIZ.value()) {
            FLUSH_DELAY_TIMING_BIZ
        } else {
            FLUSH_DELAY_TIMING_TECH
        }
        flushMessage.arg1 = appId.toInt()
        flushMessage.arg2 = dataType

        // If a delayed timing flush with the same code is still pending, this call is dropped and
        // the earlier timer keeps its deadline rather than being restarted.
        enqueueDelayed(flushMessage, uploadIntervalTime)
    }

    /**
     * record message
     *
     * @param dataType data type
     */
    fun sendTimingFlushMessage(dataType: Int) {
        val flushMessage: Message = Message.obtain()
        flushMessage.what = if (dataType == DataType.BIZ.value()) {
            FLUSH_TIMING_BIZ
        } else {
            FLUSH_TIMING_TECH
        }
        flushMessage.arg1 = appId.toInt()
        flushMessage.arg2 = dataType

        // Immediate and delayed codes differ (100 versus 101), so a pending delayed flush does not
        // block an immediate one, and the delayed one still fires after the immediate flush runs.
        enqueueImmediately(flushMessage)
    }

    /**
     * Process WORK:delay flush message
     *
     * @param uploadIntervalTime 间隔时间
     * @param dataType           数据类型
     */
    fun sendHashDelayFlushMessage(uploadIntervalTime: Long, dataType: Int) {
        val flushMessage: Message = Message.obtain()
        flushMessage.what = if (dataType == DataType.BIZ.value()) {
            FLUSH_DELAY_HASH_BIZ
        } else {
            FLUSH_DELAY_HASH_TECH
        }
        flushMessage.arg1 = appId.toInt()
        flushMessage.arg2 = dataType

        enqueueDelayed(flushMessage, uploadIntervalTime)
    }

    /**
     * Process WORK:record message
     *
     * @param dataType data type
     */
    fun sendHashFlushMessage(dataType: Int) {
        val flushMessage: Message = Message.obtain()
        flushMessage.what = if (dataType == DataType.BIZ.value()) {
            FLUSH_HASH_BIZ
        } else {
            FLUSH_HASH_TECH
        }

        flushMessage.arg1 = appId.toInt()
        flushMessage.arg2 = dataType

        enqueueImmediately(flushMessage)
    }

    /**
     * record message
     *
     * @param trackBean track bean
     */
    fun sendFlushWithTrackBeanMessage(trackBean: TrackBean) {
        val flushMessage: Message = Message.obtain()
        // Track bean messages are exempt from the duplicate check in enqueueImmediately, so every
        // bean is queued for its own upload.
        flushMessage.what = FLUSH_TIMING_WITH_TRACK_BEAN
        flushMessage.obj = trackBean
        flushMessage.arg1 = appId.toInt()

        enqueueImmediately(flushMessage)
    }

    /**
     * record message
     */
    fun sendFlushAllMessage() {
        val flushMessage: Message = Message.obtain()
        flushMessage.what = FLUSH_All
        flushMessage.arg1 = appId.toInt()

        enqueueImmediately(flushMessage)
    }


    /**
     * sendDelayNotifyUpdateMessage
     *
     * @description 延迟发送通知CC信息
     * @param messageId message id
     * @param delayIntervalTime 間隔時間
     * @param productId productId
     * @param productIdVersion 版本
     */
    fun sendDelayNotifyUpdateMessage(
        messageId: Int,
        delayIntervalTime: Long,
        productId: String,
        productIdVersion: Int
    ) {
        val message: Message = Message.obtain()
        message.what = messageId
        message.obj = productId
        message.arg1 = appId.toInt()
        // The full Long appId also goes into the message Bundle, which handleMessage reads back in
        // place of the truncated arg1.
        message.data.putLong(KEY_APP_ID, appId)
        message.arg2 = productIdVersion

        // handleMessage acts only on the two DELAY_CC codes and just logs any other messageId. The
        // duplicate check keys on messageId alone, so a second call with another productId while
        // the first is pending is dropped and its productId is never delivered.
        enqueueDelayed(message, delayIntervalTime)
    }


    /**
     * Enqueue a message to be run immediately, unless a message with the same what is already
     * queued; track bean messages are always sent.
     */
    private fun enqueueImmediately(message: Message) {
        // Holding the lock makes the hasMessages check and the send a single step, so two threads
        // cannot both find the code absent and queue it twice.
        synchronized(lock) {
            if (handler == null) {
                logger.i(TAG, "Dead worker dropping a message: " + message.what)
            } else if (message.what == FLUSH_TIMING_WITH_TRACK_BEAN || !handler.hasMessages(message.what)) {
                logger.d(
                    TAG,
                    "appId=[$appId] send immediately messageId=[${message.what}]---current thread[${Thread.currentThread()}]"
                )
                // A message leaves the queue once the handler starts running it, so a trigger that
                // arrives during a flush queues a fresh one.
                handler.sendMessage(message)
            }
        }
    }

    /**
     * Enqueue a message to be run after a delay, unless a message with the same what is already
     * queued.
     */
    private fun enqueueDelayed(message: Message, delay: Long) {
        synchronized(lock) {
            if (handler == null) {
                logger.i(TAG, "Dead worker dropping a message: " + message.what)
                return
            }
            // Only the what code is compared, not arg2 or obj, so a pending message blocks a new
            // one with the same code even when its payload differs.
            if (!handler.hasMessages(message.what)) {
                logger.d(
                    TAG,
                    "appId=[$appId] delay ${delay}ms send messageId=[${message.what}]---current thread[${Thread.currentThread()}]"
                )
                handler.sendMessageDelayed(message, delay)
            } else {
                logger.i(TAG, "appId=[$appId] mHandler has Messages what: ${message.what}")
            }
        }
    }

    /**
     * Each distinct code is its own slot in the duplicate check, so the BIZ, TECH, delayed and
     * immediate variants never suppress one another; giving two of them the same value would merge
     * their queues.
     */
    companion object {

        private const val TAG = "Worker"

        /**
         * The Bundle key under which sendDelayNotifyUpdateMessage stores the full appId and from
         * which handleMessage reads it.
         */
        private const val KEY_APP_ID = "appId"

        /**
         * Message of work handler
         */

        //Trigger message
        const val FLUSH_All = 400

        //business delay flush
        const val FLUSH_DELAY_TIMING_BIZ = 101

        //technology delay flush
        const val FLUSH_DELAY_TIMING_TECH = 111

        //immediate timing flush message
        const val FLUSH_TIMING_BIZ = 100
        const val FLUSH_TIMING_TECH = 110

        //flush with track
        const val FLUSH_TIMING_WITH_TRACK_BEAN = 10

        //HASH sampling trigger messageID
        const val FLUSH_DELAY_HASH_BIZ = 301
        const val FLUSH_DELAY_HASH_TECH = 311


        //HASH sampling Immediate trigger messageID
        const val FLUSH_HASH_BIZ = 300
        const val FLUSH_HASH_TECH = 310

        //delayed notify update of remote config
        const val DELAY_CC_50351_GATEWAY_UPDATE = 50351
        const val DELAY_CC_1281_GATEWAY_UPDATE = 1281
    }
}
