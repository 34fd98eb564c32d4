/*
 * Builds request IDs from a positive hash of a random UUID, shifted left by 12 bits, joined with a
 * 12-bit sequence number. requeID adds two such values, turns the sum into a decimal string and
 * returns the hex form of its message digest. The instance field sequence is reloaded from the
 * private preferences file "data" on each call, and the methods that touch it are synchronized on
 * the instance.
 */
package com.oplus.pay.opensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

public class IDGennerator {

    /*
     * 根据给定的字符串转换为相应的MD5码
     *
     * @param requestID 需要进行转换的字符串
     * @return string 进行转换后的MD5
     */
    public static String getMD5String(String requestID) {
        String result = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("");
            digest.update(requestID.getBytes());
            // Signum 1 reads the digest bytes as an unsigned number, so the hex text has no minus
            // sign. Leading zero digits are dropped, so its length can vary.
            BigInteger bigInteger = new BigInteger(1, digest.digest());
            result = bigInteger.toString(16);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Stays null if any exception is thrown, so callers of requeID can receive null.
        return result;
    }

    public final int uuidHashCode() {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        int hashCode = uuid.hashCode();
        return hashCode < 0 ? -hashCode : hashCode;
    }

    public long sequence = -1L;
    // 序列所占位数
    public long shiftBits = 12;
    // 序列掩码，用于限定序列最大值
    public long sequenceMask = -1L ^ (-1L << shiftBits);

    /**
     * 由UUID的哈希值与序列号组合生成随机long值
     */
    public synchronized long randomTime(Context context) {
        // uuid生成的
        long uuid = uuidHashCode();
        //获取SharedPreferences对象
        Context ctx = context;
        // A stored value of -1, or a missing key, means no sequence has been saved yet.
        SharedPreferences sharedPre = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        //取出数据
        sequence = sharedPre.getLong("sequence", -1);

        if (sequence == -1) {
            //未保存过序列时随机初始化
            Random random = new Random();
            // nextInt(4095) yields 0 to 4094, and the increment that follows makes it 1 to 4095; a
            // stored 4095 wraps to (4096 & 4095) = 0.
            sequence = random.nextInt((int) sequenceMask);
        }
        // 序列加1并按掩码截断
        sequence = (sequence + 1) & sequenceMask;
        if (sequence > sequenceMask || sequence < 0) {
            throw new IllegalArgumentException(String.format("sequence Id can't be greater than %d or less than 0", sequence));
        }
        // For example, hash 5 and sequence 7 give (5 << 12) | 7 = 20487.
        return (uuid << shiftBits) | sequence;
    }

    /**
     * 由UUID的哈希值与序列号组合生成long类型id
     */
    public synchronized long randomUUID(Context context) {
        // uuid生成的
        long uuid = uuidHashCode();
        //获取SharedPreferences对象
        Context ctx = context;
        SharedPreferences sharedPre = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        //取出数据
        sequence = sharedPre.getLong("sequence", -1);

        if (sequence == -1) {
            //未保存过序列时随机初始化
            Random random = new Random();
            sequence = random.nextInt((int) sequenceMask);
        }
        // 序列加1并按掩码截断
        sequence = (sequence + 1) & sequenceMask;
        if (sequence > sequenceMask || sequence < 0) {
            throw new IllegalArgumentException(String.format("sequence Id can't be greater than %d or less than 0", sequence));
        }
        return (uuid << shiftBits) | sequence;
    }

    public synchronized String requeID(Context context) {
        String requestID = String.valueOf(randomUUID(context) + randomTime(context));

        return getMD5String(requestID);
    }
}
