package com.oplus.gallery.photoeditor.editingvvm.output.task

import com.oplus.gallery.photoeditor.editingvvm.output.SaveData

/**
 * One step of saving an edited image: it has a name and the save data it works on.
 */
interface ISaveTask : Runnable {

    val name: String

    val saveData: SaveData

    /**
     * Redeclares run so that SaveTaskException is the named way a save task fails.
     */
    @Throws(SaveTaskException::class)
    override fun run()
}
