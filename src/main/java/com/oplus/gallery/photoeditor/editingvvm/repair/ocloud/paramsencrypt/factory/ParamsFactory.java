/*
 * Chooses a ParamsEncrypt implementation from the algorithm's current string value and returns its
 * result. Only the CRC32 branch builds a request; the MD5 and SH1 branches reach implementations
 * that throw UnsupportedOperationException.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.factory;

import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.constant.Constants;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.enums.EncryptionAlgorithmEnum;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.vo.WrappedParamsRequest;

public class ParamsFactory {

    public static WrappedParamsRequest create(EncryptionAlgorithmEnum algorithm, String publicKey, String stdId,
                                              String timestamp, byte[] encryptedBytes) throws Exception {
        // Only checks for null, so an empty byte array passes here and is rejected by
        // ParamsCRC32Encrypt instead.
        if (algorithm == null || publicKey == null || stdId == null || timestamp == null || encryptedBytes == null) {
            throw new Exception("the params is not completed,please check");
        }
        ParamsEncrypt<? extends WrappedParamsRequest> factory;
        // The switch uses getValue() rather than the constant itself, so dispatch follows any
        // value set through setValue.
        switch (algorithm.getValue()) {
            case Constants.CRC32 -> {
                factory = new ParamsCRC32Encrypt();
                return factory.encrypt(publicKey, stdId, timestamp, encryptedBytes);
            }
            case Constants.MD5 -> {
                factory = new ParamsMD5Encrypt();
                return factory.encrypt(publicKey, stdId, timestamp, encryptedBytes);
            }
            case Constants.SH1 -> {
                factory = new ParamsSHA1Encrypt();
                return factory.encrypt(publicKey, stdId, timestamp, encryptedBytes);
            }
            // Every constant's default value matches a case above, so this is reached only after
            // setValue has changed a value to something else.
            default -> throw new UnsupportedOperationException("the algirithm only support MD5，CRC32,SH1");
        }
    }
}
