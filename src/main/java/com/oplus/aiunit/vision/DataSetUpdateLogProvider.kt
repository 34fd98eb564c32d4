package com.oplus.aiunit.vision

/** Log message of the cast page's data set update, built only when the log line is printed. */
class DataSetUpdateLogProvider(private val view: Any?, private val dataSet: Any?) : () -> String? {
    override fun invoke(): String? = "[updatePhotoPagerDataSet] view=$view, dataSet=$dataSet"
}
