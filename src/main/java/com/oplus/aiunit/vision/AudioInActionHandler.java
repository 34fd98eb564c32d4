/*
 * Passes incoming byte buffers from an audio file input component back out through the same
 * component's actionOut, but only while that component reports STATE_START.
 */
package com.oplus.aiunit.vision;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.component.IComponentInAction;
import com.ai.slp.library.impl.component.AudioFileInComponent;

public final class AudioInActionHandler implements IComponentInAction {
    public final AudioFileInComponent component;

    /**
     * The cast to byte[] happens before the state check, so a non-byte[] input throws
     * ClassCastException even when stopped; in any state other than STATE_START the buffer is
     * dropped.
     */
    @Override // com.ai.slp.library.base.component.IComponentInAction
    public final void actionIn(Object obj) {
        AudioFileInComponent audioFileInComponent = this.component;
        byte[] bArr = (byte[]) obj;
        if (audioFileInComponent.getRunStatus() != STATE.STATE_START) {
            return;
        }
        audioFileInComponent.actionOut(bArr);
    }

    public AudioInActionHandler(AudioFileInComponent audioFileInComponent) {
        this.component = audioFileInComponent;
    }
}
