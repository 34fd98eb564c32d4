/*
 * Supplies a log message for a stored exception, with the format chosen by type. Types 0, 1 and 4
 * to 10 give the exception's own text, types 2, 3 and 11 to 14 add a fixed prefix, and every other
 * value uses the getIntExtra prefix.
 */
package com.oplus.aiunit.vision;

import com.oplus.statistics.record.ServiceRecorder;
import com.oplus.statistics.util.Supplier;

public final class ExceptionMessage implements Supplier {
	public final int type;
	public final Exception exception;

	public ExceptionMessage(Exception exc, int i5) {
		this.type = i5;
		this.exception = exc;
	}

	@Override // com.oplus.statistics.util.Supplier
	public final Object get() {
		switch (this.type) {
			case 0:
				// A null exception throws NullPointerException in the plain toString cases, while
				// the prefixed cases print null through string concatenation.
				return this.exception.toString();
			case 1:
				return this.exception.toString();
			case 2:
				return "insert exception:" + this.exception;
			case 3:
				Exception exc = this.exception;
				String str = ServiceRecorder.a;
				return "startService exception=" + exc;
			case 4:
				return this.exception.toString();
			case 5:
				return this.exception.toString();
			case 6:
				return this.exception.toString();
			case 7:
				return this.exception.toString();
			case 8:
				return this.exception.toString();
			case 9:
				return this.exception.toString();
			case 10:
				return this.exception.toString();
			case 11:
				return "intent getLongExtra exception:" + this.exception;
			case 12:
				return "intent getStringExtra exception:" + this.exception;
			case 13:
				return "intent getBooleanExtra exception:" + this.exception;
			case 14:
				return "intent getStringArrayListExtra exception:" + this.exception;
			default:
				return "intent getIntExtra exception:" + this.exception;
		}
	}
}
