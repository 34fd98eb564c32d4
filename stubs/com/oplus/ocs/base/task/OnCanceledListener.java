// Stand-in for the capability service SDK's task cancel callback.
package com.oplus.ocs.base.task;

public interface OnCanceledListener {
    void onCanceled();
}
