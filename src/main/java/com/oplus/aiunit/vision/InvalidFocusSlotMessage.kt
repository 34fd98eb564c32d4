package com.oplus.aiunit.vision

/**
 * Stateless singleton that returns the same fixed log text on every call.
 */
public object InvalidFocusSlotMessage : Function0<String?> {
    public override fun invoke(): String? {
        return "[doUpdateFocusPhotoInfo] focusSlot is invalid"
    }
}
