/*
 * Changes the passed Intent in place and returns nothing; Android applies CLEAR_TASK only together
 * with FLAG_ACTIVITY_NEW_TASK.
 */
package com.oplus.aiunit.vision

import android.content.Intent

/** 添加 Intent flag，清除已有任务栈。 */
private object AddIntentFlagAction : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
