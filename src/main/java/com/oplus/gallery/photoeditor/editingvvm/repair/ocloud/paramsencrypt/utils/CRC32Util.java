package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.paramsencrypt.utils;

import java.util.zip.CRC32;

/**
 * 校验和计算工具类，采用 CRC32 算法
 */
public class CRC32Util {
    /**
     * 计算指定数据的 CRC32 校验和
     *
     * @param data 需要计算的数据
     * @return 校验和
     */
    public static long disgest(byte[] data) {
        // CRC32 yields an unsigned 32-bit value, so it is returned as a long.
        CRC32 crc32 = new CRC32();
        crc32.update(data);
        return crc32.getValue();
    }
}
