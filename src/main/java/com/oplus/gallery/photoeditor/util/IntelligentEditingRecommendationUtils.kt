/*
 * Answers whether the current edit history already holds image-quality enhancement or AI repair
 * results, looking at top-level records and at records nested inside other effects' records.
 * getLinkedEffectNames picks which effect types to search for a target effect.
 * collectRecordsByEffect asks the view-model bus for all records of one effect and keeps only the
 * matching record class. getChildRecords opens a parent record into its nested records. The two
 * query methods walk the linked effects in order and stop early once their answer is settled,
 * keeping no state between calls.
 */
package com.oplus.gallery.photoeditor.util

import com.oplus.aiunit.vision.AiRepairStatusLog
import com.oplus.aiunit.vision.ImageQualityEnhanceLog
import com.oplus.gallery.foundation.archv2.bus.IViewModelBus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIRepairRecord
import com.oplus.gallery.photoeditor.editingvvm.eliminate.EliminateVM
import com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.ImageQualityEnhanceRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformRecord

object IntelligentEditingRecommendationUtils {

    /**
     * Get linked effect names.
     */
    @JvmStatic
    fun getLinkedEffectNames(effectName: String): List<String>? {
        // The target effect is always listed first, followed by the effects whose records may
        // embed it; any other name yields null, which both callers treat as nothing to search.
        var linkedEffectNames: List<String>? = null
        when (effectName) {
            AvEffect.ImageQualityEnhanceEffect.name -> {
                linkedEffectNames = listOf(
                    AvEffect.ImageQualityEnhanceEffect.name,
                    AvEffect.TransformEffect.name,
                    AvEffect.AiRepairEffect.name,
                    AvEffect.AiEliminateEffect.name
                )
            }

            // AI repair does not list the transform effect, so repairs nested in transform records
            // are never examined by isAiRepairPerformed.
            AvEffect.AiRepairEffect.name -> {
                linkedEffectNames = listOf(
                    AvEffect.AiRepairEffect.name,
                    AvEffect.ImageQualityEnhanceEffect.name,
                    AvEffect.AiEliminateEffect.name
                )
            }

        }
        return linkedEffectNames
    }

    /**
     * Get child records.
     */
    @JvmStatic
    fun getChildRecords(effectName: String, record: OperatingRecord): List<OperatingRecord>? {
        var childRecords: List<OperatingRecord>? = null
        // Each branch only unpacks a record of the class that collectRecordsByEffect keeps for
        // that same name; a mismatched record or an unlisted effect name gives null rather than an
        // empty list. Transform records are split into children, while the other three expose
        // their stored list.
        if (effectName == AvEffect.TransformEffect.name) {
            val transformChildRecords = (record as? TransformRecord)
            childRecords = transformChildRecords?.split()
        } else if (effectName == AvEffect.ImageQualityEnhanceEffect.name) {
            val imageQualityEnhanceChildRecords =
                (record as? ImageQualityEnhanceRecord)
            childRecords = imageQualityEnhanceChildRecords?.operatingRecordList
        } else if (effectName == AvEffect.AiRepairEffect.name) {
            val aIRepairChildRecords = (record as? AIRepairRecord)
            childRecords = aIRepairChildRecords?.operatingRecordList
        } else if (effectName == AvEffect.AiEliminateEffect.name) {
            val eliminateChildRecords = (record as? EliminateVM.EliminateRecord)
            childRecords = eliminateChildRecords?.operatingRecordList
        }

        return childRecords
    }

    /**
     * Collect records by effect name.
     */
    @JvmStatic
    fun collectRecordsByEffect(
        effectName: String, bus: IViewModelBus?
    ): List<OperatingRecord>? {
        // All records are fetched from the operating view model through the bus, with the effect
        // name as the argument; a null bus or a null reply makes the whole method return null.
        val records: List<OperatingRecord>? =
            bus?.notifyOnce("OperatingVM/FindALLRecord", effectName)
        var resultRecords: ArrayList<OperatingRecord>? = null
        // The reply is filtered to the record class expected for the name, so other types are
        // dropped; names outside these four return null even when records were found.
        when (effectName) {
            AvEffect.ImageQualityEnhanceEffect.name -> {
                resultRecords = records?.mapNotNull { it as? ImageQualityEnhanceRecord }
                    ?.toCollection(ArrayList())
            }

            AvEffect.TransformEffect.name -> {
                resultRecords = records?.mapNotNull { it as? TransformRecord }
                    ?.toCollection(ArrayList())
            }

            AvEffect.AiRepairEffect.name -> {
                resultRecords = records?.mapNotNull { it as? AIRepairRecord }
                    ?.toCollection(ArrayList())

            }

            AvEffect.AiEliminateEffect.name -> {
                resultRecords = records?.mapNotNull { it as? EliminateVM.EliminateRecord }
                    ?.toCollection(ArrayList())
            }
        }
        return resultRecords
    }

    /**
     * Is image quality enhanced.
     */
    @JvmStatic
    fun isImageQualityEnhanced(bus: IViewModelBus?): Boolean {
        // Searches enhancement records first, then transform, AI repair and eliminate records for
        // nested enhancements; the answer becomes true as soon as any record reports isEnhanced,
        // and the break and continue checks then skip all further lookups and assignments.
        val linkedEffectNames =
            getLinkedEffectNames(AvEffect.ImageQualityEnhanceEffect.name)
        var isEnhanced = false
        if (linkedEffectNames != null) {
            for (effectName in linkedEffectNames) {
                if (isEnhanced) {
                    break
                }
                GLog.d("IntelligentEditingRecommendationUtils", 5) { "[isImageQualityEnhanced] $effectName" }
                val allParentRecords = collectRecordsByEffect(effectName, bus)
                if (allParentRecords != null) {
                    for (record in allParentRecords) {
                        if (isEnhanced) {
                            continue
                        }
                        // Only the enhancement effect yields top-level ImageQualityEnhanceRecord
                        // values; for the other three effects the record is opened with
                        // getChildRecords and only enhancement children are read.
                        if (record is ImageQualityEnhanceRecord) {
                            GLog.d("IntelligentEditingRecommendationUtils", 5) { "[isImageQualityEnhanced] isEnhanced:${record.isEnhanced}" }
                            isEnhanced = record.isEnhanced
                        } else {
                            val allChildRecords = getChildRecords(effectName, record)
                            if (allChildRecords != null) {
                                isEnhanced = false
                                for (childRecord in allChildRecords) {
                                    if (isEnhanced) {
                                        continue
                                    }
                                    if (childRecord is ImageQualityEnhanceRecord) {
                                        GLog.d(
                                            "IntelligentEditingRecommendationUtils",
                                            5,
                                            ImageQualityEnhanceLog(childRecord)
                                        )
                                        isEnhanced = childRecord.isEnhanced
                                    }
                                }
                            }

                        }
                    }
                }

            }
        }
        return isEnhanced
    }

    /**
     * Is ai repair performed.
     */
    @JvmStatic
    fun isAiRepairPerformed(bus: IViewModelBus?): Pair<Boolean, Boolean> {
        // Deblur and de-reflection are tracked separately and each is ORed across every record
        // found, so one repair reporting only deblur and another only de-reflection give
        // Pair(true, true); searching ends once both are true.
        val linkedEffectNames = getLinkedEffectNames(AvEffect.AiRepairEffect.name)
        var isDeblured = false
        var isDeReflectened = false
        if (linkedEffectNames != null) {
            for (effectName in linkedEffectNames) {
                if (isDeblured && isDeReflectened) {
                    break
                }
                GLog.d("IntelligentEditingRecommendationUtils", 5) { "[isAiRepairPerformed] $effectName" }
                val allParentRecords = collectRecordsByEffect(effectName, bus)
                if (allParentRecords != null) {
                    for (record in allParentRecords) {
                        if (isDeblured && isDeReflectened) {
                            continue
                        }
                        // A top-level AIRepairRecord is read itself and then, unless both flags
                        // are already set, its nested records from getChildRecords are checked
                        // too.
                        if (record is AIRepairRecord) {
                            GLog.d("IntelligentEditingRecommendationUtils", 5) {
                                "[isAiRepairPerformed] isDeblured:${record.isDeblured}" +
                                        ", isDeReflectioned:${record.isDeReflectioned}"
                            }
                            isDeblured = record.isDeblured || isDeblured
                            isDeReflectened = record.isDeReflectioned || isDeReflectened
                        }
                        if (isDeblured && isDeReflectened) {
                            continue
                        }
                        // For the enhancement and eliminate effects this is the only place repairs
                        // are found, nested in their operating record lists.
                        val allChildRecords = getChildRecords(effectName, record)
                        if (allChildRecords != null) {
                            for (childRecord in allChildRecords) {
                                if (isDeblured && isDeReflectened) {
                                    continue
                                }
                                if (childRecord is AIRepairRecord) {
                                    GLog.d(
                                        "IntelligentEditingRecommendationUtils",
                                        5,
                                        AiRepairStatusLog(childRecord)
                                    )
                                    isDeblured = childRecord.isDeblured || isDeblured
                                    isDeReflectened =
                                        childRecord.isDeReflectioned || isDeReflectened
                                }
                            }
                        }

                    }
                }
            }
        }
        // First is deblur, second is de-reflection; both stay false when nothing was found or the
        // bus was null.
        return Pair<Boolean, Boolean>(isDeblured, isDeReflectened)
    }
}
