// Stand-in for the crypto SDK's certificate upgrade reply: status, version and certificate text.
package com.allawn.cryptography.keymanager.entity;

public class UpgradeCertResponse {
    private int code;
    private String version;
    private String certificate;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    /** Copies the other reply into this one. */
    public void assign(UpgradeCertResponse other) {
        code = other.code;
        version = other.version;
        certificate = other.certificate;
    }
}
