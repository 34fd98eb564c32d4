/*
 * JUnit request that runs the stored list of runners as one Suite. An anonymous subclass is used
 * because the Suite constructor that takes a runner list is protected. If building the suite
 * fails, the InitializationError is wrapped in an ErrorReportingRunner, so the failure appears as
 * a test failure instead of an exception.
 */
package com.oplus.aiunit.vision;

import java.util.List;

import org.junit.experimental.max.MaxCore;
import org.junit.internal.runners.ErrorReportingRunner;
import org.junit.runner.Request;
import org.junit.runner.Runner;
import org.junit.runners.Suite;
import org.junit.runners.model.InitializationError;

public class SuiteRequest extends Request {
    public final List tests;

    public SuiteRequest(MaxCore maxCore, List list) {
        this.tests = list;
    }

    @Override // org.junit.runner.Request
    public Runner getRunner() {
        try {
            return new Suite(null, this.tests) {};
        } catch (InitializationError e) {
            return new ErrorReportingRunner(null, e);
        }
    }
}
