/*
 * Produces upper-case, colon-separated hex digests of the certificates that sign an installed
 * package and compares them with those of the platform package named android. checkSHA1isSystem
 * asks getCertificateSHA1 for both packages; that reads the signing info from PackageManager and
 * runs each certificate through getCertificateDigest, which parses it as X.509, hashes its
 * encoding and formats the bytes with bytesToHex. Lookup and parsing failures end up as empty
 * strings or empty arrays rather than exceptions.
 */
package com.oplus.gallery.foundation.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

/**
 * CertUtils.
 */
public class CertUtils {

    /**
     * Convert bytes to a colon-separated upper-case hex string.
     *
     * @param bytes The array of byte
     * @return String value
     */
    public static String bytesToHex(final byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Integer.toHexString sign-extends negative bytes, e.g. (byte) 0x9c gives ffffff9c, so
            // only the last two characters are kept; a single digit such as 5 is padded to 05.
            // Both checks use the length taken before padding.
            String s = Integer.toHexString(bytes[i]);
            final int length = s.length();
            if (length == 1) {
                s = CommonMathUtils.concat("0", s);
            }
            if (length > 2) {
                s = s.substring(length - 2, length);
            }
            sb.append(s.toUpperCase());
            // No colon follows the last byte, so {0x0a, 0xff} becomes 0A:FF and an empty array
            // gives an empty string.
            if (i < bytes.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

    /**
     * Computes the digest of the X.509 certificate with the given algorithm.
     *
     * @param signature signature
     * @param algorithm The algorithm name
     * @return String value
     */
    public static String getCertificateDigest(final byte[] signature, final String algorithm) {
        // The X.509 Certificate Object
        CertificateFactory certificateFactory;
        X509Certificate x509Cert = null;
        String cert = "";

        // An empty result means the factory, the parse or the digest step failed; callers cannot
        // tell which.
        try {
            certificateFactory = CertificateFactory.getInstance("X509");
        } catch (Exception e) {
            VisionLogHelper.logError("getCertAlgorithm, CertificateFactory.getInstance, e:", e, "CertUtils");
            return cert;
        }
        // The X.509 Certificate input stream
        InputStream certificate = new ByteArrayInputStream(signature);

        try {
            if (certificateFactory != null) {
                x509Cert = (X509Certificate) certificateFactory.generateCertificate(certificate);
            }

        } catch (Exception e) {
            VisionLogHelper.logError("getCertAlgorithm, generateCertificate, e:", e, "CertUtils");
            return cert;
        }

        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            if (x509Cert != null) {
                // The digest covers the whole encoded certificate, not only its public key.
                byte[] publicKey = md.digest(x509Cert.getEncoded());
                cert = bytesToHex(publicKey);
            }
        } catch (NoSuchAlgorithmException e1) {
            GLog.e("CertUtils", "getCertAlgorithm, e1:" + e1);
        } catch (CertificateEncodingException e) {
            GLog.e("CertUtils", "getCertAlgorithm, e:" + e);
        }
        return cert;
    }

    /**
     * Judge whether the package shares a SHA1 certificate digest with the system.
     *
     * @param context Context
     * @param strAlgoritm The package name to check
     * @return true if the signature exist in the array else false
     */
    public static boolean checkSHA1isSystem(final Context context, final String strAlgoritm) {
        // The second argument is a package name. Matching succeeds when any digest string of that
        // package equals any of the platform's; a multi-signer package contributes one joined
        // string, so it matches only an identical joined set.
        String[] xSignature = getCertificateSHA1(context, "android");
        String[] otherSignature = getCertificateSHA1(context, strAlgoritm);
        List<String> list = Arrays.asList(xSignature);
        for (String str : otherSignature) {
            if (list.contains(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * obtaining SHA1 signature data.
     *
     * @param context Context
     * @param packageName packageName
     * @return String[]
     */
    public static String[] getCertificateSHA1(final Context context, final String packageName) {
        String[] sing = new String[0];
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // An unknown package is only logged; packageInfo stays null and an empty array is
            // returned.
            packageInfo = pm.getPackageInfo(
                    packageName, PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SigningInfo signingInfo = (packageInfo == null) ? null : packageInfo.signingInfo;
        if (signingInfo == null) {
            // Not signed, or signed with an unrecognized format
            sing = new String[0];
        } else if (signingInfo.hasMultipleSigners()) {
            // App has multiple signers.
            Signature[] signatures = signingInfo.getApkContentsSigners();
            StringBuilder builder = new StringBuilder();
            GLog.i("CertUtils", "has multiple signers");
            String[] certificateMD5 = new String[signatures.length];
            for (int i = 0; i < signatures.length; i++) {
                String str = getCertificateDigest(signatures[i].toByteArray(), "SHA1");
                certificateMD5[i] = str;
            }
            // Sorting makes the joined string independent of signer order; the digests, themselves
            // colon-separated, are joined with another colon into a single entry.
            Arrays.sort(certificateMD5);
            int len = certificateMD5.length;
            for (int i = 0; i < len; i++) {
                if (i != (len - 1)) {
                    builder.append(certificateMD5[i]);
                    builder.append(":");
                } else {
                    builder.append(certificateMD5[i]);
                }
            }
            sing = new String[]{builder.toString()};
        } else {
            // App has exactly one signer
            Signature[] pastSigners = signingInfo.getSigningCertificateHistory();
            // With one signer, each certificate in its rotation history becomes its own entry, so
            // a match against any past certificate counts.
            sing = new String[pastSigners.length];
            for (int i = 0; i < pastSigners.length; i++) {
                String certificateMD5 = getCertificateDigest(pastSigners[i].toByteArray(), "SHA1");
                sing[i] = certificateMD5;
            }
        }

        return sing;
    }
}
