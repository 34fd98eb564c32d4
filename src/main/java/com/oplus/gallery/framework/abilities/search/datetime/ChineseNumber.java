/*
 * Converts between numeral words loaded from resource arrays and integer values. The constructor
 * fills numberWords with one string array per key: the digits 0 to 9 and the units 10, 100 and
 * 1000. findNumber looks up a single character in those arrays, decode runs it over each character
 * of a string to build a value, and encode returns the first word stored for a key.
 */
package com.oplus.gallery.framework.abilities.search.datetime;

import android.content.res.Resources;
import android.util.SparseArray;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.framework.datatmp.R;

public class ChineseNumber {
    public static final int NUMBER_0    = 0;
    public static final int NUMBER_1    = 1;
    public static final int NUMBER_2    = 2;
    public static final int NUMBER_3    = 3;
    public static final int NUMBER_4    = 4;
    public static final int NUMBER_5    = 5;
    public static final int NUMBER_6    = 6;
    public static final int NUMBER_7    = 7;
    public static final int NUMBER_8    = 8;
    public static final int NUMBER_9    = 9;
    public static final int NUMBER_10   = 10;
    public static final int NUMBER_100  = 100;
    public static final int NUMBER_1000 = 1000;

    /**
     * Keyed by numeric value; SparseArray keeps its keys in ascending order, so findNumber tries 0
     * through 9 before the units.
     */
    public SparseArray<String[]> numberWords;

    public ChineseNumber(Resources res) {
        numberWords = new SparseArray<>();
        numberWords.put(NUMBER_0, res.getStringArray(R.array.model_str_cn_num_0));
        numberWords.put(NUMBER_1, res.getStringArray(R.array.model_str_cn_num_1));
        numberWords.put(NUMBER_2, res.getStringArray(R.array.model_str_cn_num_2));
        numberWords.put(NUMBER_3, res.getStringArray(R.array.model_str_cn_num_3));
        numberWords.put(NUMBER_4, res.getStringArray(R.array.model_str_cn_num_4));
        numberWords.put(NUMBER_5, res.getStringArray(R.array.model_str_cn_num_5));
        numberWords.put(NUMBER_6, res.getStringArray(R.array.model_str_cn_num_6));
        numberWords.put(NUMBER_7, res.getStringArray(R.array.model_str_cn_num_7));
        numberWords.put(NUMBER_8, res.getStringArray(R.array.model_str_cn_num_8));
        numberWords.put(NUMBER_9, res.getStringArray(R.array.model_str_cn_num_9));
        numberWords.put(NUMBER_10, res.getStringArray(R.array.model_str_cn_num_10));
        numberWords.put(NUMBER_100, res.getStringArray(R.array.model_str_cn_num_100));
        numberWords.put(NUMBER_1000, res.getStringArray(R.array.model_str_cn_num_1000));
    }

    /**
     * get value by chinese number
     *
     * @param character chinese number
     * @return value
     */
    public final int findNumber(String character) {
        // Returns the key whose array holds the character, or -1, and the first matching key in
        // ascending order wins. A character equal to the key's decimal text, such as "7" for key
        // 7, also matches, but that check runs inside the inner loop, so only when the key's array
        // is non-empty.
        int ret = -1;
        final int size = numberWords.size();
        for (int i = 0; i < size; i++) {
            final int key = numberWords.keyAt(i);
            final String[] numbers = numberWords.get(key);
            if (numbers != null) {
                for (String number : numbers) {
                    if (number.equals(character)) {
                        ret = key;
                        break;
                    }
                    if (character.equals(key + "")) {
                        ret = key;
                        break;
                    }
                }
            }
            if (ret >= 0) {
                break;
            }
        }
        return ret;
    }

    /**
     * transform chinese number string to value
     *
     * @param inputString chinese number string
     * @return -1 for failed
     */
    public int decode(String inputString) {
        // Null or empty input gives -1, as does any character that findNumber cannot resolve.
        int inputLen = inputString != null ? inputString.length() : 0;
        if (inputLen == 0) {
            return -1;
        }

        int ret = 0;
        boolean isDigital = true;
        // First pass: while every character is a digit from 0 to 9, the digits are read
        // positionally, so the characters for 2, 0, 2, 1 (or the ASCII text 2021) decode to 2021.
        // The first unit character stops this pass, and the whole string is read again below.
        for (int i = 0; i < inputLen; i++) {
            int tmp = findNumber(inputString.charAt(i) + "");
            if (tmp < 0) {
                return -1;
            }
            if (tmp < NUMBER_10) {
                ret = ret * 10 + tmp;
            } else {
                isDigital = false;
                break;
            }
        }

        if (isDigital) {
            return ret;
        }

        // Second pass: unitValue holds the pending digit and tickValue the last unit seen.
        // unitValue starts at 1, so a leading unit with no digit before it counts once: for ten
        // followed by five, result is 10 after the first character.
        int result = 0;
        int tickValue = 0;
        int unitValue = 1;
        int inputSize = inputString.length();
        for (int i = 0; i < inputSize; i++) {
            int tmp = findNumber(inputString.charAt(i) + "");
            if (tmp < 0) {
                return -1;
            }
            if (tmp >= NUMBER_10) {
                // A unit multiplies the pending digit into result and then clears it, so two, ten,
                // three adds 20 before the three is read.
                result += unitValue * tmp;
                unitValue = 0;
                tickValue = tmp;
            } else {
                // After a zero, tickValue becomes 10, so a following digit is combined with 10
                // rather than with the larger unit before the zero.
                if (tmp == 0) {
                    tickValue = NUMBER_10;
                }
                unitValue = tmp;
            }
        }

        // A trailing digit with no unit after it is folded into result through mulDivAdd, together
        // with the last unit and 10.
        if (unitValue > 0) {
            result = LogTextBuilderUtils.mulDivAdd(unitValue, tickValue, NUMBER_10, result);
        }
        ret = result;
        return ret;
    }

    /**
     * transform chinese number value to string
     *
     * @param number chinese number
     * @return the chinese number string
     */
    public String encode(int number) {
        // Only exact keys work: encode(11) returns null because 11 is not a key.
        final String[] numbers = numberWords.get(number);
        return numbers != null ? numbers[0] : null;
    }
}
