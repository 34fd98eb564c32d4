/*
 * Client for a bound OCR service offering four engine kinds: OCR, classify, paddle and det. init
 * stores the application context and starts an asynchronous bind. Each request wraps its work in
 * an EngineAction and hands it to runAction2, which waits on a one-permit semaphore for the bind,
 * lazily generates the engines allowed by mAllowedEngineTypes on the current Connection, then runs
 * the action on the caller's thread. Non-blocking calls only report whether a request was sent;
 * results come back through the Connection's observer stubs, which post tasks to the UI thread for
 * the registered listeners. connection and pendingConnection change under lock, and death,
 * disconnect or shutdown reset them.
 */
package com.oplus.ocrclient;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.coloros.ocrservice.IClassifyEngine;
import com.coloros.ocrservice.IClassifyObserver;
import com.coloros.ocrservice.IDetEngine;
import com.coloros.ocrservice.IDetObserver;
import com.coloros.ocrservice.IOcrEngine;
import com.coloros.ocrservice.IOcrObserver;
import com.coloros.ocrservice.IOcrService;
import com.coloros.ocrservice.IPaddleEngine;
import com.coloros.ocrservice.IPaddleObserver;
import com.oplus.ocrclient.utils.LogUtils;
import com.oplus.ocrclient.utils.ThreadUtils;
import com.oplus.ocrclient.utils.Utils;
import com.oplus.ocrservice.ClassifyLabel;
import com.oplus.ocrservice.DetResult;
import com.oplus.ocrservice.OcrResult;
import com.oplus.ocrservice.PaddleResult;

import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class OcrClient {
    private static final String TAG = "OcrClient";

    /**
     * One bit per engine kind (1, 2, 4, 8), tested against mAllowedEngineTypes in runAction2. They
     * combine with |; for example ENGINE_OCR | ENGINE_CLASSIFY is 3.
     */
    public static final int ENGINE_OCR = 1;
    public static final int ENGINE_CLASSIFY = 1 << 1;
    public static final int ENGINE_PADDLE = 1 << 2;
    public static final int ENGINGE_DET = 1 << 3;

    public static final int OCR_ZH_VALUE = 0;
    public static final int OCR_EN_VALUE = 1;
    public static final int OCR_JA_VALUE = 2;
    public static final int OCR_KO_VALUE = 3;
    public static final int OCR_IT_VALUE = 4;
    public static final int OCR_FR_VALUE = 5;
    public static final int OCR_ES_VALUE = 6;
    public static final int OCR_DE_VALUE = 7;
    public static final int OCR_VI_VALUE = 8;
    public static final int OCR_HI_VALUE = 9;
    public static final int OCR_AUTO_VALUE = 10;
    public static final int OCR_ZH_BIG_VALUE = 11;
    public static final int OCR_UN_KNOW_VALUE = 12;
    public static final int OCR_IN_VALUE = 13;
    public static final int OCR_VIETNAMESE_VALUE = 14;

    /**
     * Read by Connection.disconnect and the death recipient to unbind. It stays null until init
     * runs, and while it is null connectToEngine returns -1. Holding the application context
     * rather than the caller's context keeps this static field from pinning an activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Static, so it is shared by every OcrClient instance. It is called under lock from
     * onServiceConnected and from every reset, which covers binder death, shutdown and system
     * disconnects.
     */
    public static OnConnectionListener connectionListener;

    /**
     * Guards the connection and pendingConnection transitions, and every releaseSemaphore call
     * here is made while holding it. It is a different monitor from the one the synchronized mask
     * getter and setter use.
     */
    public final Object lock = new Object();
    /**
     * Passed to the service's generate calls only the first time an engine is needed on a
     * connection. Changing a name has no effect until reset clears the cached engines.
     */
    public String ocrEngineName = "youtu";
    public String classifyEngineName = "shangtang";
    public String paddleEngineName = "baidu";

    public final String detEngineName = "self-dependent";

    /**
     * Each listener is looked up when a posted task runs, not when the binder callback arrives. A
     * null listener silently drops that result or error.
     */
    public OcrClient.OnOcrListener ocrListener;
    public OcrClient.OnClassifyListener classifyListener;
    public OcrClient.OnPaddleListener paddleListener;
    public OcrClient.OnDetListener detListener;

    /**
     * Set only in onServiceConnected and cleared only by reset of the same Connection. runAction2
     * and the request actions read it without holding lock, relying on volatile for visibility.
     */
    public volatile Connection connection;
    /**
     * Bind started but not yet connected. Guarded by lock.
     */
    private Connection pendingConnection;
    /**
     * -1 has every bit set, so by default runAction2 generates all four engines. With 3 the paddle
     * (4) and det (8) bits test zero, so those engines are not generated; they reach the action as
     * null unless an earlier call on the same connection already created them.
     */
    public int mAllowedEngineTypes = -1;

    /**
     * Holds at most one permit, because releaseSemaphore only adds one when none is left.
     * runAction2 takes it. onServiceConnected, binderDied, shutdown and runAction2 itself give it
     * back.
     */
    public final Semaphore mSemaphore = new Semaphore(1);

    /**
     * Runs when the bound service's process dies. It returns the permit, unlinks itself, unbinds
     * and resets the current Connection, so the next request starts a fresh bind. Any exception is
     * logged and swallowed, so a failed unbind cannot escape the binder thread.
     */
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        public void binderDied() {
            try {
                LogUtils.w(TAG, "before availablePermits: " + mSemaphore.availablePermits());
                synchronized (lock) {
                    // Done first so that a runAction2 waiting for a bind that can no longer
                    // complete stops waiting at once instead of timing out.
                    releaseSemaphore();
                }
                LogUtils.w(TAG, "after availablePermits: " + mSemaphore.availablePermits());
                // Read once, because reset below sets the field to null.
                Connection conn = connection;
                if (conn != null) {
                    IInterface service = conn.service;
                    if (service != null) {
                        LogUtils.w(TAG, "unlinkToDeath");
                        service.asBinder().unlinkToDeath(deathRecipient, 0);
                    }
                    if (appContext != null) {
                        appContext.unbindService(conn);
                    }
                    // Clears the cached engines and the connection field, and tells
                    // connectionListener about the disconnect.
                    conn.reset();
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
            }
        }
    };

    public OcrClient() {
    }

    /**
     * Lazy holder: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that happen once. The constructor is public, so other instances
     * remain possible.
     */
    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final OcrClient instance = new OcrClient();
    }

    public static OcrClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Static setter, so one listener serves every client instance.
     */
    public static void setOnConnectionListener(OnConnectionListener l) {
        connectionListener = l;
    }

    /**
     * Starts an asynchronous bind. Returns 1 when already connected, -1 without a context or a
     * service intent, and 0 once bindService was called or a bind is still pending. The connection field is set later, in
     * onServiceConnected.
     */
    public final int connectToEngine() {
        synchronized (this.lock) {
            if ((this.connection != null)) {
                LogUtils.d("OcrClient", "connectToEngine has connected, return");
                return 1;
            }
            // A bind is already in flight. Starting another would create a second Connection and a
            // second binding.
            if (pendingConnection != null) {
                return 0;
            }
            if (appContext == null) {
                LogUtils.e("OcrClient", "mContext is null, return");
                return -1;
            }

            Intent explicitIntent = Utils.createExplicitFromImplicitIntent(appContext);
            if (explicitIntent == null) {
                LogUtils.d("OcrClient", "explicitIntent is null");
                return -1;
            }
            // Each bind gets a fresh Connection, so a late reset of an older one clears only
            // fields that still point to it.
            Connection conn = new Connection();
            // If bindService returns false, pendingConnection stays null, so the next call tries
            // to bind again. The method still returns 0 in that case.
            if (appContext.bindService(explicitIntent, conn, 513)) {
                pendingConnection = conn;
            }
            return 0;
        }
    }

    /**
     * Must run before any request: without appContext, connectToEngine returns -1 and every
     * request returns its default. It calls getApplicationContext, so the passed context must not
     * be null.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        LogUtils.i("OcrClient", "init " + "2.0.0-beta4b86934");
        connectToEngine();
    }

    /**
     * Unbinds both the live and the pending Connection and returns the permit, so a request
     * blocked in runAction2 stops waiting. Each disconnect ends in reset, which takes lock again;
     * Java monitors are reentrant, so this is allowed.
     */
    public void shutdown() {
        synchronized (lock) {
            LogUtils.d("OcrClient", "shutdown");
            if (connection != null) {
                Connection.disconnect(connection);
            }
            if (pendingConnection != null) {
                Connection.disconnect(pendingConnection);
            }
            releaseSemaphore();
        }
    }

    /**
     * Shorthand overloads: flags default to 0, priority to false, and compatible to the priority
     * value.
     */
    public boolean ocr(final Bitmap bitmap) {
        return ocr(bitmap, 0);
    }

    public boolean ocr(final String imagePath) {
        return ocr(imagePath, 0);
    }

    public boolean ocr(final Bitmap bitmap, final int flags) {
        return ocr(bitmap, flags, false);
    }

    public boolean ocr(final Bitmap bitmap, final int flags, final boolean priority) {
        return ocr(bitmap, flags, priority, priority);
    }

    /**
     * Returns true once the request was handed to the OCR engine; the recognized text arrives
     * later through ocrObserver and ocrListener on the UI thread. It returns false for a null or
     * recycled bitmap, a missing OCR engine or connection, or any runAction2 failure.
     */
    public boolean ocr(final Bitmap bitmap, final int flags, final boolean priority, boolean compatible) {
        EngineAction<Boolean> action = new EngineAction<Boolean>() {
            public Boolean run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
                IDetEngine detEngine) throws RemoteException {
                if (bitmap == null || bitmap.isRecycled()) {
                    LogUtils.w(TAG, "ocrBitmap is null or recycle!");
                    return Boolean.FALSE;
                }

                // Checks the live connection field because the observer passed below comes from
                // it, not from the Connection that runAction2 used.
                if (ocrEngine == null || connection == null) {
                    LogUtils.w(TAG, "ocr ocrEngine is null!");
                    return Boolean.FALSE;
                }

                // Either flag selects the priority call. For example, ocr(bmp, 0, false, true)
                // goes to ocrWithPriority with priority false; only the false/false pair uses
                // plain ocr.
                if (priority || compatible) {
                    ocrEngine.ocrWithPriority(bitmap, flags, priority, connection != null ? connection.ocrObserver
                        : null);
                } else {
                    ocrEngine.ocr(bitmap, flags, priority, connection != null ? connection.ocrObserver : null);
                }

                return Boolean.TRUE;
            }
        };

        return (Boolean)runAction2(action, Boolean.FALSE, "ocr");
    }

    public boolean ocr(String imagePath, int flags) {
        return ocr(imagePath, flags, false);
    }

    public boolean ocr(String imagePath, int flags, boolean priority) {
        return ocr(imagePath, flags, priority, priority);
    }

    /**
     * Same routing as the bitmap variant, but the path is passed on as is, with no null check.
     */
    public boolean ocr(String imagePath, int flags, boolean priority, boolean compatible) {
        EngineAction<Boolean> action = new EngineAction<Boolean>() {
            public Boolean run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
                IDetEngine detEngine) throws RemoteException {
                if (ocrEngine == null || connection == null) {
                    LogUtils.w(TAG, "ocr ocrEngine is null!");
                    return Boolean.FALSE;
                }

                if (priority || compatible) {
                    ocrEngine.ocrPathWithPriority(imagePath, flags, priority, connection != null ? connection.ocrObserver
                        : null);
                } else {
                    ocrEngine
                        .ocrWithPath(imagePath, flags, priority, connection != null ? connection.ocrObserver : null);
                }

                return Boolean.TRUE;
            }
        };

        return (Boolean)runAction2(action, Boolean.FALSE, "ocr");
    }

    /**
     * Sends the bitmap to the paddle engine and returns whether it was sent. Results come back
     * only through paddleObserver to paddleListener, which forwards onResult alone.
     */
    public boolean predict(final Bitmap image) {
        EngineAction<Boolean> action = new EngineAction<Boolean>() {
            public Boolean run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
                IDetEngine detEngine) throws RemoteException {
                if (image == null || image.isRecycled()) {
                    LogUtils.w(TAG, "predict bitmap is null or recycle!");
                    return Boolean.FALSE;
                }

                if (paddleEngine == null || connection == null) {
                    LogUtils.w(TAG, "predict paddleEngine is null!");
                    return Boolean.FALSE;
                }

                paddleEngine.predictImage(image, connection != null ? connection.paddleObserver : null);

                return Boolean.TRUE;
            }
        };

        return (Boolean)runAction2(action, Boolean.FALSE, "predict");
    }

    /**
     * Path variant of predict. The path is not checked before the remote call.
     */
    public boolean predict(final String imagePath) {
        EngineAction<Boolean> action = new EngineAction<Boolean>() {
            public Boolean run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
                IDetEngine detEngine) throws RemoteException {
                if (paddleEngine == null || connection == null) {
                    LogUtils.w(TAG, "predict paddleEngine is null!");
                    return Boolean.FALSE;
                }

                paddleEngine.predictImagePath(imagePath, connection != null ? connection.paddleObserver : null);

                return Boolean.TRUE;
            }
        };

        return (Boolean)runAction2(action, Boolean.FALSE, "predict");
    }

    /**
     * Same flow as predict, but through the det engine and detObserver. If the det bit is clear in
     * the mask and no det engine was generated earlier, this returns false.
     */
    public boolean predictByDet(final Bitmap image) {
        EngineAction<Boolean> action = new EngineAction<Boolean>() {
            public Boolean run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
                IDetEngine detEngine) throws RemoteException {
                if (image == null || image.isRecycled()) {
                    LogUtils.w(TAG, "predictByDet bitmap is null or recycle!");
                    return Boolean.FALSE;
                }

                if (detEngine == null || connection == null) {
                    LogUtils.w(TAG, "predict DetEngine is null!");
                    return Boolean.FALSE;
                }
                detEngine.predictImage(image, connection != null ? connection.detObserver : null);
                return Boolean.TRUE;
            }
        };

        return (Boolean)runAction2(action, Boolean.FALSE, "predict");
    }

    public boolean predictByDet(final String imagePath) {
        EngineAction<Boolean> action = new EngineAction<Boolean>() {
            public Boolean run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
                IDetEngine detEngine) throws RemoteException {
                if (detEngine == null || connection == null) {
                    LogUtils.w(TAG, "predict DetEngine is null!");
                    return Boolean.FALSE;
                }
                detEngine.predictImagePath(imagePath, connection != null ? connection.detObserver : null);
                return Boolean.TRUE;
            }
        };

        return (Boolean)runAction2(action, Boolean.FALSE, "predict");
    }

    /**
     * Blocking calls run the remote work on the caller's thread. They return null when the service
     * is not bound, when an allowed engine cannot be generated, or on a RemoteException.
     */
    public ClassifyLabel[] classifyBlocking(final String imagePath) {
        EngineAction<ClassifyLabel[]> action = new ClassifyBlockingAction(imagePath);

        return (ClassifyLabel[])runAction2(action, null, "classifyBlocking");
    }

    public PaddleResult predictBlocking(final String imagePath) {
        EngineAction<PaddleResult> action = new PredictPaddlePathAction(imagePath);
        return (PaddleResult)runAction2(action, null, "predictBlocking");
    }

    public DetResult predictBlockingByDet(final String imagePath) {
        EngineAction<DetResult> action = new PredictDetPathAction(imagePath);
        return (DetResult)runAction2(action, null, "predictBlocking");
    }

    /**
     * Unlike PredictDetBitmapAction and ClassifyBitmapAction, this inline action rejects null and
     * recycled bitmaps before the remote call.
     */
    public PaddleResult predictBlocking(final Bitmap image) {
        EngineAction<PaddleResult> action = new EngineAction<PaddleResult>() {
            public PaddleResult run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
                IDetEngine detEngine) throws RemoteException {
                PaddleResult result = null;
                if (image == null || image.isRecycled()) {
                    LogUtils.w(TAG, "predictBlocking bitmap is null or recycle!");
                    return result;
                }

                if (paddleEngine == null || connection == null) {
                    LogUtils.w(TAG, "predictBlocking paddleEngine is null!");
                    return result;
                }

                result = paddleEngine.predictImageBlocking(image);
                return result;
            }
        };

        return (PaddleResult)runAction2(action, null, "predictBlocking");
    }

    public DetResult predictBlockingByDet(final Bitmap bitmap) {
        EngineAction<DetResult> action = new PredictDetBitmapAction(bitmap);
        return (DetResult)runAction2(action, null, "predictBlocking");
    }

    public ClassifyLabel[] classifyBlocking(final Bitmap bitmap) {
        EngineAction<ClassifyLabel[]> action = new ClassifyBitmapAction(bitmap);
        return (ClassifyLabel[])runAction2(action, null, "classifyBlocking");
    }

    /**
     * Asynchronous path classification. classifyObserver forwards both onResult and onError to
     * classifyListener on the UI thread.
     */
    public boolean classify(final String imagePath) {
        EngineAction<Boolean> action = new EngineAction<Boolean>() {
            public Boolean run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine,
                IDetEngine detEngine) throws RemoteException {

                if (classifyEngine == null || connection == null) {
                    LogUtils.w(TAG, "classify classifyEngine is null!");
                    return Boolean.FALSE;
                }

                classifyEngine.classifyImagePath(imagePath, connection != null ? connection.classifyObserver : null);
                return Boolean.TRUE;
            }
        };

        return (Boolean)runAction2(action, Boolean.FALSE, "classify");
    }

    /**
     * Returns null when the service is not bound or no classify engine exists.
     */
    public String getClassifyVersion() {
        EngineAction<String> action = new GetClassifyVersionAction();

        return (String)runAction2(action, null, "getClassifyVersion");
    }

    /**
     * runAction2 gets a null default here, so the result is checked before unboxing. The value is
     * 0 both when the service is unreachable and when no OCR engine exists.
     */
    public int getOcrVersion() {
        EngineAction<Integer> action = new GetOcrVersionAction();
        Integer result = (Integer)runAction2(action, null, "getOcrVersion");
        return result != null ? result : 0;
    }

    /**
     * The three engine-name setters only affect engines not yet generated on the current
     * connection.
     */
    public void setOcrEngine(String engineName) {
        this.ocrEngineName = engineName;
    }

    public void setClassifyEngine(String classifyEngine) {
        this.classifyEngineName = classifyEngine;
    }

    public void setPaddleEngine(String paddleEngineName) {
        this.paddleEngineName = paddleEngineName;
    }

    /**
     * These are synchronized on the client itself, not on lock. runAction2 reads
     * mAllowedEngineTypes directly without either monitor.
     */
    synchronized public int getAllowedEngineTypes() {
        return this.mAllowedEngineTypes;
    }

    synchronized public void setAllowedEngineTypes(int types) {
        LogUtils.d(TAG, "setAllowedEngineTypes flags:" + types);
        this.mAllowedEngineTypes = types;
    }

    public void setOcrListener(OcrClient.OnOcrListener listener) {
        this.ocrListener = listener;
    }

    public void setClassifyListener(OcrClient.OnClassifyListener listener) {
        this.classifyListener = listener;
    }

    public void setPaddleListener(OcrClient.OnPaddleListener listener) {
        this.paddleListener = listener;
    }

    public void setDetListener(OnDetListener listener) {
        this.detListener = listener;
    }

    /**
     * Runs on the caller's thread. It first waits up to 3 seconds for the permit, so concurrent
     * callers pass the connect phase one at a time; if a bind was started or is pending, it then
     * waits up to 3 more seconds for onServiceConnected to return the permit. On a first call the
     * count goes 1 to 0, then a release makes it 1 and it is taken back to 0, and releaseSemaphore
     * finally restores 1.
     */
    public final Object runAction2(EngineAction action, Boolean defaultValue, String param) {

        LogUtils.d(TAG, "runAction()");

        /**
         * 屏障信号量，建立连接的过程为异步过程，tryAcquire 会阻塞当前线程（最多 3 秒），等到连接成功之后才继续执行
         */
        LogUtils.d(TAG, "connectToEngineSync connecting...");
        try {
            // The tryAcquire result is only logged. After a timeout or an interrupt the method
            // goes on, and the connection check below decides the outcome.
            LogUtils.d(TAG, "connectToEngineSync start acquire " + mSemaphore.tryAcquire(3, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            LogUtils.e(TAG, "connectToEngineSync mSemaphore.tryAcquire() exception: ", e);
        }

        // connectToEngine returns 1 when already bound, so the second wait is skipped. It also
        // returns -1 without a context or service intent, which leads to the not-bound default
        // below.
        if (connectToEngine() == 0) {
            try {
                LogUtils.d(TAG, "connectToEngineSync end acquire " + mSemaphore.tryAcquire(3, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                LogUtils.e(TAG, "runAction(), mSemaphore.tryAcquire() exception: ", e);
            }
        }

        synchronized (lock) {
            // Returns the permit before the action runs, so the next caller can start while this
            // one is still inside a remote call.
            releaseSemaphore(); // 释放信号量
        }

        // defaultValue is returned on every failure path below. Its Boolean type only fits the
        // async callers; the blocking ones pass null and cast the result.
        Object result = defaultValue;
        // Read once so the checks and the action use the same Connection even if the field is
        // cleared meanwhile.
        Connection conn = this.connection;
        if (conn == null) {
            LogUtils.w(TAG, param + " failed: not bind to OCR engine");
        } else {
            LogUtils.d(TAG, "exe mServiceConnection.runAction()");
            try {
                IOcrService service = conn.service;
                if (service == null) {
                    LogUtils.w(TAG, param + " failed: not connected to OCR service");
                } else {
                    // Engines are generated lazily, one block per allowed bit, and cached on conn.
                    // If any allowed engine fails to generate, the action does not run at all,
                    // even if it needs a different engine. For example, with mask -1 and a null
                    // classify engine, an ocr call returns false.
                    if ((conn.outer().mAllowedEngineTypes & ENGINE_OCR) != 0) {
                        if (conn.ocrEngine == null) {
                            conn.ocrEngine = service
                                .generateOcrEngine(conn.outer().ocrEngineName);
                        }
                        if (conn.ocrEngine == null) {
                            LogUtils.w(TAG, param + " failed: not generate to OCR engine:"
                                + conn.outer().ocrEngineName);
                            return result;
                        }
                    }

                    if ((conn.outer().mAllowedEngineTypes & ENGINE_CLASSIFY) != 0) {
                        if (conn.classifyEngine == null) {
                            conn.classifyEngine = service
                                .generateClassifyEngine(conn.outer().classifyEngineName);
                        }
                        if (conn.classifyEngine == null) {
                            LogUtils.w(TAG, param + " failed: not generate to Classify engine:"
                                + conn.outer().classifyEngineName);
                            return result;
                        }
                    }

                    if ((conn.outer().mAllowedEngineTypes & ENGINE_PADDLE) != 0) {
                        if (conn.paddleEngine == null) {
                            conn.paddleEngine = service
                                .generatePaddleEngine(conn.outer().paddleEngineName);
                        }
                        if (conn.paddleEngine == null) {
                            LogUtils.w(TAG, param + " failed: not generate to Paddle engine:"
                                + conn.outer().paddleEngineName);
                            return result;
                        }
                    }

                    // Uses the fixed detEngineName, which has no setter.
                    if ((conn.outer().mAllowedEngineTypes & ENGINGE_DET) != 0) {
                        if (conn.detEngine == null) {
                            conn.detEngine = service
                                .generateDetEnginge(conn.outer().detEngineName);
                        }
                        if (conn.detEngine == null) {
                            LogUtils.w(TAG, param + " failed: not generate to det engine:"
                                + conn.outer().detEngineName);
                            return result;
                        }
                    }

                    // Engines whose bit is clear are passed as whatever conn has cached, often
                    // null, so each action checks the engine it needs.
                    result = action.run(conn.ocrEngine, conn.classifyEngine,
                        conn.paddleEngine, conn.detEngine);
                }
            } catch (RemoteException e) {
                LogUtils.e(TAG, param + " failed", e);
            }
        }
        return result;
    }

    /**
     * The availablePermits check keeps the count at 1 or below when connect, death, shutdown and
     * runAction2 each try to release. The check and release are two separate steps, and every
     * caller in this class makes them while holding lock.
     */
    public final void releaseSemaphore() {
        if (mSemaphore.availablePermits() <= 0) {
            mSemaphore.release();
            LogUtils.w(TAG, "releaseSemaphore, current thread: " + Thread.currentThread().getId());
        }
    }

    /**
     * Receives the four engines cached on the Connection, any of which may be null. A
     * RemoteException it throws is turned into runAction2's default value.
     */
    public interface EngineAction<R> {
        R run(IOcrEngine ocrEngine, IClassifyEngine classifyEngine, IPaddleEngine paddleEngine, IDetEngine detEngine)
            throws RemoteException;
    }

    /**
     * One bind attempt: it is pending while binding, then becomes the live connection. It holds
     * the service proxy, the lazily generated engines and the observer stubs the service calls
     * back.
     */
    public final class Connection implements ServiceConnection {
        public volatile IOcrService service;
        public IOcrEngine ocrEngine;
        public IClassifyEngine classifyEngine;
        public IPaddleEngine paddleEngine;

        public IDetEngine detEngine;

        /**
         * Binder callbacks arrive on binder threads. Each one is wrapped in a task and posted to
         * the UI thread, so listeners run there.
         */
        public final IOcrObserver.Stub ocrObserver = new IOcrObserver.Stub() {

            public void onResult(OcrResult result) {
                ThreadUtils.runOnUiThread(new OcrResultTask(OcrClient.this, result));
            }

            public void onError(int errorCode, String errorMessage) {
                ThreadUtils.runOnUiThread(new OcrClient.OcrErrorTask(OcrClient.this, errorCode,
                    errorMessage));
            }
        };

        public final IClassifyObserver.Stub classifyObserver = new IClassifyObserver.Stub() {

            public void onResult(ClassifyLabel[] result) {
                ThreadUtils.runOnUiThread(new OcrClient.ClassifyResultTask(OcrClient.this, result));
            }

            public void onError(int errorCode, String errorMessage) {
                ThreadUtils.runOnUiThread(new OcrClient.ClassifyErrorTask(OcrClient.this, errorCode,
                    errorMessage));
            }
        };

        public final IPaddleObserver.Stub paddleObserver = new IPaddleObserver.Stub() {

            public void onResult(PaddleResult result) {
                ThreadUtils.runOnUiThread(new PaddleResultTask(OcrClient.this, result));
            }
        };

        public final IDetObserver.Stub detObserver = new IDetObserver.Stub() {
            @Override public void onResult(DetResult result) {
                ThreadUtils.runOnUiThread(new DetResultTask(OcrClient.this, result));
            }
        };

        Connection() {
        }

        /**
         * Unlink failures are logged and ignored, so unbinding and reset still happen. The unbind
         * is skipped when appContext is null.
         */
        public static void disconnect(Connection i) {
            try {
                IInterface service = i.service;
                if (service != null) {
                    service.asBinder().unlinkToDeath(i.outer().deathRecipient, 0);
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "disconnect, unlinkToDeath: " + e.getMessage());
            }

            if (OcrClient.appContext != null) {
                OcrClient.appContext.unbindService(i);
            }
            i.reset();
        }

        /**
         * Clears the proxy and cached engines so the next bind regenerates them. connection and
         * pendingConnection are cleared only if they still refer to this object, so an old
         * Connection cannot drop a newer one. connectionListener hears onServiceDisconnected on
         * every reset, even for a pending Connection that never connected.
         */
        public final void reset() {
            synchronized (OcrClient.this.lock) {
                this.service = null;
                this.ocrEngine = null;
                this.classifyEngine = null;
                this.paddleEngine = null;
                this.detEngine = null;
                if (OcrClient.this.connection == this) {
                    OcrClient.this.connection = null;
                }
                if (OcrClient.this.pendingConnection == this) {
                    OcrClient.this.pendingConnection = null;
                }

                if (OcrClient.connectionListener != null) {
                    OcrClient.connectionListener.onServiceDisconnected();
                }
            }
        }

        /**
         * Under lock, it publishes this Connection, clears the pending marker, notifies the
         * listener and returns the permit, which ends the second wait in runAction2. linkToDeath
         * then arms deathRecipient. If the service has already died, linkToDeath throws
         * RemoteException, which is only logged.
         */
        public void onServiceConnected(ComponentName name, IBinder boundService) {
            LogUtils.i(TAG, "Connect Service Successful! Connected to " + name);
            synchronized (OcrClient.this.lock) {
                this.service = IOcrService.Stub.asInterface(boundService);
                OcrClient.this.connection = this;
                if (OcrClient.this.pendingConnection == this) {
                    OcrClient.this.pendingConnection = null;
                }

                if (OcrClient.connectionListener != null) {
                    OcrClient.connectionListener.onServiceConnected();
                }

                releaseSemaphore();
                try {
                    service.asBinder().linkToDeath(OcrClient.this.deathRecipient, 0);
                } catch (RemoteException e) {
                    LogUtils.w(TAG, "linkToDeath exception: " + e.getMessage());
                }
            }
        }

        /**
         * Only resets state and notifies the listener. The binding itself is not released here.
         */
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d(TAG, "Asked to disconnect from " + name);
            reset();
        }

        /**
         * runAction2 reads the allowed-type mask and engine names through this, meaning from the
         * client that created the Connection.
         */
        private OcrClient outer() {
            return OcrClient.this;
        }
    }

    /**
     * Holds the client weakly and reads ocrListener only when it runs. Null results are dropped
     * here, while the other result tasks pass null on.
     */
    static class OcrResultTask implements Runnable {

        private final OcrResult result;
        private final WeakReference<OcrClient> clientRef;

        public OcrResultTask(OcrClient client, OcrResult result) {
            this.clientRef = new WeakReference<OcrClient>(client);
            this.result = result;
        }

        public void run() {
            OcrClient outerRef = this.clientRef.get();
            if (outerRef != null && outerRef.ocrListener != null && this.result != null) {
                outerRef.ocrListener.onResult(this.result);
            }

        }
    }

    /**
     * Passes the service's error code and message unchanged to ocrListener. Nothing happens when
     * no listener is set.
     */
    static class OcrErrorTask implements Runnable {

        private final int errorCode;
        private final String errorMessage;
        private final WeakReference<OcrClient> clientRef;

        public OcrErrorTask(OcrClient client, int errorCode, String errorMessage) {
            this.clientRef = new WeakReference<OcrClient>(client);
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public void run() {
            OcrClient outerRef = this.clientRef.get();
            if (outerRef != null && outerRef.ocrListener != null) {
                outerRef.ocrListener.onError(this.errorCode, this.errorMessage);
            }

        }
    }

    /**
     * A null label array is forwarded to classifyListener as is.
     */
    static class ClassifyResultTask implements Runnable {

        private final ClassifyLabel[] result;
        private final WeakReference<OcrClient> clientRef;

        public ClassifyResultTask(OcrClient client, ClassifyLabel[] result) {
            this.clientRef = new WeakReference<OcrClient>(client);
            this.result = result;
        }

        public void run() {
            OcrClient outerRef = this.clientRef.get();
            if (outerRef != null && outerRef.classifyListener != null) {
                outerRef.classifyListener.onResult(this.result);
            }

        }
    }

    /**
     * Same pattern as OcrErrorTask, but delivered to classifyListener.
     */
    static class ClassifyErrorTask implements Runnable {

        private final int errorCode;
        private final String errorMessage;
        private final WeakReference<OcrClient> clientRef;

        public ClassifyErrorTask(OcrClient client, int errorCode, String errorMessage) {
            this.clientRef = new WeakReference<OcrClient>(client);
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public void run() {
            OcrClient outerRef = this.clientRef.get();
            if (outerRef != null && outerRef.classifyListener != null) {
                outerRef.classifyListener.onError(this.errorCode, this.errorMessage);
            }

        }
    }

    //-----PaddleResultTask----
    static class PaddleResultTask implements Runnable {

        /**
         * Forwarded to paddleListener without a null check.
         */
        private final PaddleResult result;

        private final WeakReference<OcrClient> clientRef;

        public PaddleResultTask(OcrClient client, PaddleResult result) {

            this.clientRef = new WeakReference<OcrClient>(client);
            this.result = result;
        }

        @Override
        public void run() {
            OcrClient outerRef = this.clientRef.get();
            if (outerRef != null && outerRef.paddleListener != null) {
                outerRef.paddleListener.onResult(this.result);
            }
        }
    }

    //-----DetResultTask-----
    static class DetResultTask implements Runnable {
        /**
         * Forwarded to detListener without a null check.
         */
        private final DetResult result;
        private final WeakReference<OcrClient> clientRef;

        public DetResultTask(OcrClient client, DetResult result) {
            this.clientRef = new WeakReference<OcrClient>(client);
            this.result = result;
        }

        @Override
        public void run() {
            OcrClient outerRef = this.clientRef.get();
            if (outerRef != null && outerRef.detListener != null) {
                outerRef.detListener.onResult(this.result);
            }
        }
    }

    /**
     * Results only; paddleObserver forwards no errors.
     */
    public interface OnPaddleListener {
        void onResult(PaddleResult paddleResult);

    }

    public interface OnDetListener {
        void onResult(DetResult detResult);
    }

    /**
     * onServiceConnected fires once per successful bind. onServiceDisconnected fires on every
     * reset, whether caused by death, shutdown or the system.
     */
    public interface OnConnectionListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    /**
     * Both methods are called on the UI thread through posted tasks.
     */
    public interface OnOcrListener {
        void onResult(OcrResult result);

        void onError(int errorCode, String errorMessage);
    }

    public interface OnClassifyListener {
        void onResult(ClassifyLabel[] result);

        void onError(int errorCode, String errorMessage);
    }

}
