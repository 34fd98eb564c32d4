/*
 * Supplies five fixed, ordered pipelines of save steps for a parametric Olive edit, one for each
 * case: creating an Olive, adding a cover, changing the cover by the old or new route, and
 * restoring the primary cover. Every step in every list is built with the same saveData, so steps
 * hand results to each other through that shared object and their order matters. All five lists
 * start by querying the origin file, generating common save attributes and copying the original
 * into the data dir. All five end by processing the original for the project, writing edit info to
 * the database and preloading.
 */
package com.oplus.gallery.photoeditor.editingvvm.output.task

import com.oplus.gallery.photoeditor.editingvvm.output.SaveData
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.EraseExtensionTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.GenerateCommonSaveAttrTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.common.PreloadTask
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
import com.oplus.gallery.photoeditor.editingvvm.output.task.parametric.CopyOriginalFileToDataDirTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.parametric.ParametricSaveExtendDataTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.parametric.ProjectProcessOriginalFileTask
import com.oplus.gallery.photoeditor.editingvvm.output.task.parametric.SaveEditInfoDbTask

class OliveParametricEditingTask(
    override val saveData: SaveData
) : BaseOliveEditingTask() {
    override val name: String = TAG

    /**
     * These overrides are getters, not stored values, so they read the private lists below when
     * accessed, after construction has set them; each access returns the same list instance.
     */
    override val createOliveTasks: List<ISaveTask>
        get() = createOliveTasks3
    override val addCoverTasks: List<ISaveTask>
        get() = addCoverTasks3
    override val oldVersionChangeCoverTasks: List<ISaveTask>
        get() = oldVersionChangeCoverTasks3
    override val newVersionChangeCoverTasks: List<ISaveTask>
        get() = newVersionChangeCoverTasks3
    override val restoreToPrimaryCoverTask: List<ISaveTask>
        get() = restoreToPrimaryCoverTasks

    /**
     * Create path: copies the Olive out to the external dir, exports its video to the internal dir
     * and builds the new Olive before exif, watermark and extend data are written; the DB step is
     * passed true.
     */
    private val createOliveTasks3: List<ISaveTask> = listOf(
        QueryOriginFileTask(saveData),
        GenerateCommonSaveAttrTask(saveData),
        CopyOriginalFileToDataDirTask(saveData),
        CopyOliveToExternalDirTask(saveData),
        ExportVideoToInternalDirTask(saveData),
        CreateOliveTask(saveData),
        OliveSaveExifTask(saveData),
        SaveWaterMarkTask(saveData),
        ParametricSaveExtendDataTask(saveData),
        RefreshOliveVideoInfoTask(saveData),
        OliveSaveFileDbTask(saveData, true),
        ProjectProcessOriginalFileTask(saveData),
        SaveEditInfoDbTask(saveData),
        PreloadTask(saveData)
    )

    /**
     * Add-cover path: works on an internal copy (flag false), assembles the Olive, migrates exif
     * and updates the cover. It then watermarks against the KEY_RESULT_URI key and copies the
     * result to the external dir before the video info and DB steps.
     */
    private val addCoverTasks3: List<ISaveTask> = mutableListOf<ISaveTask>(
        QueryOriginFileTask(saveData),
        GenerateCommonSaveAttrTask(saveData),
        CopyOriginalFileToDataDirTask(saveData),
        CopyOliveToInternalDirTask(saveData, false),
        SaveOliveToInternalDirTask(saveData),
        AssembleOliveTask(saveData),
        OliveMigrateExifTask(saveData),
        UpdateCoverTask(saveData),
        OliveSaveExifTask(saveData),
        OliveMigrateExtendInfoTask(saveData),
        SaveWaterMarkTask(saveData, "KEY_RESULT_URI"),
        ParametricSaveExtendDataTask(saveData),
        SaveToExternalDirTask(saveData),
        RefreshOliveVideoInfoTask(saveData),
        OliveSaveFileDbTask(saveData, true),
        ProjectProcessOriginalFileTask(saveData),
        SaveEditInfoDbTask(saveData),
        PreloadTask(saveData)
    )

    /**
     * Old-version cover change: edits the cover on the external copy with ModifyCoverTask, and is
     * the only one of the five lists that passes false to OliveSaveFileDbTask.
     */
    private val oldVersionChangeCoverTasks3: List<ISaveTask> = mutableListOf<ISaveTask>(
        QueryOriginFileTask(saveData),
        GenerateCommonSaveAttrTask(saveData),
        CopyOriginalFileToDataDirTask(saveData),
        CopyOliveToExternalDirTask(saveData),
        ModifyCoverTask(saveData),
        OliveSaveExifTask(saveData),
        SaveWaterMarkTask(saveData),
        ParametricSaveExtendDataTask(saveData),
        RefreshOliveVideoInfoTask(saveData),
        OliveSaveFileDbTask(saveData, false),
        ProjectProcessOriginalFileTask(saveData),
        SaveEditInfoDbTask(saveData),
        PreloadTask(saveData)
    )

    /**
     * New-version cover change: erases the extension from the internal copy before updating the
     * cover, and passes KEY_SAVE_FILE to the external-dir save, unlike the add-cover path.
     */
    private val newVersionChangeCoverTasks3: List<ISaveTask> = mutableListOf<ISaveTask>(
        QueryOriginFileTask(saveData),
        GenerateCommonSaveAttrTask(saveData),
        CopyOriginalFileToDataDirTask(saveData),
        CopyOliveToInternalDirTask(saveData, false),
        EraseExtensionTask(saveData),
        UpdateCoverTask(saveData),
        OliveSaveExifTask(saveData),
        OliveMigrateExtendInfoTask(saveData),
        SaveWaterMarkTask(saveData, "KEY_RESULT_URI"),
        ParametricSaveExtendDataTask(saveData),
        SaveToExternalDirTask(saveData, "KEY_SAVE_FILE"),
        RefreshOliveVideoInfoTask(saveData),
        OliveSaveFileDbTask(saveData, true),
        ProjectProcessOriginalFileTask(saveData),
        SaveEditInfoDbTask(saveData),
        PreloadTask(saveData)
    )

    /**
     * Restore path: like add-cover, but it copies to the internal dir with flag true and has
     * neither UpdateCoverTask nor OliveSaveExifTask, so exif is only migrated.
     */
    private val restoreToPrimaryCoverTasks: List<ISaveTask> = mutableListOf<ISaveTask>(
        QueryOriginFileTask(saveData),
        GenerateCommonSaveAttrTask(saveData),
        CopyOriginalFileToDataDirTask(saveData),
        CopyOliveToInternalDirTask(saveData, true),
        SaveOliveToInternalDirTask(saveData),
        AssembleOliveTask(saveData),
        OliveMigrateExifTask(saveData),
        OliveMigrateExtendInfoTask(saveData),
        SaveWaterMarkTask(saveData, "KEY_RESULT_URI"),
        ParametricSaveExtendDataTask(saveData),
        SaveToExternalDirTask(saveData),
        RefreshOliveVideoInfoTask(saveData),
        OliveSaveFileDbTask(saveData, true),
        ProjectProcessOriginalFileTask(saveData),
        SaveEditInfoDbTask(saveData),
        PreloadTask(saveData)
    )

    companion object {
        private const val TAG = "OliveParametricEditingTask"
    }
}
