/*
 * Ability with one setup call, initJmgCrypto, plus close from AutoCloseable.
 */
package com.oplus.gallery.framework.abilities.crypto;

public interface ICryptoAbility extends AutoCloseable {
    /**
     * 初始化Jmg加密组件
     */
    void initJmgCrypto();

}
