/*
 * A rejection handler that drops any task the pool refuses: it neither runs the runnable nor
 * throws, so the submitter gets no sign of the rejection.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.framework.taskmanage.executor.PauseableThreadPoolExecutor;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class IgnoreRejectedExecution implements RejectedExecutionHandler {
	public static final IgnoreRejectedExecution INSTANCE = new IgnoreRejectedExecution();

	@Override // java.util.concurrent.RejectedExecutionHandler
	public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
		int i5 = PauseableThreadPoolExecutor.DEFAULT_FLAG;
	}
}
