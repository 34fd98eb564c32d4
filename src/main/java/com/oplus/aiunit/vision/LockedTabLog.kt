package com.oplus.aiunit.vision

/** Log message for updating the locked pictures tab. */
class LockedTabLog(val isKeyguardLocked: Boolean) : () -> String? {
    /**
     * Only the lock state is reported.
     */
    override fun invoke() =
        LogMessageBuilder.newLogBuilder("[updateLockedPicturesTab] isKeyguardLocked = ")
            .append(isKeyguardLocked).toString()
}
