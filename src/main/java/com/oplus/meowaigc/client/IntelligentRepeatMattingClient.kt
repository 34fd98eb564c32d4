package com.oplus.meowaigc.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.meowaigc.PluginLog
import com.oplus.meowaigc.detect.IntelligentRepeatMattingDetector
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/**
 * IntelligentRepeatMattingClient 智能重复抠图客户端类，继承自 AIClient
 * 用于管理智能重复抠图处理功能
 */
class IntelligentRepeatMattingClient(context: Context) : AIClient() {
    companion object;

    // 运行状态标志，用于控制和检查当前任务是否在运行
    private val running = AtomicBoolean(false)

    // 智能重复抠图检测器实例，使用 lazy 延迟初始化
    private val detector: IntelligentRepeatMattingDetector by lazy {
        IntelligentRepeatMattingDetector.create(context)
    }

    /**
     * 销毁方法，用于释放资源
     * 停止任务并关闭检测器
     */
    fun destroy() {
        // Skipping close when nothing ran also avoids creating the lazy detector just to close it.
        // process() never clears the flag, so close runs once per destroy after a process.
        if (running.get()) {
            running.set(false)
            detector.close()
        }
    }

    /**
     * 处理图片
     * @param orgImg 原始图片
     * @param maskImg 掩码图片
     * @param circleImg 圆形图片
     * @param segmentData 分割数据
     * @param markArray 标记数组
     * @return 处理后的图片（如果成功）或 null（如果失败）
     */
    @JvmOverloads
    @Throws(JSONException::class)
    fun process(
        orgImg: Bitmap,
        maskImg: Bitmap,
        circleImg: Bitmap,
        segmentData: String,
        markArray: List<Int>
    ): Bitmap? {
        // 设置运行状态为 true
        running.set(true)
        // 构建标记数组
        var sign = JSONArray()
        // Values keep their order, so [1, 0, 2] becomes {"sign":[1,0,2]}.
        for (i in markArray) {
            sign.put(i)
        }
        // 创建包含标记数组的 JSON 对象
        var tagList = JSONObject()
        tagList.put("sign", sign)
        PluginLog.d("IntelligentRepeatMattingClient", "process mask_mark = $tagList")

        // 调用检测器处理图片
        return detector.process(orgImg, maskImg, circleImg, segmentData, tagList.toString())

    }
}
