/*
 * Keeps one process-wide keyword list in static state and converts between keywords and text. Most
 * methods are static synchronized and so share the class lock. getKeywords and the repack methods
 * can return the shared list itself, so changes made through it reach every user. repackKeyword
 * splits text back into stored keywords and a remainder, getKeywordText joins keywords with
 * spaces, and getSpannableText styles each keyword for display.
 */
package com.oplus.gallery.searchpage;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.text.TextUtil;
import com.oplus.gallery.searchpage.ui.RadiusBackgroundColorSpan;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordHelper {

    /**
     * Only the methods declared synchronized take the class lock, so direct use of this public
     * field goes without it.
     */
    public static ArrayList<CharSequence> keywordList = new ArrayList<CharSequence>();

    public static int personGroupId;

    public static synchronized void clearKeywords(){
        keywordList.clear();
    }

    public static synchronized ArrayList<CharSequence> getKeywords(){
        return keywordList;
    }

    /**
     * With clear true, the list is replaced by this one keyword; an empty keyword then leaves the
     * list empty, because the clear has already run.
     */
    public static synchronized void setKeyword(CharSequence keyword, boolean clear) {
        if (clear){
            keywordList.clear();
        }
        setKeyword(keyword);
    }

    /**
     * Null or empty input keeps the current list, unlike the repack methods, which clear it on
     * empty input.
     */
    public static synchronized void setKeywords(ArrayList<CharSequence> keywords) {
        if (keywords == null || keywords.isEmpty() ){
            return;
        }
        keywordList.clear();
        keywordList.addAll(keywords);
    }

    public static synchronized void setKeyword(CharSequence keyword){
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        if (!keywordList.contains(keyword)) {
            keywordList.add(keyword);
        }
    }

    /**
     * The parameter shadows the static field. Empty input clears the shared list and returns it.
     * Otherwise the Strings are copied into a new list and the shared list stays unchanged.
     */
    public static synchronized ArrayList<CharSequence> repackKeywordList(ArrayList<String> keywordList) {
        if (keywordList == null || keywordList.isEmpty()) {
            clearKeywords();
            return getKeywords();
        } else {
            ArrayList<CharSequence> newKeywords = new ArrayList<>();
            newKeywords.addAll(keywordList);
            return newKeywords;
        }
    }

    /**
     * Each stored keyword found anywhere in the text is kept, in stored order, and its first
     * occurrence is removed from the remainder; what is left after trimming becomes a last
     * keyword. For example, stored ["cat","beach"] and text "cat on beach" give
     * ["cat","beach","on"]. Empty text clears the shared list and returns it.
     */
    public static synchronized ArrayList<CharSequence> repackKeyword(String text) {
        if (TextUtils.isEmpty(text)) {
            clearKeywords();
        } else {
            ArrayList<CharSequence> newKeywords = new ArrayList<>();
            ArrayList<CharSequence> fullDirs = getKeywords();
            String remainText = text;
            int i = 0;
            while (i < fullDirs.size()) {
                CharSequence folder = fullDirs.get(i);
                if (TextUtils.isEmpty(folder)) {
                    i++;
                    continue;
                }
                if (text.contains(folder)) {
                    newKeywords.add(folder.toString());
                    // replaceFirst takes a regular expression, and the keyword passes through
                    // TextUtil.escapeSpecialWord before being used as one.
                    remainText = remainText.replaceFirst(TextUtil.escapeSpecialWord(folder.toString()), "");
                }
                i++;
            }

            remainText = remainText.trim();
            if (!TextUtils.isEmpty(remainText)) {
                newKeywords.add(remainText);
            }

            GLog.d("SearchKeywordHelper", "repackKeyword, text = " + text + ", sKeywords = " + fullDirs + ", newKeywords = " + newKeywords);
            return newKeywords;
        }
        return getKeywords();
    }

    /**
     * A null or empty argument falls back to the shared list. Keywords are joined with single
     * spaces and trimmed, so ["cat","beach"] gives "cat beach"; an empty fallback gives "".
     */
    public static synchronized String getKeywordText(List<CharSequence> keywords) {
        if (keywords == null || keywords.isEmpty()) {
            keywords = getKeywords();
        }

        if (keywords.isEmpty()) {
            return "";
        }

        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < keywords.size(); i++) {
            buff.append(keywords.get(i));
            if (i != keywords.size() - 1) {
                buff.append(" ");
            }
        }
        return buff.toString().trim();
    }


    /**
     * Not synchronized, and reads only the list passed in. Colors and sizes are read once from
     * resources. Each keyword then gets a RadiusBackgroundColorSpan and an AbsoluteSizeSpan over
     * its whole length, and the last span argument is true only for the first keyword.
     */
    public static CharSequence getSpannableText(Context context, ArrayList<CharSequence> keywords) {
        if (keywords == null || keywords.isEmpty()) {
            GLog.d("SearchKeywordHelper", "getSpannableText keywords null ");
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int textNormalColor = context.getColor(R.color.search_auto_recommend_text_normal_color);
        int textSelectedColor = COUIContextUtil.getAttrColor(context, com.oplus.gallery.foundation.ui.R.attr.gColorPressBackground);
        int spanBgColor = context.getResources().getDimensionPixelSize(R.dimen.search_auto_recommend_text_bg_radius);
        int spanBgPaddingLR = context.getResources().getDimensionPixelSize(R.dimen.search_radius_bg_span_padding_lr);
        int spanBgPaddingTB = context.getResources().getDimensionPixelSize(R.dimen.search_radius_bg_span_padding_tb);
        int spanHeight = context.getResources().getDimensionPixelSize(R.dimen.gl_search_item_height);
        int spanTextSize = context.getResources().getDimensionPixelSize(R.dimen.search_auto_recommend_text_size);
        for (int i = 0; i < keywords.size(); i++) {
            SpannableString spannableStr = new SpannableString(keywords.get(i));
            RadiusBackgroundColorSpan span = new RadiusBackgroundColorSpan(
                    textNormalColor, textSelectedColor, spanBgColor, spanBgPaddingLR, spanBgPaddingTB, spanHeight, i == 0);
            // SPAN_INCLUSIVE_EXCLUSIVE extends the span to text inserted at its start but not at
            // its end.
            spannableStr.setSpan(span, 0, keywords.get(i).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(spanTextSize);
            spannableStr.setSpan(sizeSpan, 0, keywords.get(i).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableStr);
        }
        return builder;
    }

    public static synchronized boolean isUnknownPerson(Context context, CharSequence keyword) {
        return !TextUtils.isEmpty(keyword)
                && keyword.equals(context.getString(com.oplus.gallery.basebiz.R.string.base_back_title_with_no_name));
    }

    /**
     * Sums character counts without separators: ["cat","beach"] gives 8, while getKeywordText for
     * the same list is 9 characters long.
     */
    public static synchronized int getAllKeywordLength(){
        if (keywordList.isEmpty()){
            return 0;
        }
        int length = 0;
        for (CharSequence c : keywordList){
            length += c.length();
        }
        return length;
    }

    public static synchronized void setPersonGroupId(int groupId){
        SearchKeywordHelper.personGroupId = groupId;
    }

    public static synchronized int getPersonGroupId(){
        return SearchKeywordHelper.personGroupId ;
    }
}
