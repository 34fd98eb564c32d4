package com.oplus.tbluniformeditor.common.text;

import android.graphics.Paint;
import android.text.TextUtils;

import com.oplus.tbluniformeditor.common.LogTags;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextUtil
 */
public class TextUtil {
    /**
     * 空字符串
     */
    public static final String EMPTY_STRING = "";

    /**
     * 空格
     */
    public static final String BLANK_STRING = " ";

    /**
     * 双空格
     */
    public static final String DOUBLE_BLANK_STRING = "  ";

    /**
     * “_”
     */
    public static final String DOWN_LINE = "_";

    /**
     * “.”
     */
    public static final String DOT = ".";

    /**
     * “null"
     */
    public static final String NULL_STRING = "null";

    /**
     * “/”
     */
    public static final String LEFT_SLASH = "/";

    private static final String TAG = LogTags.getFoundationCommonTag(TextUtil.class.getSimpleName());

    /**
     * 转义字符串中的正则特殊字符
     *
     * @param info info
     * @return String
     */
    public static String escapeSpecialWord(final String info) {
        if (!TextUtils.isEmpty(info)) {
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            String resultString = info;
            for (String key : fbsArr) {
                if (resultString.contains(key)) {
                    resultString = resultString.replace(key, "\\" + key);
                }
            }
            return resultString;
        }
        return info;
    }

    /**
     * 将字符串内容转为字节数组
     *
     * @param msg 字符串
     * @return byte[] 字节数组
     */
    public static byte[] getBytes(final String msg) {
        byte[] byteBuf = new byte[msg.length() * 2];
        int index = 0;
        for (char c : msg.toCharArray()) {
            byteBuf[index++] = (byte)(c & 0xff);
            byteBuf[index++] = (byte)(c >> 8); // 低字节在前，高字节在后
        }
        return byteBuf;
    }

    /**
     * Obtain the count of matching results in a string by regular expression
     * @param str the string want to find matching result
     * @param regex the regular expression to need
     * @return the count of matching results
     */
    public static int getCharCount(String str, String regex) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    /**
     * 获取文件的后缀名
     *
     * @param path 文件路径
     * @return 文件的后缀名
     */
    public static String getFileSuffix(final String path) {
        if (path != null) {
            int pathLen = path.length();
            if (pathLen > 1) {
                int separatorIndex = path.lastIndexOf(File.separator);
                if (separatorIndex < pathLen - 1) {
                    String fileName = path.substring(Math.max(separatorIndex, 0) + 1);
                    int dotIndex = fileName.lastIndexOf(DOT);
                    if (dotIndex > 0 && fileName.length() > 1) {
                        return fileName.substring(dotIndex + 1);
                    }
                }
            }
        }
        return EMPTY_STRING;
    }

    /**
     * 判断字符串是否为空
     *
     * @param str 原始字符串
     * @return 结果
     */
    public static boolean isEmpty(final String str) {
        return str == null || str.length() == 0;
    }

    /***
     * 根据指定长度拆分字符串
     * @param msg 字符串
     * @param length 每次分割长度
     * @param textSize 文字大小
     * @return 分割字符串
     */
    public static ArrayList<String> split(final String msg, final int length, final float textSize) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        return split(msg, length, length, textPaint);
    }

    /**
     * <p>
     * Splits the specified text by adding line breaks to text to make all it neat.
     *
     * @param msg text to process
     * @param textSize text size
     * @param maxWidth message needs is less than
     * @return list to save all sub strings
     */
    public static ArrayList<String> splitText(final String msg, final float textSize,
                                              final float maxWidth) {
        float[] widths = new float[1];
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.getTextWidths(BLANK_STRING, widths);

        if (widths[0] > maxWidth) {
            throw new IllegalArgumentException("textSize > maxTextWidth, textSize is "
                    + textSize + " but maxTextWidth is " + maxWidth);
        }

        String[] srcTexts = msg.split("\n");
        ArrayList<String> allLines = new ArrayList<>();
        for (String text : srcTexts) {
            allLines.addAll(splitTextBySpace(text, textSize, maxWidth));
        }
        return allLines;
    }

    /**
     * <p>
     * Splits the specified text by adding line breaks to text to make all it neat.
     *
     * @param srcText text to process
     * @param textSize text size
     * @param maxWidth message needs is less than
     * @return list to save all sub strings
     */
    public static ArrayList<String> splitTextBySpace(final String srcText, final float textSize,
                                                     final float maxWidth) {
        ArrayList<String> allLines = new ArrayList<>();

        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);

        int startIndex = 0;
        int endIndex = 0;
        int prevSpacePosition = 0;
        boolean isExceedTextWidth = false;
        while (startIndex < srcText.length()) {
            endIndex = srcText.indexOf(' ', prevSpacePosition + 1);
            if (endIndex == -1) {
                // Unable to find the next default space.
                if (!isExceedTextWidth) {
                    // This means the previous cycle is not exceeding the value
                    // and current cycle does not have a next space can be choose to split,
                    // We can directly put the current text in.
                    List<String> subList = split(srcText.substring(startIndex), (int)maxWidth, textSize);
                    for (int i = 0; i < subList.size(); i++) {
                        allLines.add(subList.get(i));
                    }
                    startIndex = srcText.length();
                } else {
                    String tempText = srcText.substring(startIndex);

                    if (textPaint.measureText(tempText) > maxWidth) {
                        // By this step we make sure we choose the previous space as a split point.
                        allLines.add(srcText.substring(startIndex, prevSpacePosition));
                        startIndex = prevSpacePosition + 1;
                    } else {
                        // We can put all of them.
                        allLines.add(tempText);
                        startIndex = srcText.length();
                    }
                }
                isExceedTextWidth = false;
                prevSpacePosition = startIndex;
                continue;
            }

            String tempText = srcText.substring(startIndex, endIndex);
            if (textPaint.measureText(tempText) >= maxWidth) {
                if (!isExceedTextWidth) {
                    // Measure the text before get a space, this means no spaces can be split,
                    // we try to decide where to split by ourselves.
                    List<String> subList = split(tempText, (int)maxWidth, textSize);
                    for (int i = 0; i < subList.size(); i++) {
                        allLines.add(subList.get(i));
                    }
                    startIndex = endIndex + 1;
                } else {
                    // Current cycle has more words than we need, we need next cycle to do measure,
                    // Add the rest words as one of the lines.
                    allLines.add(srcText.substring(startIndex, prevSpacePosition));
                    startIndex = prevSpacePosition + 1;
                }
                isExceedTextWidth = false;
                prevSpacePosition = startIndex;
            } else {
                // Here means better luck next time :P
                // This cycle does not have enough words to fill the whole line.
                // We need next cycle to get more.
                prevSpacePosition = endIndex;
                isExceedTextWidth = true;
            }
        }

        return allLines;
    }

    /***
     * 根据指定长度拆分字符串
     * @param msg 字符串
     * @param firstLineLength 首行分割长度
     * @param otherLineLength 第二行以后分割长度
     * @param textPaint 文字Paint
     * @return 分割字符串
     */
    public static ArrayList<String> split(final String msg, final int firstLineLength,
                                          final int otherLineLength, final Paint textPaint) {
        ArrayList<String> subStringList = new ArrayList<>();
        int length = msg.length();
        int lineNum = 0;
        int currentMstTotalLength = 0;
        int start = 0;
        for (int i = 0; i < length; i++) {
            char ch = msg.charAt(i);
            float[] widths = new float[1];
            String srt = String.valueOf(ch);
            textPaint.getTextWidths(srt, widths);
            if (ch == '\n') {
                lineNum++;
                subStringList.add(msg.substring(start, i));
                start = i + 1;
            } else {
                currentMstTotalLength = currentMstTotalLength + (int)Math.ceil(widths[0]);
                if (currentMstTotalLength <= (lineNum == 0 ? firstLineLength : otherLineLength)) {
                    if (i == length - 1) {
                        lineNum++;
                        subStringList.add(msg.substring(start, length));
                    }
                    continue;
                }
                // The current char no longer fits, so it starts the next line.
                // A char wider than a whole line is kept on a line of its own.
                lineNum++;
                if (i == start) {
                    subStringList.add(msg.substring(start, i + 1));
                    start = i + 1;
                } else {
                    subStringList.add(msg.substring(start, i));
                    start = i;
                    i--;
                }
            }
            currentMstTotalLength = 0;
        }

        return subStringList;
    }
}
