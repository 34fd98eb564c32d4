package com.oplus.gallery.foundation.util.text;

import android.graphics.Paint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import com.oplus.aiunit.vision.MaxLengthInputFilter;
import com.oplus.aiunit.vision.PredicateFilter;
import com.oplus.aiunit.vision.ToastInputFilter;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.File;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 字符串及文本内容相关实用方法.
 *
 * @{ #ingroup common_utils
 * @}
 */
public class TextUtil {
    public static final String TAG = "TextUtil";
    public static final String SPLIT_COMMA_SEPARATOR = ",";
    public static final String DOT = ".";
    public static final String COLON = ":";
    public static final String BLANK_STRING = " ";
    public static final String DOUBLE_BLANK_STRING = "  ";
    public static final String EMPTY_STRING = "";
    public static final String NULL_CHAR = "\0";
    /**
     * System.Object ToString default string
     */
    public static final String NULL_STRING = "null";
    public static final String SINGLE_QUOTE = "'";
    public static final String STRIKE = "-";
    public static final String LEFT_SLASH = "/";
    public static final String LEFT_SQUARE_BRACKETS = "[";
    public static final String RIGHT_SQUARE_BRACKETS = "]";
    public static final String DOWN_LINE = "_";
    public static final String LINE_BREAK = "\n";
    public static final Pattern emojiPattern = Pattern.compile("？|⭕|⭐|[☀-\u27ff]" +
            "|[^\\u0000-\\uFFFF]|[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDD10-\uD83E\uDD20]");
    public static final Pattern illegalFileNamePattern = Pattern.compile("[\\\\/*:?<>|\"]");
    public static final Pattern punctuationPattern = Pattern.compile("[!#$%&()*?@[\\\\]^`{}~<>=]");
    public static final String SPLIT_LINE = "|";
    public static final String REGEX_SPLIT_LINE = "\\|";

    /**
     * 字符串判空.
     */
    public static String ensureNotNull(String str) {
        return (str == null) ? EMPTY_STRING : str;
    }

    /**
     * 根据默认值确认字符串是否为空.
     */
    public static String ensureNotNull(String str, String defaultIfNull) {
        return (str == null) ? defaultIfNull : str;
    }

    /**
     * 截取文件名路径的后缀，例如，返回test.txt.
     *
     * @param path 路径
     */
    public static String getPathSuffix(String path) {
        if (path != null && !path.isEmpty()) {
            try {
                int pos = path.lastIndexOf(File.separator);
                return path.substring(pos + 1);
            } catch (Exception e) {
                GLog.e(TAG, "getPathSuffix error, path = " + path + "exception: " + e);
            }
            return null;
        }
        return null;
    }

    /**
     * 文本切割为行，每行不得超过给定宽度.
     */
    public static ArrayList<String> split(String text, int maxTextWidth, float textSize) {
        Paint p = new Paint();
        p.setTextSize(textSize);
        return split(text, maxTextWidth, maxTextWidth, p);
    }

    /**
     * 文本切割为行，每行不得超过给定宽度.
     *
     * @param text          文本
     * @param maxTextWidth  第一行的最大宽度
     * @param restTextWidth other rest width
     * @param p             text paint
     */
    public static ArrayList<String> split(String text, final int maxTextWidth, final int restTextWidth, final Paint p) {
        ArrayList<String> peaces = new ArrayList<>();
        int len = text.length();
        int begin = 0;
        int currentWidth = 0;
        int peaceLen = 0;
        for (int end = 0; end < len; end++) {
            char c = text.charAt(end);
            float[] textWidth = {0};
            p.getTextWidths(String.valueOf(c), textWidth);
            if (c == '\n') {
                peaceLen++;
                peaces.add(text.substring(begin, end));
                begin = end + 1;
                currentWidth = 0;
            } else {
                currentWidth += (int) Math.ceil(textWidth[0]);
                if (currentWidth <= ((peaceLen == 0) ? maxTextWidth : restTextWidth)) {
                    if (end == len - 1) {
                        peaceLen++;
                        peaces.add(text.substring(begin, len));
                    }
                } else if (end > begin) {
                    peaceLen++;
                    peaces.add(text.substring(begin, end));
                    begin = end;
                    end--;
                    currentWidth = 0;
                } else {
                    peaceLen++;
                    peaces.add(text.substring(begin, end + 1));
                    begin = end + 1;
                    currentWidth = 0;
                }
            }
        }
        return peaces;
    }

    /**
     * 切割文字.
     *
     * @param text         文本
     * @param textSize     字号大小
     * @param maxTextWidth 最大宽度
     * @return 切割结果
     */
    public static ArrayList<String> splitText(String text, float textSize, float maxTextWidth) {
        float spaceMaxTextWidth = 0f;
        float[] textWidths = new float[1];
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.getTextWidths(" ", textWidths);
        spaceMaxTextWidth = textWidths[0];
        if (spaceMaxTextWidth > maxTextWidth) {
            throw new IllegalArgumentException("textSize > maxTextWidth, textSize is " + textSize
                    + " but maxTextWidth is " + maxTextWidth);
        }
        String[] lines = text.split("\n");
        ArrayList<String> newTexts = new ArrayList<>();
        for (String s : lines) {
            newTexts.addAll(splitTextBySpace(s, textSize, maxTextWidth));
        }
        return newTexts;
    }

    public static ArrayList<String> splitTextBySpace(String text, float textSize, float maxTextWidth) {
        ArrayList<String> spaceSplitTexts = new ArrayList<>();
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        int spaceStartIndex = 0;
        int spaceEndIndex = 0;
        int lastSpaceIndex = 0;
        boolean hasNormalWord = false;
        while (spaceStartIndex < text.length()) {
            int nextSearchIndex = lastSpaceIndex + 1;
            spaceEndIndex = text.indexOf(' ', nextSearchIndex);
            if (spaceEndIndex == -1) {
                if (hasNormalWord) {
                    String substr = text.substring(spaceStartIndex);
                    if (paint.measureText(substr) > maxTextWidth) {
                        spaceSplitTexts.add(text.substring(spaceStartIndex, lastSpaceIndex));
                        spaceStartIndex = nextSearchIndex;
                        hasNormalWord = false;
                    } else {
                        spaceSplitTexts.add(substr);
                        spaceStartIndex = text.length();
                        hasNormalWord = false;
                    }
                } else {
                    List<String> textResult = split(text.substring(spaceStartIndex), (int) maxTextWidth, textSize);
                    for (int i = 0; i < textResult.size(); i++) {
                        spaceSplitTexts.add(textResult.get(i));
                    }
                    spaceStartIndex = text.length();
                    hasNormalWord = false;
                }
            } else {
                String word = text.substring(spaceStartIndex, spaceEndIndex);
                if (paint.measureText(word) >= maxTextWidth) {
                    if (hasNormalWord) {
                        spaceSplitTexts.add(text.substring(spaceStartIndex, lastSpaceIndex));
                        spaceStartIndex = nextSearchIndex;
                        hasNormalWord = false;
                    } else {
                        List<String> textResult = split(word, (int) maxTextWidth, textSize);
                        for (int i = 0; i < textResult.size(); i++) {
                            spaceSplitTexts.add(textResult.get(i));
                        }
                        spaceStartIndex = spaceEndIndex + 1;
                        hasNormalWord = false;
                    }
                } else {
                    // the text up to this space still fits, keep extending the current line
                    lastSpaceIndex = spaceEndIndex;
                    hasNormalWord = true;
                    continue;
                }
            }
            lastSpaceIndex = spaceStartIndex;
        }
        return spaceSplitTexts;
    }

    /**
     * Get char count of text.
     *
     * @param ruleStr regular expression
     * @param text    the text
     * @return char count
     */
    public static int getCharCount(String text, String ruleStr) {
        Pattern p = Pattern.compile(ruleStr);
        Matcher m = p.matcher(text);
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * Set a emoji InputFilter to the EditText.
     *
     * @param editText    EditText
     * @param filterField the content of the dialog prompt to display when limit
     */
    public static void addEmojiInputFilter(EditText editText, CharSequence filterField) {
        addInputFilter(editText, new ToastInputFilter(filterField, 0));
    }

    /**
     * Set a illegal FileName InputFilter to the EditText.
     *
     * @param editText    EditText
     * @param filterField the content of the dialog prompt to display when limit
     */
    public static void addIllgalFileNameInputFilter(EditText editText, CharSequence filterField) {
        addInputFilter(editText, new ToastInputFilter(filterField, 1));
    }

    /**
     * Set a length InputFilter to the EditText.
     *
     * @param editText    EditText
     * @param maxLength   max length
     * @param filterField the content of the dialog prompt to display when limit
     */
    public static void addLengthInputFilter(EditText editText, int maxLength, CharSequence filterField) {
        addInputFilter(editText, new MaxLengthInputFilter(maxLength, filterField));
    }

    public static void addInputFilter(EditText editText, InputFilter inputFilter) {
        int len = 0;
        InputFilter[] filters = editText.getFilters();
        InputFilter[] finalfilters;
        if (filters == null) {
            finalfilters = new InputFilter[1];
        } else {
            len = filters.length;
            finalfilters = new InputFilter[len + 1];
            System.arraycopy(filters, 0, finalfilters, 0, len);
        }
        finalfilters[len] = inputFilter;
        editText.setFilters(finalfilters);
    }

    /**
     * 过滤emoji字符.
     *
     * @param source source
     * @return the char sequence
     */
    public static CharSequence filterEmoji(CharSequence source) {
        if (TextUtils.isEmpty(source)) {
            return source;
        }

        Matcher emojiMatcher = emojiPattern.matcher(source);
        return emojiMatcher.replaceAll("");
    }

    /**
     * 过滤不合法的字符.
     */
    public static CharSequence filterIllegalStr(CharSequence src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        Matcher illegalStrMatcher = illegalFileNamePattern.matcher(src);
        return illegalStrMatcher.replaceAll("");
    }

    /**
     * 是否含emoji字符.
     */
    public static boolean containsEmoji(CharSequence source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        Matcher emojiMatcher = emojiPattern.matcher(source);
        return emojiMatcher.find();
    }

    /**
     * 不合法的文件名.
     *
     * @param source a file name
     * @return containsIllegalStr true, containsIllegalStr false
     */
    public static boolean containsIllegalCharFileName(CharSequence source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        Matcher illegalStrMatcher = illegalFileNamePattern.matcher(source);
        return illegalStrMatcher.find();
    }

    public static boolean containsPunctuation(CharSequence source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        Matcher illegalStrMatcher = punctuationPattern.matcher(source);
        return illegalStrMatcher.find();
    }

    /**
     * 小数点转化.
     *
     * @param numString 小数点转化 number String
     * @return 小数点转化 格式
     */
    public static String decimalFormat(String numString) {
        if (FeatureUtils.isRegionCN()) {
            return numString;
        }
        DecimalFormatSymbols format;
        Locale mLocal = LocaleUtils.getLocale(ContextGetter.context);
        format = new DecimalFormatSymbols(mLocal);
        char decimalSeparator = format.getDecimalSeparator();
        if (decimalSeparator == '.') {
            numString = numString.replace(',', decimalSeparator);
        } else if (decimalSeparator == ',') {
            numString = numString.replace('.', decimalSeparator);
        }
        return numString;
    }

    /**
     * 在字符套添加转义符号（一个或多个）.
     *
     * @param source 字符串
     * @return 字符串
     */
    public static String escapeSpecialWord(String source) {
        if (!TextUtils.isEmpty(source)) {
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (source.contains(key)) {
                    source = source.replace(key, "\\" + key);
                }
            }
        }
        return source;
    }

    /**
     * 将正则表达式转义后显示的字符转为应该显示的字符串内容.
     *
     * @param currContent 字符串
     * @return 应该正确显示的字符串
     */
    public static String escapeToShowCharacter(String source, String currContent) {
        String mmExpByCurrContent = source;
        if ("&amp;".equals(mmExpByCurrContent)) {
            return "&";
        } else {
            return currContent;
        }
    }

    /**
     * 获取文件后缀名.
     */
    public static String getFileSuffix(String path) {
        int maxLength = 1;
        if (path == null || path.length() <= maxLength) {
            return EMPTY_STRING;
        }

        String fileName;

        int slashIndex = path.lastIndexOf(File.separator);
        if (slashIndex < (path.length() - 1)) {
            fileName = path.substring(slashIndex + 1);
        } else {
            return EMPTY_STRING;
        }

        int dotIndex = fileName.lastIndexOf(DOT);
        if ((dotIndex <= 0) || (fileName.length() <= maxLength)) {
            return EMPTY_STRING;
        }
        return fileName.substring(dotIndex + 1);
    }

    public static String unicodeToString(String utfString) {
        StringBuilder sb = new StringBuilder();
        try {
            List<String> utfList = Arrays.stream(utfString.split("\\\\u"))
                    .filter((Predicate<String>) PredicateFilter.FILTER_STRING_DEFAULT_2).collect(Collectors.toList());
            for (String utfListStr : utfList) {
                sb.append((char) (Integer.parseInt(utfListStr, 16)));
            }
        } catch (Exception e) {
            GLog.e(TAG, "unicodeToString, fail:", e);
        }
        return sb.toString();
    }

    public static byte[] getBytes(final String s) {
        char[] chars = s.toCharArray();
        int size = chars.length << 1;
        byte[] bytes = new byte[size];
        byte one;
        int i = 0;
        for (char c : chars) {
            one = (byte) (c & 0xFF);
            bytes[i++] = one;
            one = (byte) (c >> 8);
            bytes[i++] = one;
        }
        return bytes;
    }

}
