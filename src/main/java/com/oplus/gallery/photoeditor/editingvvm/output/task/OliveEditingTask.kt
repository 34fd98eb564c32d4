/*
 * Supplies the five olive save pipelines that BaseOliveEditingTask chooses between: one for
 * creating an olive and four for replacing or restoring its cover. Every task in all five lists is
 * constructed when this object is, around the one saveData, whether or not its list is later
 * chosen. All lists start with QueryOriginFileTask and GenerateCommonSaveAttrTask and end with
 * ProcessOriginFileTask and PreloadTask; they differ in the middle steps and in the arguments
 * given to shared task types.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task

import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.EraseExtensionTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.GenerateCommonSaveAttrTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.PreloadTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.ProcessOriginFileTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.QueryOriginFileTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveToExternalDirTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.SaveWaterMarkTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.AssembleOliveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.CopyOliveToExternalDirTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.CopyOliveToInternalDirTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.CreateOliveTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.ExportVideoToInternalDirTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.ModifyCoverTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.OliveMigrateExifTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.OliveMigrateExtendInfoTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.OliveSaveExifTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.OliveSaveFileDbTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.RefreshOliveVideoInfoTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.SaveOliveToInternalDirTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.olive.UpdateCoverTask

/**
 * Argument differences between lists: SaveWaterMarkTask gets KEY_RESULT_URI in every list except
 * createOliveTasks, OliveSaveFileDbTask gets false only in oldVersionChangeCoverTasks,
 * CopyOliveToInternalDirTask gets true only in restoreToPrimaryCoverTask, and only
 * newVersionChangeCoverTasks passes KEY_SAVE_FILE to SaveToExternalDirTask.
 */
class OliveEditingTask(override val saveData: SaveData) : BaseOliveEditingTask() {
    companion object {
        private const val TAG = "OliveEditingTask"
    }

    /**
     * Returned as name, which the base run uses to tag its per-task start logs and its cost log.
     */
    override val name: String = TAG

    /**
     * Runs when the replace-cover flag is not true. Like oldVersionChangeCoverTasks it uses
     * CopyOliveToExternalDirTask, and it alone uses ExportVideoToInternalDirTask and
     * CreateOliveTask, where addCoverTasks and restoreToPrimaryCoverTask use AssembleOliveTask.
     * restoreToPrimaryCoverTask equals addCoverTasks without UpdateCoverTask and OliveSaveExifTask
     * and with CopyOliveToInternalDirTask given true, so keep both in step when editing either.
     */
    override val createOliveTasks: List<ISaveTask> = mutableListOf(
        QueryOriginFileTask(saveData), GenerateCommonSaveAttrTask(saveData),
        CopyOliveToExternalDirTask(saveData), ExportVideoToInternalDirTask(saveData),
        CreateOliveTask(saveData), OliveSaveExifTask(saveData),
        SaveWaterMarkTask(saveData),
        RefreshOliveVideoInfoTask(saveData), OliveSaveFileDbTask(saveData, true),
        ProcessOriginFileTask(saveData), PreloadTask(saveData)
    )

    /**
     * Used when the cover is replaced while the image cover has not been changed before.
     */
    override val addCoverTasks: List<ISaveTask> = mutableListOf(
        QueryOriginFileTask(saveData), GenerateCommonSaveAttrTask(saveData),
        CopyOliveToInternalDirTask(saveData, false), SaveOliveToInternalDirTask(saveData),
        AssembleOliveTask(saveData), OliveMigrateExifTask(saveData),
        UpdateCoverTask(saveData), OliveSaveExifTask(saveData),
        OliveMigrateExtendInfoTask(saveData), SaveWaterMarkTask(saveData, "KEY_RESULT_URI"),
        SaveToExternalDirTask(saveData), RefreshOliveVideoInfoTask(saveData),
        OliveSaveFileDbTask(saveData, true), ProcessOriginFileTask(saveData),
        PreloadTask(saveData)
    )

    /**
     * Used when a changed cover is replaced and restoring the original is not supported.
     */
    override val oldVersionChangeCoverTasks: List<ISaveTask> = mutableListOf(
        QueryOriginFileTask(saveData), GenerateCommonSaveAttrTask(saveData),
        CopyOliveToExternalDirTask(saveData), ModifyCoverTask(saveData),
        OliveSaveExifTask(saveData), SaveWaterMarkTask(saveData, "KEY_RESULT_URI"),
        RefreshOliveVideoInfoTask(saveData), OliveSaveFileDbTask(saveData, false),
        ProcessOriginFileTask(saveData), PreloadTask(saveData)
    )

    /**
     * Used when a changed cover is replaced and restoring the original is supported.
     */
    override val newVersionChangeCoverTasks: List<ISaveTask> = mutableListOf(
        QueryOriginFileTask(saveData), GenerateCommonSaveAttrTask(saveData),
        CopyOliveToInternalDirTask(saveData, false), EraseExtensionTask(saveData),
        UpdateCoverTask(saveData), OliveSaveExifTask(saveData),
        OliveMigrateExtendInfoTask(saveData), SaveWaterMarkTask(saveData, "KEY_RESULT_URI"),
        SaveToExternalDirTask(saveData, "KEY_SAVE_FILE"), RefreshOliveVideoInfoTask(saveData),
        OliveSaveFileDbTask(saveData, true), ProcessOriginFileTask(saveData),
        PreloadTask(saveData)
    )

    /**
     * Used when the cover is restored to the original one.
     */
    override val restoreToPrimaryCoverTask: List<ISaveTask> = mutableListOf(
        QueryOriginFileTask(saveData), GenerateCommonSaveAttrTask(saveData),
        CopyOliveToInternalDirTask(saveData, true), SaveOliveToInternalDirTask(saveData),
        AssembleOliveTask(saveData), OliveMigrateExifTask(saveData),
        OliveMigrateExtendInfoTask(saveData), SaveWaterMarkTask(saveData, "KEY_RESULT_URI"),
        SaveToExternalDirTask(saveData), RefreshOliveVideoInfoTask(saveData),
        OliveSaveFileDbTask(saveData, true), ProcessOriginFileTask(saveData),
        PreloadTask(saveData)
    )
}
