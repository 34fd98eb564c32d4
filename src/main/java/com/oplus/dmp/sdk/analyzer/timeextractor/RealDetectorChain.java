/*
 * Runs a list of time detectors in order as a chain of responsibility, with every link sharing one
 * TimeNerCollection. Each proceed call hands the detector at mIndex a new link for mIndex + 1 with
 * the same query and output, so a detector that calls proceed on that link runs the rest of the
 * list and gets back their result.
 */
package com.oplus.dmp.sdk.analyzer.timeextractor;

import com.oplus.dmp.sdk.common.log.Logger;

import java.util.List;

/**
 * 执行检测器逻辑链，使用责任链模式
 */
public class RealDetectorChain implements IDetector.Chain<String, TimeNerCollection> {

    private static final String TAG = RealDetectorChain.class.getSimpleName();

    private int mIndex;

    private String mQuery;

    private List<IDetector<String, TimeNerCollection>> mDetectors;

    private TimeNerCollection mOutput;

    public RealDetectorChain(List<IDetector<String, TimeNerCollection>> detectors, int index, String query,
                             TimeNerCollection output) {
        this.mDetectors = detectors;
        this.mIndex = index;
        this.mQuery = query;
        this.mOutput = output;
    }

    @Override
    public String getInput() {
        return mQuery;
    }

    @Override
    public TimeNerCollection getOutput() {
        return mOutput;
    }

    /**
     * 执行过程，从当前位置继续执行剩余的检测器，返回结果
     * @return TimeNerCollection
     */
    @Override
    public TimeNerCollection proceed() {
        Logger.d(TAG, "entry proceed,mQuery : %s", mQuery);
        // Only the head link starts a new collection, which drops the results of any earlier run;
        // later links store the query they received as the shared collection's matched query.
        if (mIndex == 0) {
            Logger.d(TAG, "create output value,original query : %s", mQuery);
            mOutput = new TimeNerCollection(mQuery);
        } else {
            Logger.d(TAG, "No.: " + mIndex + " ，need detect query :%s", mQuery);
            mOutput.refreshMatchedQuery(mQuery);
        }
        // Past the last detector, or at once for an empty list, the shared collection is returned.
        if (mIndex >= mDetectors.size()) {
            Logger.d(TAG, "run completely all detector");
            return mOutput;
        } else {
            RealDetectorChain realDetectorChain =
                    new RealDetectorChain(mDetectors, mIndex + 1, mQuery, mOutput);
            IDetector<String, TimeNerCollection> nextInterceptor = mDetectors.get(mIndex);
            Logger.d(TAG, "executing detector name is " + nextInterceptor.getClass().getSimpleName() + ",No.%s",
                    mIndex);
            return nextInterceptor.detect(realDetectorChain);
        }
    }

    /**
     * 执行过程，更新检索词后继续调用责任链，返回检测结果
     * @param query
     * @return TimeNerCollection
     */
    @Override
    public TimeNerCollection proceed(String query) {
        Logger.d(TAG, "entry proceed,query : %s", query);
        // The head link kept by TimeDetectorHelper is reused, so this field holds the query of the
        // latest call until the next one replaces it.
        mQuery = query;
        return proceed();
    }
}
