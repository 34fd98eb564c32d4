/*
 * Carries an error code and message to the client's classify listener. That listener is read only
 * when the task runs, and if it is null then the error is dropped silently.
 */
package com.oplus.ocrclient;

public class ClassifyErrorTask implements Runnable {
  public final OcrClient client;

  public final int error;

  public final String msg;

  public ClassifyErrorTask(OcrClient client, int error, String msg) {
    this.client = client;
    this.error = error;
    this.msg = msg;
  }

  @Override
  public void run() {
    OcrClient.OnClassifyListener listener = client.classifyListener;
    if (listener != null) {
      listener.onError(this.error, this.msg);
    }
  }
}
