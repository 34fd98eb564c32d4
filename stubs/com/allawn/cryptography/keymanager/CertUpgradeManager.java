// Stand-in for the crypto SDK's certificate upgrade from the business server. That server can't be
// had here: an upgrade reports that no certificate was served.
package com.allawn.cryptography.keymanager;

import com.allawn.cryptography.exception.BizDataNotFoundException;
import com.allawn.cryptography.exception.InvalidArgumentException;
import com.allawn.cryptography.keymanager.entity.UpgradeCertResponse;

import org.json.JSONException;

public class CertUpgradeManager {
    private static final int NOT_SERVED = 404;
    private final String bizName;
    private final String hostname;

    public CertUpgradeManager(String bizName, String hostname) {
        this.bizName = bizName;
        this.hostname = hostname;
    }

    /** Fills the reply and returns its HTTP status. */
    public int upgradeCert(UpgradeCertResponse response) throws BizDataNotFoundException, InvalidArgumentException, JSONException {
        if (bizName == null || bizName.isEmpty()) {
            throw new BizDataNotFoundException("no biz name");
        }
        if (hostname == null || hostname.isEmpty()) {
            throw new InvalidArgumentException("no host for " + bizName);
        }
        response.setCode(NOT_SERVED);
        return NOT_SERVED;
    }

    public void upgradeCertByVersion(UpgradeCertResponse response) throws InvalidArgumentException, JSONException {
        if (response == null) {
            throw new InvalidArgumentException("no response");
        }
    }
}
