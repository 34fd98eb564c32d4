/*
 * Delivers an array of classification labels to the client's classify listener, looked up when the
 * task runs. If no listener is set at that moment, the labels are dropped.
 */
package com.oplus.ocrclient;

import com.oplus.ocrservice.ClassifyLabel;

public class ClassifyResultTask implements Runnable {
  public final OcrClient client;

  public final ClassifyLabel[] labels;

  public ClassifyResultTask(OcrClient client, ClassifyLabel[] labels) {
    this.client = client;
    this.labels = labels;
  }

  @Override
  public void run() {
    OcrClient.OnClassifyListener listener = client.classifyListener;
    if (listener != null) {
      listener.onResult(this.labels);
    }
  }
}
