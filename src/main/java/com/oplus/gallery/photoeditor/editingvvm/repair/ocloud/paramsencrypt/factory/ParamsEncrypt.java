package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.factory;

import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.vo.WrappedParamsRequest;

public interface ParamsEncrypt<T extends WrappedParamsRequest> {

    static final String OR = "||";

    public static final int BITS_SIZE = 128;

    /**
     * 加密参数并封装请求
     *
     * @param publicKey      publicKey
     * @param stdId          stdId
     * @param timestamp      timestamp
     * @param encryptedBytes 待加密的数据
     * @return T
     */
    T encrypt(String publicKey, String stdId, String timestamp, byte[] encryptedBytes) throws Exception;
}
