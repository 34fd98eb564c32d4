/*
 * Encrypts the JSON body of POST requests whose service method carries CloudNeedEncrypt. A fresh
 * AES key and IV are made per request. The body is encrypted with AES/CTR, the key and IV are each
 * RSA-OAEP encrypted with the network public key, and the three parts are joined with dots as
 * key.iv.ciphertext. The raw key and IV are attached as a byte[][] tag so
 * CloudRespDecryptInterceptor can decrypt the reply with them. GET requests, POSTs without a body
 * and methods with neither annotation are passed on without encryption.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.util.Base64;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNeedEncrypt;
import com.heytap.cloudkit.libcommon.utils.CloudAesUtils;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;
import com.heytap.cloudkit.libcommon.utils.CloudRsaUtils;
import com.heytap.cloudkit.libcommon.utils.CloudStringUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * reqEncryptInterceptor
 */
public class CloudReqEncryptInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        CloudNeedEncrypt needEncrypt = CloudInterceptorUtils.getAnnotation(request, CloudNeedEncrypt.class);
        if (needEncrypt == null) {
            return chain.proceed(request);
        }

        Annotation annotation;
        // GET is checked first, so a method carrying both annotations is treated as GET. If
        // neither annotation is present, the request is sent as is.
        if (CloudInterceptorUtils.getAnnotation(request, GET.class) != null) {
            annotation = CloudInterceptorUtils.getAnnotation(request, GET.class);
        } else {
            annotation = CloudInterceptorUtils.getAnnotation(request, POST.class);
        }

        if (annotation == null) {
            return chain.proceed(request);
        }

        if (annotation instanceof GET) {
            Request oldRequest = request.newBuilder().get().build();
            return chain.proceed(oldRequest);
        }

        if (annotation instanceof POST && request.body() != null) {
            String postBodyString = "";
            MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
            RequestBody body = request.body();
            // A new key and IV are generated for every encrypted request. The same pair is later
            // stored on the request for decrypting its reply.
            byte[] aesKey = CloudAesUtils.generateAesSecretKey(CloudAesUtils.AES_KEY_SIZE);
            byte[] aesIv = CloudAesUtils.generateAesIv();

            try {
                String originalBodyStr;
                // The body is serialized into an in-memory buffer and read back as UTF-8 text,
                // because the AES helper takes a string.
                final Buffer bodyBuffer = new Buffer();
                body.writeTo(bodyBuffer);
                originalBodyStr = bodyBuffer.readString(StandardCharsets.UTF_8);

                bodyBuffer.close();

                byte[] publicKey = CloudStringUtils.hexdecimal2bytes(CloudRsaUtils.getNetRequestRsaPublicKey());
                byte[] encKey = CloudRsaUtils.encryptByPublicKey("RSA/NONE/OAEPPadding", aesKey, publicKey);
                byte[] encIv = CloudRsaUtils.encryptByPublicKey("RSA/NONE/OAEPPadding", aesIv, publicKey);

                String cipherText = CloudAesUtils.encrypt("AES/CTR/NoPadding", originalBodyStr, aesKey, aesIv);
                // Base64 without line wrapping keeps each part free of newlines and dots, so the
                // two dots stay the only separators.
                postBodyString = encodeBase64(encKey) + "."
                        + encodeBase64(encIv) + "."
                        + cipherText;
            } catch (Exception e) {
                e.printStackTrace();
                // Any crypto or I/O failure is rethrown as IOException, the checked exception an
                // interceptor may throw, so the call fails instead of going out with the plain
                // body.
                throw new IOException(e);
            }

            RequestBody postBody = RequestBody.create(mediaType, postBodyString);
            // The tag keyed by byte[][].class holds {key, iv} in that order.
            // CloudRespDecryptInterceptor reads index 0 as the key and index 1 as the IV.
            Request newRequest = request
                    .newBuilder()
                    .post(postBody)
                    .tag(byte[][].class, new byte[][]{aesKey, aesIv})
                    .build();

            return chain.proceed(newRequest);
        }

        return chain.proceed(request);
    }

    private static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

}
