/*
 * Shared string constants: the five OCLOUD header names written by ParamsCRC32Encrypt, and the
 * three algorithm values matched by EncryptionAlgorithmEnum and the ParamsFactory switch.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.constant;

public interface Constants {

    String AI_REPAIR_STD_ID_HEADER = "OCLOUD_OPENID";

    String AI_REPAIR_SIGNATURE_HEADER = "OCLOUD_SIGNATURE";

    String AI_REPAIR_ENCRYPTKEY_HEADER = "OCLOUD_ENCRYPTKEY";

    String AI_REPAIR_ACCESSTOKEN_HEADER = "OCLOUD_ACCESSTOKEN";

    String AI_REPAIR_TIMESTAMP_HEADER = "OCLOUD_TIMESTAMP";

    String CRC32 = "CRC32";

    String MD5 = "MD5";

    /**
     * The value is SH1, not SHA1, and both the enum lookup and the factory switch compare against
     * exactly this text.
     */
    String SH1 = "SH1";

}
