/*
 * Handles one certificate name for a CryptoCore, with kind choosing one of two actions. Kind 0
 * wraps the name in a one-element set and passes it to the core's d method with true. Any other
 * kind saves that set as a business-certificate record through Util.saveBizCertRecordInSP, using
 * two of the core's fields and -1L. A key-store failure there is logged as a warning.
 */
package com.oplus.aiunit.vision;

import com.allawn.cryptography.core.CryptoCore;
import com.allawn.cryptography.keymanager.Util;
import com.allawn.cryptography.util.LogUtil;

import java.security.KeyStoreException;
import java.util.HashSet;
import java.util.Objects;

public final class CryptoCertTask implements Runnable {
    public final int kind;
    public final CryptoCore core;
    public final String certificate;

    @Override
    public final void run() {
        switch (kind) {
            default:
                CryptoCore cryptoCore = core;
                String str = certificate;
                Objects.requireNonNull(cryptoCore);
                try {
                    HashSet<String> updateBizCert = new HashSet<>();
                    updateBizCert.add(str);
                    Util.saveBizCertRecordInSP(cryptoCore.c, updateBizCert, cryptoCore.j, -1L);
                    return;
                } catch (KeyStoreException e) {
                    // A KeyStoreException is only logged, so run ends normally and the record is
                    // not saved.
                    LogUtil.w("CryptoCore", "checkBizCert failed to store the downloaded " + str + " certificate record locally. " + e);
                    return;
                }
            case 0:
                CryptoCore cryptoCore2 = core;
                String str2 = certificate;
                Objects.requireNonNull(cryptoCore2);
                HashSet<String> updateBizCert2 = new HashSet<>();
                updateBizCert2.add(str2);
                cryptoCore2.d(updateBizCert2, true);
                return;
        }
    }

    public CryptoCertTask(CryptoCore cryptoCore, String trim, int i) {
        this.kind = i;
        this.core = cryptoCore;
        this.certificate = trim;
    }
}
