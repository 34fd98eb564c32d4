/*
 * Holds the shared run state of one transfer: fail, stop and abort flags, each with its own error
 * details, plus listeners told when a stop is requested. Callers mark the state through setFail,
 * stop or setAbort, and worker code polls isFail, isStop and isAbort. reset clears all three
 * groups before the context is reused. The flags and codes are volatile, so a stop set on one
 * thread is seen by another thread that polls them.
 */
package com.heytap.cloudkit.libsync.io.transfer.bean;

import android.content.Context;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TransferContext {

  private volatile boolean isFail;
  private volatile boolean isStop;
  private volatile boolean isAbort;
  private volatile int errorCode;
  private volatile String errorMsg;
  private volatile int limitErrorCode;
  private volatile int stopType;
  private CloudKitError abortCloudKitError;
  /**
   * Copy-on-write, so listeners can be added while stop is iterating them without a
   * ConcurrentModificationException.
   */
  private List<CloudIStopListener> cloudIStopListeners = new CopyOnWriteArrayList();
  private Context applicationContext;

  public TransferContext(Context applicationContext) {
    this.applicationContext = applicationContext;
  }

  private void callStopListener(int stopType, int limitErrorCode) {
    Iterator iterator = cloudIStopListeners.iterator();
    while (iterator.hasNext()) {
      ((CloudIStopListener) iterator.next()).onStop(stopType, limitErrorCode);
    }
  }

  private void resetAbort() {
    isAbort = false;
    abortCloudKitError = null;
  }

  private void resetFail() {
    isFail = false;
    errorCode = 0;
    errorMsg = "";
  }

  private void resetStop() {
    isStop = false;
    stopType = 0;
    limitErrorCode = 0;
    // Listeners are dropped on reset, so any listener registered before reset gets no later stop
    // callbacks.
    cloudIStopListeners.clear();
  }

  public void addCloudIStopListener(CloudIStopListener listener) {
    cloudIStopListeners.add(listener);
  }

  public CloudKitError getAbortCloudKitError() {
    return abortCloudKitError;
  }

  public Context getContext() {
    return applicationContext;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorMsg() {
    return errorMsg;
  }

  public int getLimitErrorCode() {
    return limitErrorCode;
  }

  public int getStopType() {
    return stopType;
  }

  public boolean isAbort() {
    return isAbort;
  }

  public boolean isFail() {
    return isFail;
  }

  public boolean isStop() {
    return isStop;
  }

  public void reset() {
    resetFail();
    resetStop();
    resetAbort();
  }

  /**
   * The error is written before the volatile flag, so a thread that reads isAbort as true and then
   * reads the error sees this value.
   */
  public void setAbort(boolean isAbort, CloudKitError abortCloudKitError) {
    this.abortCloudKitError = abortCloudKitError;
    this.isAbort = isAbort;
  }

  public void setFail(int errorCode, String errorMsg) {
    isFail = true;
    this.errorCode = errorCode;
    this.errorMsg = errorMsg;
  }

  public void setLimitErrorCode(int limitErrorCode) {
    this.limitErrorCode = limitErrorCode;
  }

  public void setStopType(int stopType) {
    this.stopType = stopType;
  }

  public void stop(int stopType, int limitErrorCode) {
    isStop = true;
    this.stopType = stopType;
    this.limitErrorCode = limitErrorCode;
    // The flag and codes are set before the listeners run, so a listener that reads this context
    // sees the new stop state.
    callStopListener(stopType, limitErrorCode);
  }
}
