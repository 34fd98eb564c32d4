/*
 * Decides how files are sliced for transfer, using slice rules kept in the public database. Each
 * rule holds a rule id, a small-file threshold and a JSON list of large-file rules that map size
 * thresholds to slice sizes. saveSliceRule stores a rule only when all three are usable, and it
 * serializes the rules into the JSON field that getSliceSize later parses. getLastSliceRuleId
 * picks the latest stored rule and triggers a refresh when none is usable. isSmallFile and
 * getSliceSize look a rule up by id, and getSliceCount and getChunkSize split a file by the chosen
 * slice size.
 */
package com.heytap.cloudkit.libsync.io.slicerule;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.bean.io.LargeFileRules;
import com.heytap.cloudkit.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;
import com.heytap.cloudkit.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.io.CloudSliceRule;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libcommon.utils.CloudGsonUtil;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.oplus.aiunit.vision.ConsumedTimeLog;
import com.oplus.aiunit.vision.LogMessageBuilder;

import java.util.Collections;
import java.util.List;

/**
 * 切片规则控制器
 */
public class CloudSliceRuleController {
    private static final String TAG = "CloudSliceRuleController";

    // 小文件阈值
    private static final long DEFAULT_SMALLFILE_THRESHOLD = 4L * 1024 * 1024;

    /**
     * Throwing here stops the utility class from being instantiated, even through reflection.
     */
    private CloudSliceRuleController() {
        throw new IllegalStateException("forbid new CloudSliceRuleController ");
    }

    /**
     * 获取切片大小
     */
    public static long getChunkSize(boolean isLastSlice, long sliceSize, long fileSize) {
        if (!isLastSlice) {
            return sliceSize;
        } else {
            // 到最后一片
            long sliceCount = CloudSliceRuleController.getSliceCount(fileSize, sliceSize);
            // The last slice holds what is left after the full slices: fileSize 10 and sliceSize 4
            // give 3 slices, so the last is 10 - 2 * 4 = 2.
            return fileSize - (sliceCount - 1) * sliceSize;
        }
    }

    /**
     * Same as the overload above, but it takes an already computed slice count; the int count is
     * widened to long before the multiplication.
     */
    public static long getChunkSize(boolean isLastSlice, long sliceSize, int sliceCount, long fileSize) {
        if (!isLastSlice) {
            return sliceSize;
        } else {
            // 到最后一片
            return fileSize - (sliceCount - 1) * sliceSize;
        }
    }

    private static CloudPublicBase getCloudDataBase() {
        return (CloudPublicBase) CloudDataBase.getInstance(CloudDataBaseType.PUBLIC);
    }

    /**
     * 获取本地存在的最新的切片配置，没有时重新请求
     */
    public static String getLastSliceRuleId(String cloudiotype, CloudDataType dataType) {
        String sliceRuleId = null;
        CloudSliceRule cloudSliceRule = getCloudDataBase().getCloudSliceRuleDao().getLastRule();
        // A rule without an id or large-file JSON counts as absent, so the route and slice rule
        // are refreshed and the latest rule is read again. After the refresh, only a null rule is
        // rejected.
        if (cloudSliceRule == null || TextUtils.isEmpty(cloudSliceRule.getRuleId())
            || TextUtils.isEmpty(cloudSliceRule.getLargeFileRulesJson())) {
            CloudIORouteController.refreshUserRouterAndSliceRule(cloudiotype, dataType);
            cloudSliceRule = getCloudDataBase().getCloudSliceRuleDao().getLastRule();
            if (cloudSliceRule != null) {
                sliceRuleId = cloudSliceRule.getRuleId();
                CloudIOLogger.w(TAG, "getLastSliceRuleId refresh lastRuleID:" + sliceRuleId);
            } else {
                CloudIOLogger.e(TAG, "");
            }
        } else {
            sliceRuleId = cloudSliceRule.getRuleId();
            CloudIOLogger.i(TAG, "getLastSliceRuleId lastRuleID:" + sliceRuleId);
        }

        // Callers get an empty string rather than null when no rule id is found.
        if (sliceRuleId == null) {
            sliceRuleId = "";
        }
        return sliceRuleId;
    }

    // 根据相应字段获取，分片的数
    public static int getSliceCount(long fileSize, long sliceSize) {
        // This is ceiling division: 10 / 4 gives 2 full slices, plus 1 for the remainder, so 3.
        // sliceSize must be positive, since 0 throws ArithmeticException.
        return (int)(fileSize / sliceSize + ((fileSize % sliceSize > 0) ? 1 : 0));
    }

    // 根据长度获取分片大小
    public static long getSliceSize(String sliceRuleId, long size) {
        CloudSliceRule cloudSliceRule = getCloudDataBase().getCloudSliceRuleDao().querySliceRule(sliceRuleId);
        try {
            CloudIOLogger.i(TAG, "getSliceSize querySliceRule:" + cloudSliceRule);
            List<LargeFileRules> largeFileRulesList = (List<LargeFileRules>) CloudGsonUtil.parseJson(
                cloudSliceRule.getLargeFileRulesJson(), new TypeToken<List<LargeFileRules>>() {}.getType());
            // 0 is the no-match result. It is also returned when no rule's maxThreshold exceeds
            // size, and when a missing rule or unparsable JSON throws into the catch.
            if (largeFileRulesList == null) {
                CloudIOLogger.e(TAG, "getSliceSize parseJson largeFileRulesList is null, sliceRuleId:" + sliceRuleId);
                return 0L;
            }
            // Rules are sorted by their natural order, and the first one whose maxThreshold is
            // above size supplies the slice size.
            Collections.sort(largeFileRulesList);
            for (LargeFileRules largeFileRules : largeFileRulesList) {
                if (size < largeFileRules.getMaxThreshold()) {
                    return largeFileRules.getSliceSize();
                }
            }
        } catch (Exception e) {
            CloudIOLogger.e(TAG, LogMessageBuilder.newLogBuilder("getSliceSize e:").append(e.getMessage()).toString());
        }

        return 0L;
    }

    public static boolean isSmallFile(String sliceRuleId, long fileSize) {
        CloudSliceRule cloudSliceRule = getCloudDataBase().getCloudSliceRuleDao().querySliceRule(sliceRuleId);
        if (cloudSliceRule == null) {
            CloudIOLogger.e(TAG, "isSmallFile querySliceRule is null");
            // With no stored rule, the fallback threshold is 4 MiB (4194304 bytes) and the check
            // is inclusive, so a file of exactly that size counts as small.
            return fileSize <= DEFAULT_SMALLFILE_THRESHOLD; // 4M以内的文件都走小文件模式
        }
        CloudIOLogger.i(TAG, ConsumedTimeLog.newLogBuilder("isSmallFile fileSize:", fileSize, ", smallFileThreshold:")
            .append(cloudSliceRule.getSmallFileThreshold()).append(", DEFAULT_SMALLFILE_THRESHOLD:")
            .append(DEFAULT_SMALLFILE_THRESHOLD).toString());
        // A non-positive threshold in the rule is treated as unset and falls back to the same
        // default.
        if (cloudSliceRule.getSmallFileThreshold() <= 0) {
            return fileSize <= DEFAULT_SMALLFILE_THRESHOLD; // 4M以内的文件都走小文件模式
        }
        return fileSize <= cloudSliceRule.getSmallFileThreshold();
    }

    public static void saveSliceRule(CloudSliceRule cloudSliceRule) {
        // Rules with no large-file rules, an empty id or a non-positive small-file threshold are
        // only logged and not stored.
        if (!cloudSliceRule.getLargeFileRules().isEmpty() && !TextUtils.isEmpty(cloudSliceRule.getRuleId())
            && cloudSliceRule.getSmallFileThreshold() > 0) {
            cloudSliceRule.setTime(System.currentTimeMillis());
            cloudSliceRule.setLargeFileRulesJson(CloudGsonUtil.toJson(cloudSliceRule.getLargeFileRules()));
            long result = getCloudDataBase().getCloudSliceRuleDao().insert(cloudSliceRule);
            CloudIOLogger.i(TAG, "saveSliceRule result:" + result + " " + cloudSliceRule);
        } else {
            CloudIOLogger.e(TAG, "saveSliceRule fail error cloudSliceRule:" + cloudSliceRule);
        }
    }
}
