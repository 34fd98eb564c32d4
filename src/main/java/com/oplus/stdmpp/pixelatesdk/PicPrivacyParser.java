/*
 * Decides whether a bitmap holds sensitive content and then finds its sensitive regions, keeping
 * one session per parser instance and running the work on a shared executor. initAsync sets up the
 * proxy once per process and stores the service and skill versions in static fields.
 * isSensitiveAsync checks the environment and an optional whitelist, copies the bitmap into shared
 * memory, and asks the proxy for a type; a positive answer starts a region parse at once, whose
 * result is cached for parseSensitiveRegionsAsync. The copy is recycled after a parse attempt,
 * after a negative answer or after a failure. With a positive timeout, each public call races the
 * work against a timed wait, and an atomic state lets only one outcome reach the caller.
 */
package com.oplus.stdmpp.pixelatesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import com.oplus.aiunit.vision.FixedTaskRunnable;
import com.oplus.aiunit.vision.DeferredFlagActionRunnable;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.TaskDispatchRunnable;
import com.oplus.aiunit.vision.TaskRunnable;
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils;
import com.oplus.os.OplusBuild;
import com.oplus.stdmpp.pixelatesdk.biz.Cache;
import com.oplus.stdmpp.pixelatesdk.biz.PixelateSdkProxy;
import com.oplus.stdmpp.pixelatesdk.biz.WhiteList;
import com.oplus.stdmpp.pixelatesdk.util.LogUtil;
import com.oplus.stdmpp.pixelatesdk.util.TrackHelper;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance holds one session in ctx. After a successful init, a second detection on the same
 * instance fails with 10004, so one instance serves one image.
 */
public class PicPrivacyParser {

    private static final String TAG = "PicPrivacyParser";
    /**
     * A package name equal to this leaves the session extras null, which skips the whitelist check
     * and makes parses track entry 0.
     */
    public static final String PHOTO_PACKAGE_NAME = "photo";
    public static final String PHOTO_ACTIVITY_NAME = "photo";
    /**
     * Compared with the system OS version in checkEnvironment. The fallback of -1, used when the
     * version cannot be read, is always below it.
     */
    private static final int OS_13_VERSION = 26;

    /**
     * Immutable pair handed to InitCallBack.onSuccess, and also kept in initAsyncResult for later
     * callers.
     */
    public static class InitResult {
        public static final int SKILL_VERSION_1 = 1;
        public static final int SKILL_VERSION_2 = 2;
        public final int skillVersion;
        public final int serviceVersion;

        private InitResult(int serviceVersion, int skillVersion) {
            this.serviceVersion = serviceVersion;
            this.skillVersion = skillVersion;
        }
    }

    /**
     * Per-image state. Non-static, so it is tied to the parser that created it and is replaced on
     * each init.
     */
    public class SessionState {
        public Bitmap bitmap = null;
        /**
         * Stays null for the photo entry. Otherwise holds "package" and "activity", read by the
         * whitelist check and passed to the proxy's type request.
         */
        public Bundle extras = null;
        /**
         * Set only after the environment, bitmap and proxy steps all succeed. isSensitive and
         * parseSensitiveRegions refuse to run until it is true.
         */
        public boolean initialized = false;
        /**
         * Ensures userFeedBack dispatches at most one feedback task per session.
         */
        public boolean feedbackSent = false;
        /**
         * Stays null until isSensitive has asked the proxy. After that it is cached, so later
         * calls reuse it without a new request.
         */
        public String sensitiveType = null; // "NONE" when not sensitive
        /**
         * Cached by the first successful region request. A repeat parse returns it before the
         * bitmap is touched.
         */
        public ParseResult parseResult = null;
    }

    /**
     * Null until the first init. Every init replaces it, including one that then fails its checks.
     */
    private SessionState ctx = null;

    private Context context = null;
    /**
     * Volatile so the unlocked null check in initAsync sees a result published by the executor
     * thread.
     */
    private static volatile InitResult initAsyncResult = null;
    /**
     * Static, so it is shared by all instances. It is passed to every proxy request and tracked,
     * and keeps version 1 until an init run stores the proxy's answer.
     */
    private static int chosenSkillVersion = InitResult.SKILL_VERSION_1;
    /**
     * Mirrors the outcome of the latest init run: true on success, false on a caught
     * ParseException.
     */
    private static boolean hasInit = false;
    private static final String STDPPS_FEATRUE_NAME = "com.oplus.stdsp.stdpps_enabled";

    /**
     * Leaves context null until a detection call runs init, which sets it. Trackers built from the
     * field before that receive null.
     */
    public PicPrivacyParser() {
    }

    public PicPrivacyParser(Context context) {
        // Keeps the application context rather than the caller's, so the parser does not hold on
        // to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Acts only once a region result is cached. The report itself is built off the calling thread
     * by the dispatched task.
     */
    public void userFeedBack(boolean isCanceled) {
        if (ctx.parseResult == null) {
            return;
        }
        if (ctx.feedbackSent) {
            return;
        }
        // The flag is set before dispatching, so a repeat call in the same session returns at the
        // check above.
        ctx.feedbackSent = true;
        Cache.getInstance().executorService().execute(new DeferredFlagActionRunnable(this, isCanceled, 10));
    }

    /**
     * Two gates checked in order: the OS version must reach OS_13_VERSION, then the feature flag
     * must be on. Each failure has its own code, 10007 or 10008.
     */
    private static void checkEnvironment(Context context) throws ParseException {
        int version = getOplusVersion();
        // Example: if the version read fails, -1 comes back, -1 < 26, and the exception message
        // carries -1.
        if (version < OS_13_VERSION) {
            LogUtil.e(TAG, "checkPicContext(): os version not support," + version);
            throw new ParseException(10007,
                LogAndStringHelper.concatStringInt("Current os version is", version));
        }
        boolean isPppsEnable = AppFeatureProviderUtils.getBoolean(context.getContentResolver(),
            STDPPS_FEATRUE_NAME, true);
        if (!isPppsEnable) {
            LogUtil.e(TAG, "checkPicContext(): app feature not support");
            throw new ParseException(10008);
        }
    }

    /**
     * Public static entry that forwards to the private task body, so the init work can be started
     * by a runnable outside this class's private scope.
     */
    public static void runInitAsync(final Context context, final PixelateSdkProxy proxy,
            final TrackHelper tracker, final InitCallBack cb) {
        runInitAsyncTask(context, proxy, tracker, cb);
    }

    /**
     * The steps are ordered: environment check, then proxy init with the application context, then
     * the service and skill version queries. Only after that are the static results stored,
     * tracking sent and the callback called. Any ParseException skips the stores and leaves
     * initAsyncResult null, so a later initAsync dispatches a fresh run.
     */
    private static void runInitAsyncTask(Context context, PixelateSdkProxy proxy,
        TrackHelper tracker, InitCallBack cb) {
        try {
            long timeStart = System.currentTimeMillis();
            checkEnvironment(context);
            Context appContext = context.getApplicationContext();
            proxy.init(appContext, tracker);
            int serviceVersion = proxy.getServiceVersion();
            int version = proxy.requestSkillVersion(tracker);
            chosenSkillVersion = version;
            // Published before hasInit and the callback, so anyone the callback notifies already
            // sees the result through initAsync.
            initAsyncResult = new InitResult(serviceVersion, version);
            long timeEnd = System.currentTimeMillis();
            tracker.add("skill_version", "" + version);
            tracker.add("init_time", "" + (timeEnd - timeStart));
            tracker.add("call_back", "0");
            tracker.track();
            hasInit = true;
            cb.onSuccess(initAsyncResult);
        } catch (ParseException exp) {
            tracker.add("exp_code", "" + exp.getCode());
            tracker.add("call_back", "1");
            tracker.track();
            hasInit = false;
            cb.onFailure(exp);
        }
    }

    /**
     * Returns -1 when reading the version throws. checkEnvironment then rejects it as too old.
     */
    private static int getOplusVersion() {
        int oplusVersion = -1;
        try {
            LogUtil.i(TAG, "getOplusVersion() osVersion:" + OplusBuild.getOplusOSVERSION());
            oplusVersion = OplusBuild.getOplusOSVERSION();
        } catch (Exception exp) {
            LogUtil.e(TAG, "getOplusVersion() osVersion error");
        }
        return oplusVersion;
    }

    // init proxy, check app, check bitmap and new session
    private synchronized void init(Context context, Bitmap bitmap, String packageName, String activityName,
        TrackHelper tracker, int source) throws ParseException {
        // Called only from the executor. It is synchronized on the instance with isSensitive,
        // parseSensitiveRegions and release, so session creation never interleaves with their use
        // of ctx.
        LogUtil.i(TAG, "init(): start");
        if (context == null) {
            throw new ParseException(10001);
        }
        // Only an initialized session blocks a new init. A session left behind by a failed init is
        // simply replaced.
        if (ctx != null && ctx.initialized) {
            throw new ParseException(10004);
        }
        long timeBegin = System.currentTimeMillis();
        this.context = context.getApplicationContext();
        // The session is created before the checks run, because checkPicContext and copyBitmap
        // write into ctx.
        ctx = new SessionState();
        if (!packageName.equals(PicPrivacyParser.PHOTO_PACKAGE_NAME)) {
            ctx.extras = new Bundle();
            ctx.extras.putString("package", packageName);
            ctx.extras.putString("activity", activityName);
        }
        // The environment is checked before the bitmap is copied, so an unsupported device fails
        // without allocating shared memory.
        checkEnvironment(this.context);
        checkPicContext(bitmap, tracker, source);
        PixelateSdkProxy proxy = PixelateSdkProxy.getInstance();
        proxy.init(this.context, tracker);
        ctx.initialized = true;
        long timeEnd = System.currentTimeMillis();
        long timeCost = timeEnd - timeBegin;
        tracker.add("init_time", "" + timeCost);
        LogUtil.i(TAG, "init(): done, timeCost:" + timeCost);
    }

    /**
     * With entry 1, which is the only value passed in the shown calls, the whitelist is consulted
     * only when extras exist, that is, for non-photo packages. The copy is made only after all
     * checks pass.
     */
    private void checkPicContext(Bitmap bitmap,TrackHelper tracker, int entry) throws ParseException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new ParseException(10000);
        }
        if (entry == 1) {
            LogUtil.i(TAG, "checkPicContext() whiteList");
            tracker.add("source", "15");
            if (ctx.extras != null && !WhiteList.isTarget(ctx.extras.getString("package"),
                ctx.extras.getString("activity"), tracker)) {
                throw new ParseException(10002, "Input activityName is " + ctx.extras.getString("activity"));
                }
        }
        copyBitmap(bitmap);
    }

    /**
     * Produces a separate shared-memory copy that the session owns and later recycles. Above API
     * 30 it uses Bitmap.asShared; otherwise it calls createAshmemBitmap by reflection. The two
     * paths fail with different codes, 10009 and 10010.
     */
    private void copyBitmap(Bitmap originBitmap) throws ParseException {
        Bitmap copyBitmap = null;
        LogUtil.d(TAG, "copyBitmap(), origin bitmap:" + originBitmap);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) { // 30
            LogUtil.i(TAG, "copyBitmap(), high vesion");
            try {
                copyBitmap = originBitmap.asShared(); // as shared
            } catch (Exception exp) {
                LogUtil.e(TAG, "copyBitmap() fail");
                throw new ParseException(10009);
            }
        } else { // <= 30
             LogUtil.i(TAG, "copyBitmap(), low vesion");
            try {
                Class byMobile = Class.forName("android.graphics.Bitmap");
                // Any reflection failure, such as a missing method or a failed invoke, lands in
                // the catch below as 10010.
                Method methodCopy = byMobile.getMethod("createAshmemBitmap");
                copyBitmap = (Bitmap) methodCopy.invoke(originBitmap);
            } catch (Exception exp) {
                LogUtil.e(TAG, "copyBitmap() low version fail");
                throw new ParseException(10010);
            }
        }
        // asShared hands back the same object when the input is already shared. Rejecting that
        // keeps release from recycling the caller's own bitmap.
        if (copyBitmap == originBitmap) {
            throw new ParseException(10009);
        }
        ctx.bitmap = copyBitmap;
    }

    /**
     * Asks the proxy once per session and then reuses the cached type. The result is true for any
     * type other than "NONE"; for example, "NONE" gives false.
     */
    private synchronized boolean isSensitive(TrackHelper tracker, int skillVersion) throws ParseException {
        LogUtil.i(TAG, "isSensitive(): start");
        long timeStart = System.currentTimeMillis();
        if (ctx == null || !ctx.initialized) {
            throw new ParseException(10006);
        }
        if (ctx.sensitiveType == null) {
            // The bitmap check happens only when a request is needed. A cached type is answered
            // even after the copy has been released.
            if (ctx.bitmap == null || ctx.bitmap.isRecycled()) {
                throw new ParseException(10000);
            }
            ctx.sensitiveType = PixelateSdkProxy.getInstance()
                    .requestImType(ctx.bitmap, ctx.extras, tracker, skillVersion);
        }
        long timeEnd = System.currentTimeMillis();
        long timeCost = timeEnd - timeStart;
        LogUtil.i(TAG, "isSensitive(): done, timeCost:" + timeCost);
        tracker.add("sensitive_time", "" + timeCost);
        return !ctx.sensitiveType.equals("NONE");
    }

    /**
     * Only queues the work, so the caller returns at once and the outcome arrives through cb on an
     * executor thread.
     */
    private void parseSensitiveRegionsAsync(final TrackHelper tracker,
            final CallBack2 cb) {
        LogUtil.i(TAG, "parseSensitiveRegionsAsync() start");
        Cache.getInstance().executorService().execute(
        new TaskDispatchRunnable(this, tracker, cb, 16));
    }

    /**
     * Uses the static chosenSkillVersion, so the skill from the latest successful init applies to
     * every instance.
     */
    private void runParseSensitiveRegionsTask(TrackHelper tracker, CallBack2 cb) {
        try {
            ParseResult parseResult = parseSensitiveRegions(tracker,
                chosenSkillVersion);
            cb.onSuccess(parseResult);
        } catch (ParseException exp) {
            cb.onFailure(exp);
        }
    }

    /**
     * Public static forwarder to the private task body, so code outside the instance can run it.
     */
    public static void runParseSensitiveRegions(PicPrivacyParser parser, TrackHelper tracker, CallBack2 cb) {
        parser.runParseSensitiveRegionsTask(tracker, cb);
    }

    /**
     * Order matters here. The session check and the entry tracking come first, then the cached
     * result, then the requirement that detection has run. Only inside the try block can the
     * request happen, and its finally always releases the copy. Example: a failed request frees
     * the bitmap, so a retry in the same session fails with 10000.
     */
    private synchronized ParseResult parseSensitiveRegions(TrackHelper tracker,
            int skillVersion)
            throws ParseException {
        LogUtil.i(TAG, "parseSensitiveRegions() start");
        long timeBegin = System.currentTimeMillis();
        if (ctx == null || !ctx.initialized) {
            throw new ParseException(10006);
        }
        ParseResult parseResult = null;
        if (ctx.extras == null) {
            tracker.add("entry", "0");
        } else {
            tracker.add("entry", "1");
        }
        // Returns before the try block, so a cached answer never triggers release.
        if (ctx.parseResult != null) {
            return ctx.parseResult;
        }
        // Detection has not stored a type yet. This is thrown outside the try block, so the copy
        // is kept for the pending detection.
        if (ctx.sensitiveType == null) {
            throw new ParseException(10011);
        }
        try {
            if (ctx.sensitiveType.equals("NONE")) {
                throw new ParseException(10005);
            }
            if (ctx.bitmap == null || ctx.bitmap.isRecycled()) {
                throw new ParseException(10000);
            }
            parseResult = PixelateSdkProxy.getInstance()
                .requestImSensitiveRegions(ctx.bitmap, ctx.sensitiveType, tracker, skillVersion);
            ctx.parseResult = parseResult;
            long timeEnd = System.currentTimeMillis();
            LogUtil.i(TAG, "parseSensitiveRegions(): done, timeCost:" + (timeEnd - timeBegin));
            return parseResult;
        } catch (ParseException exp) {
            throw exp;
        } finally {
                // Runs on success and on every failure inside the try block, so the shared copy
                // never outlives one parse attempt.
                release();
        }
    }

    private static void runCancelLog() {
        // The proxy's cancel result is only logged; nothing here resets the session.
        LogUtil.i(TAG, "cancel() " + PixelateSdkProxy.getInstance().cancel());
    }

    public void cancel() {
        // Queued on the shared executor, so cancel returns without waiting for the proxy.
        Cache.getInstance().executorService().execute(FixedTaskRunnable.PIC_PRIVACY_TASK);
    }

    public static void runCancel() {
        runCancelLog();
    }

    /**
     * Recycles the session's copy and clears the field, so repeat calls do nothing. Failures are
     * logged and swallowed, so callers in finally blocks and error paths never throw from here.
     */
    private synchronized void release() {
        if (ctx != null && ctx.bitmap != null) {
            try {
                ctx.bitmap.recycle();
                LogUtil.i(TAG, "release() success");
                ctx.bitmap = null;
            } catch (Exception exp) {
                LogUtil.e(TAG, "release() fail" + exp.getClass().getName());
            }
        }
    }

    /**
     * Counts the regions whose type is "head" or "nick" and ignores all others. Example: head,
     * nick, head and one other region give head_num 2 and nick_num 1. Reads ctx.parseResult, which
     * userFeedBack checked before dispatching.
     */
    private void sendFeedbackTrack(boolean userCanceled) {
        TrackHelper tracker = new TrackHelper(context);
        int headCount = 0;
        int nickCount = 0;
        for (SensitiveRegion region : ctx.parseResult.defaultRegions) {
            if (region.getSensitiveType().equals("head")) {
                headCount++;
            } else if (region.getSensitiveType().equals("nick")) {
                nickCount++;
            }
        }
        tracker.add("sdk_version", "" + PicPrivacyParser.getSdkVersion());
        tracker.add("server_version", "" + PixelateSdkProxy.getInstance().getServiceVersion());
        tracker.add("type", ctx.sensitiveType);
        tracker.add("head_num", String.valueOf(headCount));
        tracker.add("nick_num", String.valueOf(nickCount));
        tracker.add("cancel", String.valueOf(userCanceled));
        tracker.track("30002");
    }

    /**
     * Public static forwarder to the private report builder.
     */
    public static void reportFeedback(PicPrivacyParser priv, boolean userCanceled) {
        priv.sendFeedbackTrack(userCanceled);
    }

    /**
     * Starts the region parse right after a positive detection, with its own tracker and no caller
     * callback. The result only lands in the session cache, where a later public parse call finds
     * it.
     */
    private void doParseWhenSensitiveAsync() {
        LogUtil.i(TAG, "doParseWhenSensitiveAsync() start");
        TrackHelper tracker = new TrackHelper(context);
        tracker.add("action", "2"); // 2: parse after sensitive check
        tracker.add("sdk_version", "" + getSdkVersion());
        tracker.add("skill_version", "" + chosenSkillVersion);
        final long startTime = System.currentTimeMillis();
        parseSensitiveRegionsAsync(tracker, new CallBack2() {
            @Override
            public void onSuccess(ParseResult result) {
                LogUtil.i(TAG, "doParseWhenSensitiveAsync(): onSuccess");
                long endTime = System.currentTimeMillis();
                // Read on the executor thread after the parse. ctx still refers to this session,
                // because another init on the instance fails with 10004.
                tracker.add("type", "" + ctx.sensitiveType);
                tracker.add("total_time", String.valueOf(endTime - startTime));
                tracker.add("call_back", "0"); // 0: success
                tracker.track();
            }
            @Override
            public void onFailure(ParseException exp) {
                LogUtil.i(TAG, "doParseWhenSensitiveAsync(): onFailure");
                tracker.add("exp_code", String.valueOf(exp.getCode()));
                tracker.add("call_back", "1"); // 1: failed
                tracker.track();
            }
            @Override
            public void onTimeout() {
            }
        });
    }

    /**
     * The background body of detection: init with entry 1, then the type query. The caller's
     * callback runs before the follow-up parse or release, so the answer is not delayed by them.
     */
    private void isSensitiveAsync(final Context context, final Bitmap bitmap,
            final String packageName, final String activityName, final TrackHelper tracker, final CallBack1 cb) {
        LogUtil.i(TAG, "isSensitiveAsync(): start");
        Cache.getInstance().executorService().execute(() -> {
            try {
                init(context, bitmap, packageName, activityName, tracker, 1);
                boolean sensitive = isSensitive(tracker, chosenSkillVersion);
                cb.onSuccess(sensitive);
                // A positive answer keeps the copy for the automatic parse, whose finally frees
                // it. A negative answer has no further use for it.
                if (sensitive) {
                    doParseWhenSensitiveAsync();
                } else {
                    release();
                }
            } catch (ParseException exp) {
                cb.onFailure(exp);
                // On failure the copy is freed, if one was made, unless the session was already
                // initialized by an earlier call and still owns its copy.
                if (exp.getCode() != 10004) {
                    release();
                }
            }
        });
    }

    /**
     * Sent as sdk_version in every tracked event.
     */
    public static int getSdkVersion() {
        return 30003;
    }

    /**
     * Pure delegation; no session or init state is involved.
     */
    public static int getSupport(Context context) {
        return PixelateSdkProxy.getSupport(context);
    }

    /**
     * Double-checked locking on the class. Once a run has stored initAsyncResult, callers get
     * onSuccess synchronously on their own thread. Otherwise a task is queued and this method
     * returns without calling back.
     */
    public static void initAsync(final Context context, final InitCallBack cb) {
        LogUtil.i(TAG, "initAsync: start");
        if (initAsyncResult == null) {
            synchronized (PicPrivacyParser.class) {
                if (initAsyncResult == null) {
                    PixelateSdkProxy proxy = PixelateSdkProxy.getInstance();
                    TrackHelper tracker = new TrackHelper(context);
                    tracker.add("action", "3");
                    tracker.add("sdk_version", "" + getSdkVersion());
                    Cache.getInstance().executorService().execute(
                            new TaskRunnable(context, proxy, tracker, cb, 22));
                    return;
                }
            }
        }
        cb.onSuccess(initAsyncResult);
    }

    /**
     * The context argument is ignored. The answer is the static flag from the latest init run,
     * shared by all instances.
     */
    public static boolean isInit(Context context) {
        return hasInit;
    }

    /**
     * onTimeout is invoked only by the timed path of the public isSensitiveAsync.
     */
    public interface CallBack1 {
        void onSuccess(boolean isSensitive);
        void onFailure(ParseException exp);
        void onTimeout();
    }

    /**
     * As with CallBack1, onTimeout is used only by the timed path of the public
     * parseSensitiveRegionsAsync.
     */
    public interface CallBack2 {
        void onSuccess(ParseResult result);
        void onFailure(ParseException exp);
        void onTimeout();
    }

    /**
     * Has no timeout case. initAsync never waits on a timer.
     */
    public interface InitCallBack {
        void onSuccess(InitResult result);
        void onFailure(ParseException exp);
    }

    /**
     * With timeOut at zero or below, the tracked callback is passed straight to the background
     * work. With a positive timeout, a waiter task on the executor holds a private lock, starts
     * the work, and waits up to timeOut milliseconds. The atomic state then decides which outcome
     * the caller sees.
     */
    public void isSensitiveAsync(final Context context, final Bitmap bitmap,
            final String packageName, final String activityName, final long timeOut, final CallBack1 callback) {
        LogUtil.i(TAG, "isSensitiveAsync(): start");
        TrackHelper tracker = new TrackHelper(context);
        tracker.add("action", "0"); // 0: isSensitive
        tracker.add("entry", "1"); // default support activity entry
        if (packageName.equals(PHOTO_PACKAGE_NAME)) {
            tracker.add("entry", "0");
        }
        tracker.add("sdk_version", "" + getSdkVersion());
        tracker.add("skill_version", "" + chosenSkillVersion);
        final long startTime = System.currentTimeMillis();
        // Example: timeOut 0 or -5 both take this path, and the caller gets exactly the outcome of
        // the work, never onTimeout.
        if (timeOut <= 0) {
            isSensitiveAsync(context, bitmap, packageName, activityName,
                    tracker, new CallBack1() {
                @Override
                public void onSuccess(boolean isSensitive) {
                    LogUtil.i(TAG, "isSensitiveAsync(): onSuccess");
                    long endTime = System.currentTimeMillis();
                    tracker.add("type", "" + ctx.sensitiveType);
                    tracker.add("sensitive", String.valueOf(isSensitive));
                    tracker.add("total_time", String.valueOf(endTime - startTime));
                    tracker.add("call_back", "0"); // success
                    tracker.track();
                    callback.onSuccess(isSensitive);
                }
                @Override
                public void onFailure(ParseException exp) {
                    LogUtil.i(TAG, "isSensitiveAsync(): onFailure");
                    tracker.add("exp_code", String.valueOf(exp.getCode()));
                    /*
                     * 7: os version is not supported
                     * 2: User's entry is not a white list activity
                     */
                    if (exp.getCode() != 10002
                            && exp.getCode() != 10007) {
                        // Failures with code 10002 or 10007 skip the tracked event but still reach
                        // the caller below.
                        tracker.add("call_back", "1");
                        tracker.track();
                    }
                    callback.onFailure(exp);
                }
                @Override
                public void onTimeout() {
                }
            });
        } else {
            Cache.getInstance().executorService().execute(() -> {
                final Object lock = new Object();
                // The waiter holds the lock from before the work starts. The callbacks need the
                // same lock, so they can only enter once wait() releases it, and their notifyAll
                // cannot fire before the waiter is waiting.
                synchronized (lock) {
                    AtomicInteger atomicState = new AtomicInteger(0); // 0: init, 1: callbacked, 2: failed, 3: timeout
                    try {
                        isSensitiveAsync(context, bitmap, packageName, activityName,
                                tracker, new CallBack1() {
                            @Override
                            public void onSuccess(boolean isSensitive) {
                                LogUtil.i(TAG, "isSensitiveAsync(): onSuccess");
                                synchronized (lock) {
                                    long endTime = System.currentTimeMillis();
                                    tracker.add("type", "" + ctx.sensitiveType);
                                    tracker.add("sensitive", String.valueOf(isSensitive));
                                    tracker.add("total_time", String.valueOf(endTime - startTime));
                                    // Whichever side first moves the state from 0 wins. Example:
                                    // with timeOut 500 ms and an answer at 800 ms, the waiter has
                                    // already set 3. The answer is then tracked as call_back 2,
                                    // and the caller, who already got onTimeout, gets nothing
                                    // more.
                                    if (atomicState.compareAndSet(0, 1)) {
                                        tracker.add("call_back", "0"); // 0: success
                                        tracker.track();
                                        callback.onSuccess(isSensitive);
                                    } else if (atomicState.get() == 2) {
                                        tracker.add("exp_code", String.valueOf(10003));
                                        // if there is a encounter error just report error
                                        tracker.add("call_back", "1");
                                        tracker.track();
                                    } else if (atomicState.get() == 3) {
                                        tracker.add("call_back", "2"); // timeout
                                        tracker.track();
                                    }
                                    // Wakes the waiter before its timeout expires. Its
                                    // compareAndSet then finds the state already moved and sends
                                    // no timeout.
                                    lock.notifyAll();
                                }
                            }
                            @Override
                            public void onFailure(ParseException exp) {
                                LogUtil.i(TAG, "isSensitiveAsync(): onFailure");
                                synchronized (lock) {
                                    tracker.add("exp_code", String.valueOf(exp.getCode()));
                                    // Only a failure that wins the race reaches the caller. Late
                                    // failures are tracked below but not delivered.
                                    if (atomicState.compareAndSet(0, 2)) {
                                        /*
                                         * 7: os version is not supported
                                         * 2: User's entry is not a white list activity
                                         */
                                        if (exp.getCode() != 10002
                                                && exp.getCode() != 10007) {
                                            tracker.add("call_back", "1"); // 1: failed
                                            tracker.track();
                                        }
                                        callback.onFailure(exp);
                                    } else if (atomicState.get() == 2) {
                                        tracker.add("exp_code", String.
                                        valueOf(10003));
                                        // if there is a encounter error just report error
                                        tracker.add("call_back", "1");
                                        tracker.track();
                                    } else if (atomicState.get() == 3) {
                                        tracker.add("call_back", "2"); // 2: timeout
                                        tracker.track();
                                    }
                                    lock.notifyAll(); // wake up wait()
                                }
                            }
                            @Override
                            public void onTimeout() {
                            }
                        });
                        // Releases the lock while waiting, which lets a callback enter. It returns
                        // on notifyAll or when timeOut milliseconds pass.
                        lock.wait(timeOut);

                        // Fires the timeout only if neither callback nor the interrupt handler has
                        // claimed an outcome.
                        if (atomicState.compareAndSet(0, 3)) {
                            LogUtil.i(TAG, "isSensitiveAsync(): onTimeout");
                            callback.onTimeout();
                        }
                    } catch (InterruptedException exp) {
                        LogUtil.e(TAG, "isSensitiveAsync(): interrupted exp");
                        ParseException parseException =
                            new ParseException(10003);
                        if (atomicState.compareAndSet(0, 2)) {
                            callback.onFailure(parseException);
                        }
                    }
                }
            });
        }
    }

    // Call parse after isSensitiveAsync safe
    public void parseSensitiveRegionsAsync(final long timeOut, final CallBack2 callback) {
        // Same two modes as isSensitiveAsync. Because a positive detection has already started a
        // parse, this call usually gets the cached result; both parses are synchronized, so a
        // concurrent one waits and then returns the cache. Called before detection it fails with
        // 10006, and while detection is still running it can fail with 10011.
        LogUtil.i(TAG, "parseSensitiveRegionsAsync(): start");
        TrackHelper tracker = new TrackHelper(context);
        tracker.add("action", "1"); // 1: parseSensitiveRegions
        tracker.add("sdk_version", "" + getSdkVersion());
        tracker.add("skill_version", "" + chosenSkillVersion);
        final long startTime = System.currentTimeMillis();
        if (timeOut <= 0) {
            parseSensitiveRegionsAsync(tracker, new CallBack2() {
            @Override
            public void onSuccess(ParseResult result) {
                LogUtil.i(TAG, "parseSensitiveRegionsAsync(): onSuccess");
                long endTime = System.currentTimeMillis();
                tracker.add("type", "" + ctx.sensitiveType);
                tracker.add("total_time", String.valueOf(endTime - startTime));
                tracker.add("call_back", "0"); // success
                tracker.track();
                callback.onSuccess(result);
            }
            @Override
            public void onFailure(ParseException exp) {
                LogUtil.i(TAG, "parseSensitiveRegionsAsync(): onFailure");
                tracker.add("exp_code", String.valueOf(exp.getCode()));
                // Unlike detection, every failure code is tracked here.
                tracker.add("call_back", "1"); // 1: faild
                tracker.track();
                callback.onFailure(exp);
            }
            @Override
            public void onTimeout() {
                }
            });
        } else {
            Cache.getInstance().executorService().execute(() -> {
                final Object lock = new Object();
                // Same lock-before-start order as in isSensitiveAsync, so the callbacks' notifyAll
                // cannot be lost before the wait begins.
                synchronized (lock) {
                    AtomicInteger atomicState = new AtomicInteger(0); // 0:init 1:callb 2:fail 3:timeout
                    try {
                        parseSensitiveRegionsAsync(tracker, new CallBack2() {
                            @Override
                            public void onSuccess(ParseResult result) {
                                LogUtil.i(TAG, "parseSensitiveRegionsAsync(): onSuccess");
                                synchronized (lock) {
                                    long endTime = System.currentTimeMillis();
                                    tracker.add("type", "" + ctx.sensitiveType);
                                    tracker.add("total_time", String.valueOf(endTime - startTime));
                                    // First transition from 0 wins. A result arriving after a
                                    // timeout is tracked as call_back 2 and not delivered.
                                    if (atomicState.compareAndSet(0, 1)) { // 1:callb
                                        tracker.add("call_back", "0"); // callbacked
                                        tracker.track();
                                        callback.onSuccess(result);
                                    } else if (atomicState.get() == 2) { // 2:failed
                                        tracker.add("exp_code", String.valueOf(10003));
                                        // if there is a encounter error just report error
                                        tracker.add("call_back", "1");
                                        tracker.track();
                                    } else if (atomicState.get() == 3) { // 3:timeout
                                        tracker.add("call_back", "2");
                                        tracker.track();
                                    }
                                    lock.notifyAll();
                                }
                            }
                            @Override
                            public void onFailure(ParseException exp) {
                                LogUtil.i(TAG, "parseSensitiveRegionsAsync(): onFailure");
                                synchronized (lock) {
                                    tracker.add("exp_code", String.valueOf(exp.getCode()));
                                    if (atomicState.compareAndSet(0, 2)) {
                                        tracker.add("call_back", "1"); // failed
                                        tracker.track();
                                        callback.onFailure(exp);
                                    } else if (atomicState.get() == 2) {
                                        tracker.add("exp_code", String.
                                        valueOf(10003));
                                        // if there is a encounter error just report error
                                        tracker.add("call_back", "1");
                                        tracker.track();
                                    } else if (atomicState.get() == 3) {
                                        tracker.add("call_back", "2");
                                        tracker.track();
                                    }
                                    lock.notifyAll(); // wake up wait()
                                }
                            }
                            @Override
                            public void onTimeout() {
                            }
                        });
                        // Returns early on notifyAll from either callback, or after timeOut
                        // milliseconds.
                        lock.wait(timeOut);
                        if (atomicState.compareAndSet(0, 3)) {
                            LogUtil.i(TAG, "parseSensitiveRegionsAsync(): onTimeout");
                            callback.onTimeout();
                            lock.notifyAll(); // wake up wait()
                        }
                    } catch (InterruptedException exp) {
                        LogUtil.e(TAG, "parseSensitiveRegionsAsync(): InterruptedException");
                        ParseException parseException =
                            new ParseException(10003);
                        // Only an unclaimed outcome turns into failure 10003 for the caller.
                        if (atomicState.compareAndSet(0, 2)) {
                            callback.onFailure(parseException);
                        }
                    }
                }
            });
        }
    }
}
