/*
 * A consumer that only checks its argument: Guava's checkNotNull throws NullPointerException on
 * null and does nothing otherwise.
 */
package com.oplus.aiunit.vision;

import com.google.common.base.Preconditions;

import java.util.function.Consumer;

public final class NonNullConsumer implements Consumer<Object> {
	public static final NonNullConsumer NON_NULL_CHECK = new NonNullConsumer(0);
	/**
	 * Both shared instances behave the same way; they differ only in mode, and every mode runs the
	 * same check.
	 */
	public static final NonNullConsumer NON_NULL_CHECK_ALT = new NonNullConsumer(1);
	public final int mode;

	public NonNullConsumer(int i5) {
		this.mode = i5;
	}

	@Override // java.util.function.Consumer
	public final void accept(Object obj) {
		switch (this.mode) {
			case 0:
				Preconditions.checkNotNull(obj);
				return;
			default:
				Preconditions.checkNotNull(obj);
				return;
		}
	}
}
