// Stand-in for the capability service SDK's task failure callback.
package com.oplus.ocs.base.task;

public interface OnFailureListener {
    void onFailure(Exception e);
}
