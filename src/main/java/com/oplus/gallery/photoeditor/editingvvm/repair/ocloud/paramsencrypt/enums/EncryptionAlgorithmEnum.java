/*
 * Maps algorithm names to enum constants. Each constant carries a string from Constants, and
 * getAlgorithmByValue finds the constant whose current value equals the given text.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.enums;

import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.constant.Constants;

/**
 * 加密的枚举类
 */
public enum EncryptionAlgorithmEnum {

    CRC32(Constants.CRC32),

    MD5(Constants.MD5),

    SHA1(Constants.SH1);

    private String value = "";

    private EncryptionAlgorithmEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Enum constants are process-wide singletons, so this changes the value everywhere, affecting
     * both lookups here and ParamsFactory dispatch.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 获取算法枚举类
     *
     * @param value value
     * @return 对应的算法枚举
     */
    public static EncryptionAlgorithmEnum getAlgorithmByValue(String value) {
        // Null or empty text is rejected before the search; a match is case-sensitive, so "SH1"
        // returns SHA1 while "SHA1" or "crc32" throws IllegalArgumentException.
        if (value == null || value.length() <= 0) {
            throw new IllegalArgumentException("algorithm value is illegal");
        }
        for (EncryptionAlgorithmEnum item : values()) {
            if (item.getValue().equals(value)) {
                return item;
            }
        }
        throw new IllegalArgumentException("algorithm:" + value + " isn't supported");

    }
}
