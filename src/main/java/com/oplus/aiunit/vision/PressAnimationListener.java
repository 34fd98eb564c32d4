/*
 * Forwards each frame of a ValueAnimator, together with the stored helper and view, to one of two
 * static COUIPanelPressHelper methods chosen by mode.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;
import android.view.View;

import com.garberex.appcompat.panel.COUIPanelPressHelper;

public final class PressAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	public final int mode;
	public final COUIPanelPressHelper helper;
	public final View view;

	public PressAnimationListener(COUIPanelPressHelper cOUIPanelPressHelper, View view, int i5) {
		this.mode = i5;
		this.helper = cOUIPanelPressHelper;
		this.view = view;
	}

	@Override // android.animation.ValueAnimator.AnimatorUpdateListener
	public final void onAnimationUpdate(ValueAnimator valueAnimator) {
		switch (this.mode) {
			// Mode 0 calls a; any other mode value calls b, so only 0 is special.
			case 0:
				COUIPanelPressHelper.a(this.helper, this.view, valueAnimator);
				return;
			default:
				COUIPanelPressHelper.b(this.helper, this.view, valueAnimator);
				return;
		}
	}
}
