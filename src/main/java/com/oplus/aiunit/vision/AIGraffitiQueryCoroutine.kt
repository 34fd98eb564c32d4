/*
 * Runs as a coroutine body that builds the section's graffiti client from its context, queries
 * usage info and pushes the resulting quota into the section. A non-null result is parsed as JSON.
 * A zero code stores the photoUsed record in the section and in settings. The record is then split
 * into used and maximum counts, which update the button and may show the frequent-use tips.
 */
package com.oplus.aiunit.vision

import com.oplus.aiunit.meowai.client.AIGraffitiClient
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiSection
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class AIGraffitiQueryCoroutine(
    private val section: AIGraffitiSection,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("DEPRECATION")
    override suspend fun invoke(scope: CoroutineScope) {
        section.aiGraffitiClient = section.context?.let { AIGraffitiClient(it) }
        val queryResult = section.aiGraffitiClient?.queryInfo()
        GLog.d("AIGraffitiSection", 3) {
            LogMessageBuilder
                .newLogBuilder("queryResult:=")
                .append(queryResult)
                .toString()
        }
        // The elvis fallback fires only when the result is null, including when no context let a
        // client be built, because apply returns its non-null receiver.
        queryResult?.apply {
            val queryJson = JSONObject(this.jsonStr)
            val code = queryJson.optInt("code")
            if (queryJson.optInt("specificCode") == 404) {
                section.notifyOfflineDialogAction()
            }
            // Any other code keeps the earlier usedTimeRecord, which is still parsed below.
            if (code == 0) {
                section.usedTimeRecord = queryJson.optString("photoUsed")
                val appContext = section.context?.applicationContext as? GalleryApplication
                appContext?.getAppAbility(ISettingsAbility::class.java)
                    ?.use { it.setAIGraffitiUsedTime(section.usedTimeRecord) }
            }
            // A record of "3,10" gives usedCount 3 and maxCount 10. Any other number of parts
            // falls back to 0 and 10.
            val usedTime: List<String> = section.usedTimeRecord.split(",")
            section.usedCount = if (usedTime.size == 2) usedTime[0].toInt() else 0
            section.maxCount = if (usedTime.size == 2) usedTime[1].toInt() else 10
            section.updateButtonStatus()

            GLog.d("AIGraffitiSection", 3) {
                LogMessageBuilder
                    .newLogBuilder("queryResult:=")
                    .append(section.usedTimeRecord)
                    .append(", use=").append(section.usedCount)
                    .append(", total=").append(section.maxCount)
                    .toString()
            }

            if (section.usedCount >= section.maxCount) {
                section.showFrequentUseTips()
            }
        } ?: section.notifyOfflineDialogAction()
    }
}
