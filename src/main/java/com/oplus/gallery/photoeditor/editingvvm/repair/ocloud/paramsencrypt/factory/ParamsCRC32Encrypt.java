/*
 * Builds the CRC32 variant of a request. It AES-encrypts the image bytes with a fresh 128-bit key
 * and takes a CRC32 of the ciphertext as the signature. It RSA-encrypts the Base64 key with the
 * given public key, then builds an AES-encrypted access token from stdId, timestamp and the CRC.
 * The encrypted bytes and five OCLOUD headers are returned in a WrappedParamsRequest.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.factory;

import com.oplus.gallery.foundation.security.AppsAESUtil;
import com.oplus.gallery.foundation.security.SecurityUtils;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.constant.Constants;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.utils.CRC32Util;
import com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.vo.WrappedParamsRequest;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

public class ParamsCRC32Encrypt implements ParamsEncrypt<WrappedParamsRequest> {

    @Override
    public WrappedParamsRequest encrypt(String publicKey, String stdId, String timestamp, byte[] imageBytes) throws Exception {
        // Unlike ParamsFactory, this also rejects an empty image array.
        if (publicKey == null || timestamp == null || stdId == null || imageBytes == null || imageBytes.length < 1) {
            throw new Exception("the params is incompleted");
        }
        WrappedParamsRequest request = new WrappedParamsRequest();

        //1.生成AES密钥k
        SecretKey aesKey;
        try {
            // A new key is generated on every call, so each request's ciphertext, CRC and
            // encryptKey header differ even for the same image.
            aesKey = AppsAESUtil.generateKey(128);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("the AES secret key generate fail");
        }
        //2.加密参数
        byte[] encryptImageBytes = AppsAESUtil.encrypt(aesKey, imageBytes, "AES/CFB/NoPadding", 16);
        request.setEncryptedBytes(encryptImageBytes);

        // The checksum covers the encrypted bytes, not the original image, so it must run after
        // the encryption above.
        long crc = CRC32Util.disgest(encryptImageBytes);
        String aesKeyStr = Base64.getEncoder().encodeToString(aesKey.getEncoded());
        //3.1 RSA加密秘钥k生成encryptKey
        String encryptKey = SecurityUtils.binToHex(SecurityUtils.RSA.encryptByPublicKeyInNONE(
                aesKeyStr.getBytes(StandardCharsets.UTF_8), publicKey, "RSA/NONE/OAEPPadding"));

        // Joins the fields with ||; for example stdId "u1", timestamp "123" and CRC 42 give
        // "u1||123||42".
        String accessTokenSrc = new StringBuilder().append(stdId).append(OR).append(timestamp).append(OR)
                .append(crc).toString();

        //3.2 AES加密accessToken生成新的accessToken
        byte[] encAccessTokenBytes = AppsAESUtil.encrypt(aesKey, accessTokenSrc.getBytes(StandardCharsets.UTF_8), "AES/CFB/NoPadding", 16);
        String newAccessToken = encAccessTokenBytes != null ? SecurityUtils.binToHex(encAccessTokenBytes) : accessTokenSrc;
        String finalAccessToken = SecurityUtils.getFinalCiphertext(newAccessToken, aesKeyStr);

        //4.封装参数
        Map<String, String> headers = new HashMap<>();
        // The CRC is sent as its decimal text, matching the number embedded in the access token
        // source.
        headers.put(Constants.AI_REPAIR_SIGNATURE_HEADER, crc + "");
        headers.put(Constants.AI_REPAIR_ENCRYPTKEY_HEADER, encryptKey);
        headers.put(Constants.AI_REPAIR_ACCESSTOKEN_HEADER, finalAccessToken);
        headers.put(Constants.AI_REPAIR_STD_ID_HEADER, stdId);
        headers.put(Constants.AI_REPAIR_TIMESTAMP_HEADER, timestamp);
        request.setHeaders(headers);
        return request;
    }
}
