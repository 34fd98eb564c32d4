// Stand-in for the safe box app's progress callback interface of its newer package: the same
// callback as the first commit's com.coloros.encryption.IEncryptProgressListener (onStarted,
// onProgress, onFinished), which this extends, so its binder stub serves both.
package com.oplus.encryption;

public interface IEncryptProgressListener extends com.coloros.encryption.IEncryptProgressListener {
    abstract class Stub extends com.coloros.encryption.IEncryptProgressListener.Stub
            implements IEncryptProgressListener {
    }
}
