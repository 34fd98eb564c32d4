package com.oplus.gallery.photoeditor.editingvvm.operating.stack

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveSupportCheckStrategy
import com.oplus.gallery.photoeditor.editingvvm.operating.ICombineStrategy
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingExporter
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.PlusAssignToFirst
import com.oplus.gallery.photoeditor.editingvvm.operating.priority
import com.oplus.gallery.photoeditor.editingvvm.output.ExportData
import com.oplus.gallery.photoeditor.editingvvm.output.SaveType

/**
 * The Stack for storing operation.
 */
class OperatingStack : IMultiStack<OperatingRecord> {
    private val stack: IMultiStack<OperatingRecord> = MultiStack()
    private val exporter = OperatingExporter()
    private val importedRecords: MutableList<OperatingRecord> = mutableListOf()

    init {
        // Stack 0 is created here and serves as the base stack; stackPop refuses to remove it, so
        // it always exists.
        addStack()
    }

    /**
     * Finds all elements of records, that satisfies the given predicate.
     */
    fun findAllRecord(
        fillEmpty: Boolean? = true,
        stackIndex: Int = 0,
        predicate: ((OperatingRecord) -> Boolean),
    ): List<OperatingRecord> {
        return getStackRecords(stackIndex, fillEmpty).filter {
            predicate.invoke(it)
        }
    }

    /**
     * Finds the first record from the top stack downwards that satisfies the given predicate.
     * When [onlyParametric] is true, lower stacks are searched too and the search stops
     * at the first non-parametric record.
     */
    fun findLast(
        onlyParametric: Boolean = false,
        predicate: ((OperatingRecord) -> Boolean),
    ): OperatingRecord? {
        // Without onlyParametric only the top stack is searched. With it the search goes down
        // through the lower stacks until a non-parametric record ends it.
        for (index in stackCount - 1 downTo 0) {
            for (record in getStackRecords(index, true)) {
                // Returns null even when a later record would match the predicate.
                if (onlyParametric && !record.isParametric()) {
                    return null
                }
                if (predicate.invoke(record)) {
                    return record
                }
            }
            if (!onlyParametric) {
                break
            }
        }
        return null
    }

    /**
     * Finds the first record of the given stack that satisfies the given predicate.
     * When [onlyParametric] is true, the search stops at the first non-parametric record.
     */
    fun findLast(
        stackIndex: Int,
        onlyParametric: Boolean = false,
        predicate: ((OperatingRecord) -> Boolean),
    ): OperatingRecord? {
        for (record in getStackRecords(stackIndex, true)) {
            if (onlyParametric && !record.isParametric()) {
                return null
            }
            if (predicate.invoke(record)) {
                return record
            }
        }
        return null
    }

    /**
     * Find the record with the closest lower priority, less than 6 levels away, but cannot find non-parametric with parametric.
     */
    fun findNextPriorityRecord(
        record: OperatingRecord,
        stackIndex: Int = 0,
        fillEmpty: Boolean = true,
    ): OperatingRecord? {
        var minPriority = 6
        var currentRecord: OperatingRecord? = null
        // Imported records are always searched; fillEmpty only reaches priority().
        for (it in getStackRecords(stackIndex, true)) {
            // A parametric record stops at the first non-parametric one, while a non-parametric
            // record scans the whole list.
            if (record.isParametric() && !it.isParametric()) {
                break
            }
            // Only gaps of 1 to 5 qualify, and each match narrows the limit. For a record of
            // priority 10, candidates 7 then 8 give gaps 3 then 2, so 8 wins; on a tie the earlier
            // record is kept.
            val interval = record.priority(fillEmpty) - it.priority(fillEmpty)
            if (interval in (1 until (minPriority))) {
                minPriority = interval
                currentRecord = it
            }
        }
        return currentRecord
    }

    /**
     * Find all records after the non-parametric with the effectName.
     */
    fun findRecordsAfterNonparametric(effectName: String): List<OperatingRecord>? {
        val firstStackRecordList = getStackRecords(0, true)
        if (firstStackRecordList.isEmpty()) {
            GLog.d(TAG) {
                "[findRecordsAfterNonparametric] firstStackRecordList is empty"
            }
            return null
        }
        val result = mutableListOf<OperatingRecord>()
        for (it in firstStackRecordList) {
            // An empty effectName collects every leading parametric record.
            if (!it.isParametric()) break
            when {
                effectName.isEmpty() -> result.add(it)
                effectName == it.effectName -> result.add(it)
            }
        }
        return result
    }

    /**
     * Returns the imported records.
     */
    fun findImportRecord(): MutableList<OperatingRecord> {
        // Returns the live list, so changes made by callers alter what stack 0 lookups see.
        return importedRecords
    }

    fun addRecordToImport(record: OperatingRecord) {
        importedRecords.add(record)
    }

    fun importRecords(records: List<OperatingRecord>) {
        importedRecords.addAll(records)
    }

    fun isInitialState(): Boolean {
        // Imported records are ignored here.
        return stack.activeElements.isEmpty()
    }

    /**
     * Takes the leading records of the first stack as long as they satisfy the given predicate.
     */
    fun peekInStack(predicate: ((OperatingRecord) -> Boolean)): List<OperatingRecord>? {
        val recordList = getStackRecords(0, true)
        // Returns null for an empty stack 0, but an empty list when the first record fails the
        // predicate.
        if (recordList.isEmpty()) {
            return null
        }
        val result = mutableListOf<OperatingRecord>()
        for (it in recordList) {
            if (!predicate.invoke(it)) {
                break
            }
            result.add(it)
        }
        return result
    }

    fun stack() {
        addStack()
    }

    /**
     * Checks if any record in stack 0 satisfies the given predicate.
     */
    internal fun anyInFirstStack(predicate: ((OperatingRecord) -> Boolean)): Boolean {
        // Unlike the other stack 0 lookups, imported records are not included.
        val recordList = getActiveElementsAtStack(0)
        return if (recordList.isEmpty()) {
            false
        } else {
            recordList.any(predicate)
        }
    }

    private fun getStackRecords(stackIndex: Int, fillEmpty: Boolean?): List<OperatingRecord> {
        return when {
            // The first stack also contains the imported records, newest first
            stackIndex == 0 && fillEmpty == true -> {
                stack.getActiveElementsAtStack(stackIndex) +
                        importedRecords.reversed()
            }
            /* Otherwise only the records of the given stack. */
            else -> stack.getActiveElementsAtStack(stackIndex)
        }
    }

    /**
     * Export from operating to processor and return result.
     */
    internal fun export(
        format: CommandFormat,
        isUpgradeVersion: Boolean,
        enableIntegrityProcess: Boolean,
    ): ExportData {
        // Imported records are left out here, so a stack 0 holding only imports still exports as
        // RECOVERY.
        if (getStackRecords(0, false).isEmpty()) {
            GLog.d(TAG) {
                "[export] saveType = recovery"
            }
            return ExportData(
                extendData = "",
                saveType = SaveType.RECOVERY,
            )
        }
        val allRecords = getStackRecords(0, true)
        val tempList = mutableListOf<OperatingRecord>()
        var hasContentEdit = false
        // Stops at the first non-parametric record and marks a content edit. Names in the
        // exporter's filterList are skipped, and for a repeated effectName only the first
        // occurrence is kept.
        for (it in allRecords) {
            if (!it.isParametric()) {
                hasContentEdit = true
                break
            }
            if (exporter.filterList.contains(it.effectName)) {
                continue
            }
            if (tempList.find { operatingRecord -> operatingRecord.effectName == it.effectName } == null) {
                tempList.add(it)
            }
        }
        // The deduplicated list is reversed before export. The Olive check still sees every
        // record, including those past the non-parametric one.
        val exportData = exporter.export(
            ArrayList(tempList.asReversed()),
            format,
            isUpgradeVersion,
            enableIntegrityProcess && OliveSupportCheckStrategy.isSupportOliveEdit(allRecords),
        )
        exportData.hasContentEdit = hasContentEdit
        return exportData
    }

    /**
     * Clear the records of the top stack and run function with them.
     * @param func: clear records callback
     */
    fun clearTopStack(func: (records: List<OperatingRecord>) -> Unit) {
        func.invoke(stack.clearTopStack())
    }

    /**
     * Combine top sub stack.
     * @param func: for post handle records callback
     */
    fun stackPop(
        isApplyOperating: Boolean,
        combineStrategy: ICombineStrategy = PlusAssignToFirst(),
        func: (record: OperatingRecord?, elements: List<OperatingRecord>) -> Unit,
    ) {
        // Only the base stack is left, so nothing is popped and the callback is not invoked.
        if (stackCount <= 1) {
            GLog.w(TAG, "stackPop: Doesn't exist any sub stack, pop failed.")
            return
        }
        val elements = removeStack()
        // An empty sub stack still reaches the callback, with a null record.
        if (elements.isEmpty()) {
            func.invoke(null, elements)
            return
        }
        if (isApplyOperating) {
            // Folds the records in reverse list order. For elements [c, b, a] the result is
            // combine(combine(a, b), c), which is pushed onto the stack now on top.
            val reversedRecords = elements.asReversed()
            var record = reversedRecords.first()
            for (index in 1 until reversedRecords.size) {
                record = combineStrategy.combine(record, reversedRecords[index])
            }
            push(record)
            GLog.d(TAG, "stackPop: record = $record")
            func.invoke(record, elements)
        } else {
            func.invoke(null, elements)
        }
    }

    override fun getActiveElements(): List<OperatingRecord> = stack.activeElements

    override fun getStackCount(): Int = stack.stackCount

    companion object {
        const val TAG = "OperatingStack"
    }

    override fun addStack() {
        stack.addStack()
    }

    override fun clear(): List<OperatingRecord> {
        val clearList = stack.clear()
        // Imported records are cleared only here; clearTopStack keeps them.
        importedRecords.clear()
        return clearList
    }

    override fun clearTopStack(): List<OperatingRecord> {
        return stack.clearTopStack()
    }

    override fun getActiveElementsAtStack(stackIndex: Int): List<OperatingRecord> {
        return stack.getActiveElementsAtStack(stackIndex)
    }

    override fun canRedo(): Boolean {
        return stack.canRedo()
    }

    override fun canUndo(): Boolean {
        return stack.canUndo()
    }

    override fun peek(): OperatingRecord? {
        return stack.peek()
    }

    override fun pop(): OperatingRecord? {
        return stack.pop().apply {
            GLog.d(TAG, "pop: record = $this")
        }
    }

    override fun redo(): OperatingRecord? {
        return stack.redo().apply {
            GLog.d(TAG, "redo: record = $this")
        }
    }

    override fun undo(): OperatingRecord? {
        return stack.undo().apply {
            GLog.d(TAG, "undo: record = $this")
        }
    }

    override fun push(element: OperatingRecord) {
        GLog.d(TAG, "push: element = $element")
        stack.push(element)
    }

    override fun pushAll(elements: List<OperatingRecord>) {
        stack.pushAll(elements)
    }

    /**
     * Remove the top sub stack, return the records that have been removed.
     */
    override fun removeStack(): List<OperatingRecord> {
        return stack.removeStack()
    }
}
