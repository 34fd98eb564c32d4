/*
 * Rejects every call with UnsupportedOperationException and ignores all arguments, so
 * ParamsFactory.create with MD5 always throws.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.factory;

import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.vo.WrappedParamsRequest;

public class ParamsMD5Encrypt implements ParamsEncrypt<WrappedParamsRequest> {

    @Override
    public WrappedParamsRequest encrypt(String publicKey, String stdId, String timestamp, byte[] encryptedBytes) {
        throw new UnsupportedOperationException("MD5 don't support temporarily");
    }
}
