/*
 * Builds a log message on demand for a gesture transform. Kind 0 describes a rotation without
 * animation, kind 1 a rotation with animation and any other kind a scale, each with its pivot
 * point.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.ui.animator.GestureAnimator;

import kotlin.jvm.functions.Function0;

public final class TransformDescription implements Function0 {
	public final int kind;
	public final float value;
	public final float pivotX;
	public final float pivotY;

	public TransformDescription(float f, float f2, float f3, int i5) {
		this.kind = i5;
		this.value = f;
		this.pivotX = f2;
		this.pivotY = f3;
	}

	@Override // kotlin.jvm.functions.Function0
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				float f = this.value;
				float f2 = this.pivotX;
				float f3 = this.pivotY;
				String str = GestureAnimator.TAG;
				// String.format uses the default locale, so the decimal separator can differ
				// between devices.
				return String.format("[rotateWithoutAnimation] rotate %f° around (%f, %f) without animation", Float.valueOf(f), Float.valueOf(f2), Float.valueOf(f3));
			case 1:
				float f4 = this.value;
				float f5 = this.pivotX;
				float f6 = this.pivotY;
				String str2 = GestureAnimator.TAG;
				return String.format("[rotate] rotate %f° around (%f, %f) with animation", Float.valueOf(f4), Float.valueOf(f5), Float.valueOf(f6));
			default:
				float f7 = this.value;
				float f8 = this.pivotX;
				float f9 = this.pivotY;
				String str3 = GestureAnimator.TAG;
				// The scale factor is shown as a percentage: value 1.5 gives 150.000000%, because
				// %f prints six decimals and %% prints a literal percent sign.
				return String.format("[scale] scale %f%% around (%f, %f)", Float.valueOf(f7 * 100.0f), Float.valueOf(f8), Float.valueOf(f9));
		}
	}
}
