// Stand-in for the crypto SDK's per-scene settings: negotiation and cipher algorithms, key reuse
// and key lifetime in seconds.
package com.allawn.cryptography.entity;

public class SceneConfig {
    private String scene;
    private NegotiationAlgorithmEnum negotiationAlgorithm = NegotiationAlgorithmEnum.EC;
    private EncryptAlgorithmEnum encryptAlgorithm = EncryptAlgorithmEnum.AES_GCM_NOPADDING_256;
    private boolean needReuse;
    private boolean needLongTermReuse;
    private long expireTime;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public NegotiationAlgorithmEnum getNegotiationAlgorithm() {
        return negotiationAlgorithm;
    }

    public void setNegotiationAlgorithm(NegotiationAlgorithmEnum negotiationAlgorithm) {
        this.negotiationAlgorithm = negotiationAlgorithm;
    }

    public EncryptAlgorithmEnum getEncryptAlgorithm() {
        return encryptAlgorithm;
    }

    public void setEncryptAlgorithm(EncryptAlgorithmEnum encryptAlgorithm) {
        this.encryptAlgorithm = encryptAlgorithm;
    }

    public boolean isNeedReuse() {
        return needReuse;
    }

    public void setNeedReuse(boolean needReuse) {
        this.needReuse = needReuse;
    }

    public boolean isNeedLongTermReuse() {
        return needLongTermReuse;
    }

    public void setNeedLongTermReuse(boolean needLongTermReuse) {
        this.needLongTermReuse = needLongTermReuse;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
