// Stand-in for the crypto SDK's ECIES options: a salt and an info string mixed into key derivation.
package com.allawn.cryptography.digitalenvelope.entity;

import com.allawn.cryptography.entity.NegotiationParam;

public class EciesNegotiationParam extends NegotiationParam {
    private boolean useSalt;
    private String info;

    public boolean isUseSalt() {
        return useSalt;
    }

    public void setUseSalt(boolean useSalt) {
        this.useSalt = useSalt;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
