// Stand-in for the crypto SDK's certificate upgrade periods.
package com.allawn.cryptography.entity;

public enum CertUpgradeCycleEnum {
    DAY(24 * 60 * 60L),
    WEEK(7 * 24 * 60 * 60L);

    private final long seconds;

    CertUpgradeCycleEnum(long seconds) {
        this.seconds = seconds;
    }

    public long getSeconds() {
        return seconds;
    }
}
