/*
 * Holds an encrypted request as a header map plus the encrypted body bytes. Both fields start as
 * null, and the setters store the given references directly.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.vo;

import java.util.Map;

/**
 * 加密后的请求参数：请求头（签名、加密密钥、accessToken、stdId、时间戳）和加密后的数据.
 */
public class WrappedParamsRequest {

    private Map<String, String> mHeaders = null;

    private byte[] mEncryptedBytes = null;

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public byte[] getEncryptedBytes() {
        return mEncryptedBytes;
    }

    public void setEncryptedBytes(byte[] encryptedBytes) {
        mEncryptedBytes = encryptedBytes;
    }
}
