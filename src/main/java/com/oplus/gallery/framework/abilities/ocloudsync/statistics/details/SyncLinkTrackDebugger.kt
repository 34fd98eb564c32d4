/*
 * Builds a grouped, multi-line debug dump of one sync tracking record and writes it to the debug
 * log as a single entry. printDebugInfo checks a debug switch that is read lazily, then takes the
 * record map and the asset map from the info object. For each key in a fixed order it calls
 * formatEntry, which looks the value up in the chosen map and replaces the short key with its
 * label from readableLabels. Keys with no value add nothing, so any section can come out partly or
 * fully empty. convertKeyToReadableString gives other callers the same label lookup.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.statistics.details

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty

/**
 * Stateless apart from the lazy switch and the fixed label table, so callers can use it from
 * anywhere without creating or setting it up.
 */
object SyncLinkTrackDebugger {

    private const val TAG = "SyncLinkTrackDebugger"

    /**
     * The property is read on first access only and then cached in the object, so later changes to
     * the property are not seen by this switch.
     */
    val logSwitch: Boolean by lazy { GProperty.DEBUG_GALLERY_CLOUD_SYNC_TRACK_LINK_LOG }

    fun printDebugInfo(info: SyncLinkTrackInfo) {
        // Returning before any string is built means a disabled switch costs only this check, even
        // though a full dump makes dozens of map lookups.
        if (!logSwitch) return
        // formatEntry accepts a null map, in which case every key from that map gives an empty
        // string and its section holds only separators.
        val record = info.recordMap
        val asset = info.assetMap
        val builder = buildString {
            append("\n//////////////////////////////////////////////\n")
            // Each formatted entry ends with a full-width comma, so entries between two "\n"
            // appends run together on one row, and the dashed lines split the dump into groups.
            append(formatEntry("soi", record))
            append(formatEntry("ckv", record))
            append(formatEntry("swb", record))
            append(formatEntry("swg", record))
            append(formatEntry("swo", record))
            append("\n")
            append(formatEntry("tems", record))
            append(formatEntry("teme", record))
            append(formatEntry("bats", record))
            append(formatEntry("bate", record))
            append(formatEntry("at", record))
            append("\n----------------------------------------------\n")

            append(formatEntry("isd", record))
            append(formatEntry("rc", record))
            append(formatEntry("st", record))
            append(formatEntry("smfr", record))
            append(formatEntry("smfb", record))
            append("\n")
            append(formatEntry("smar", record))
            append(formatEntry("smab", record))
            append("\n")
            append(formatEntry("sfu", record))
            append(formatEntry("sfdt", record))
            append(formatEntry("sfdc", record))
            append(formatEntry("sfdo", record))
            append("\n----------------------------------------------\n")

            // From here the keys are looked up in the asset map instead of the record map; putting
            // a key under the wrong map would silently drop it from the dump.
            append(formatEntry("tic", asset))
            append(formatEntry("tis", asset))
            append(formatEntry("tvc", asset))
            append(formatEntry("tvs", asset))
            append("\n----------------------------------------------\n")

            append(formatEntry("ric", asset))
            append(formatEntry("rvc", asset))
            append(formatEntry("nric", asset))
            append(formatEntry("nrvc", asset))
            append("\n----------------------------------------------\n")

            append(formatEntry("aic", asset))
            append(formatEntry("ais", asset))
            append(formatEntry("avc", asset))
            append(formatEntry("avs", asset))
            append("\n")
            append(formatEntry("acic", asset))
            append(formatEntry("acis", asset))
            append(formatEntry("acvc", asset))
            append(formatEntry("acvs", asset))
            append("\n----------------------------------------------\n")

            append(formatEntry("arc", asset))
            append(formatEntry("abc", asset))
            append("\n----------------------------------------------\n")
            append(formatEntry("mdric", asset))
            append(formatEntry("mdrvc", asset))
            append("\n")
            append(formatEntry("mdbic", asset))
            append(formatEntry("mdbvc", asset))
            append("\n")
            append(formatEntry("uwic", asset))
            append(formatEntry("uwvc", asset))
            append(formatEntry("uwis", asset))
            append(formatEntry("uwvs", asset))
            append("\n")
            append(formatEntry("dtic", asset))
            append(formatEntry("dcic", asset))
            append(formatEntry("doic", asset))
            append("\n")
            append(formatEntry("dtvc", asset))
            append(formatEntry("dovc", asset))
            append("\n")
            append(formatEntry("dis", asset))
            append(formatEntry("dvs", asset))
            append("\n----------------------------------------------\n")

            // The lookups switch back to the record map for the per-run counts, sizes and duration
            // groups.
            append(formatEntry("cmdrc", record))
            append(formatEntry("cmdbc", record))
            append(formatEntry("carc", record))
            append(formatEntry("cabc", record))
            append("\n")
            append(formatEntry("cuic", record))
            append(formatEntry("cuvc", record))
            append(formatEntry("cdtc", record))
            append(formatEntry("cdcc", record))
            append(formatEntry("cdioc", record))
            append(formatEntry("cdvoc", record))
            append("\n")
            append(formatEntry("cuis", record))
            append(formatEntry("cuvs", record))
            append(formatEntry("cdts", record))
            append(formatEntry("cdcs", record))
            append(formatEntry("cdios", record))
            append(formatEntry("cdvos", record))
            append("\n----------------------------------------------\n")

            append(formatEntry("mfmrcst", record))
            append(formatEntry("mfmbcst", record))
            append(formatEntry("arcst", record))
            append(formatEntry("abcst", record))
            append("\n")
            append(formatEntry("mfucst", record))
            append(formatEntry("tdcst", record))
            append(formatEntry("cdcst", record))
            append(formatEntry("odcst", record))
            append("\n----------------------------------------------\n")
            // The "ci" key is placed in its own group between separators.
            append(formatEntry("ci", record))
            append("\n----------------------------------------------\n")
            // The SDK report info is appended directly instead of through formatEntry, so this
            // label line always appears, whatever the value is.
            append("SDK上报信息：").append(info.sdkReportInfo)
            append("\n//////////////////////////////////////////////\n")
        }
        // The whole dump goes into one GLog.d call, so it shows as a single log entry under this
        // tag rather than being interleaved with other lines.
        GLog.d(TAG, "printDebugInfo, $builder")
    }

    /**
     * Maps each short key to the label shown in the dump; the order of output comes from
     * printDebugInfo, not from the order of this map. Every key printed above has an entry here,
     * and a key added there without a label here would print "null" as its label.
     */
    private val readableLabels = mapOf(
        "soi" to "ssoid",
        "ckv" to "cloudkit版本号",
        "swb" to "是否允许上传500MB文件",
        "swg" to "是否允许在移动网络下进行同步",
        "swo" to "是否优化存储空间",
        "tems" to "开始时手机温度",
        "teme" to "结束时手机温度",
        "bats" to "开始时电池电量",
        "bate" to "结束时电池电量",
        "at" to "同步总耗时",
        "isd" to "是否同步完成",
        "rc" to "本次同步结果码",
        "st" to "触发阶段结果",
        "smfr" to "媒体文件元数据-恢复阶段结果",
        "smfb" to "媒体文件元数据-备份阶段结果",
        "smar" to "图集元数据-恢复阶段结果",
        "smab" to "图集元数据-备份阶段结果",
        "sfdt" to "文件-小缩图下载阶段结果",
        "sfu" to "文件-上传阶段结果",
        "sfdc" to "文件-大缩图下载阶段结果",
        "sfdo" to "文件-原图下载阶段结果",
        "tic" to "图片总数",
        "tis" to "图片大小",
        "tvc" to "视频总数",
        "tvs" to "视频大小",
        "aic" to "图集开关为开的图片数",
        "ais" to "图集开关为开的图片大小",
        "avc" to "图集开关为开的视频数",
        "avs" to "图集开关为开的视频大小",
        "acic" to "图集开关为关的图片数",
        "acis" to "图集开关为关的图片大小",
        "acvc" to "图集开关为关的视频数",
        "acvs" to "图集开关为关的视频大小",
        "ric" to "回收站内图片数",
        "rvc" to "回收站内视频数",
        "nric" to "回收站外图片数",
        "nrvc" to "回收站外视频数",
        "arc" to "元数据-图集-已恢复数量",
        "abc" to "元数据-图集-待备份数量",
        "mdric" to "元数据-媒体文件-已恢复图片数",
        "mdrvc" to "元数据-媒体文件-已恢复视频数",
        "mdbic" to "元数据-媒体文件-待上传图片数",
        "mdbvc" to "元数据-媒体文件-待上传视频数",
        "uwic" to "文件-待上传图片数",
        "uwvc" to "文件-待上传视频数",
        "uwis" to "文件-待上传图片大小",
        "uwvs" to "文件-待上传视频大小",
        "dtic" to "文件-已下载图片小缩图数",
        "dcic" to "文件-已下载图片大缩图数",
        "doic" to "文件-已下载图片原图数",
        "dtvc" to "文件-已下载视频小缩图数",
        "dovc" to "文件-已下载原始视频数",
        "dis" to "文件-已下载图片大小",
        "dvs" to "文件-已下载视频大小",
        "cmdrc" to "元数据-媒体文件-本次恢复数",
        "cmdbc" to "元数据-媒体文件-本次备份数",
        "carc" to "元数据-图集-本次恢复数",
        "cabc" to "元数据-图集-本次备份数",
        "cuic" to "文件-本次上传图片数",
        "cuvc" to "文件-本次上传视频数",
        "cdtc" to "文件-本次下载小缩图数",
        "cdcc" to "文件-本次下载大缩图数",
        "cdioc" to "文件-本次下载图片原文件数",
        "cdvoc" to "文件-本次下载视频原文件数",
        "cuis" to "文件-本次上传图片文件大小",
        "cuvs" to "文件-本次上传视频文件大小",
        "cdts" to "文件-本次下载小缩图文件大小",
        "cdcs" to "文件-本次下载大缩图文件大小",
        "cdios" to "文件-本次下载图片原文件的文件大小",
        "cdvos" to "文件-本次下载视频原文件的文件大小",
        "mfmrcst" to "耗时-媒体文件元数据恢复",
        "mfmbcst" to "耗时-媒体文件元数据备份",
        "arcst" to "耗时-图集元数据恢复",
        "abcst" to "耗时-图集元数据备份",
        "mfucst" to "耗时-文件上传",
        "tdcst" to "耗时-小缩图下载",
        "cdcst" to "耗时-大缩图下载",
        "odcst" to "耗时-原文件下载",
        "ci" to "文件冲突",
    )

    /**
     * Formats one entry as "[label=value]，", or an empty string when the map has no value for the key.
     */
    fun formatEntry(key: String, map: Map<String, String>?): String {
        // A missing map and a missing key both return "" here, before any label lookup. For
        // example, with a record map of {"rc" to "0"}, key "rc" reaches the next line, while key
        // "at" stops here.
        val value = map?.get(key) ?: return ""
        // Continuing the example, "rc" gives "[<label for rc>=0]，". A key that is absent from
        // readableLabels would show the text "null" as its label, because the nullable lookup is
        // placed directly in the template.
        return "[${readableLabels[key]}=$value]，"
    }

    /**
     * Unlike formatEntry, an unknown key gives an empty string here rather than "null".
     */
    fun convertKeyToReadableString(key: String): String = readableLabels[key] ?: ""
}
