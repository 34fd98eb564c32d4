/*
 * Character classification and normalization helpers: identifyCharType sorts a char into digit,
 * Latin letter, Han ideograph or Japanese/Korean/fullwidth buckets, and regularize folds fullwidth
 * forms and the ideographic space to ASCII and lowercases A–Z.
 */
package com.oplus.aiunit.vision;

/** 字符工具类 */
public class CharUtils {

    /**
     * 通过判断字符对应Unicode区块来判断字符类型
     * @param character 需要判断的字符
     * @return 判断结果
     */
    public static int identifyCharType(char character) {
        // The ASCII checks run first, so the Unicode block lookup is only done for other
        // characters; the codes are distinct powers of two, and anything unmatched, such as ASCII
        // punctuation, gives 0.
        if (character >= '0' && character <= '9') {
            return 1; // 数字字符串
        } else if ((character >= 'a' && character <= 'z') || character >= 'A' && character <= 'Z') {
            return 2; // 英文单串
        } else {
            Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(character);
            if (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
                return 4; // 汉字
            }
            // Fullwidth forms belong to this group, so fullwidth '１' returns 8 rather than 1;
            // running regularize first would turn it into an ASCII digit.
            if (unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                unicodeBlock == Character.UnicodeBlock.HANGUL_SYLLABLES ||
                unicodeBlock == Character.UnicodeBlock.HANGUL_JAMO ||
                unicodeBlock == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO ||
                unicodeBlock == Character.UnicodeBlock.HIRAGANA || unicodeBlock == Character.UnicodeBlock.KATAKANA ||
                unicodeBlock == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) {
                return 8; // 日韩文
            }
        }
        return 0;
    }

    /**
     * 将全角字符转成半角字符，并将大写英文字母转成小写
     * @param input 需要转换的字符
     * @return 转换结果
     */
    public static char regularize(char input) {
        // 12288 is U+3000, the ideographic space, and it is mapped to an ASCII space (32).
        if (input == 12288) {
            input = 32;
        } else if (input > '\uff00' && input < '\uff5f') {
            // Fullwidth forms U+FF01 to U+FF5E sit 65248 above ASCII, so fullwidth 'A' (65313)
            // becomes 'A' (65), which the next check then lowercases.
            input = (char) (input - 65248);
        }
        if (input >= 65 && input <= 90) {
            input = (char) (input + 32);
        }
        return input;
    }
}
