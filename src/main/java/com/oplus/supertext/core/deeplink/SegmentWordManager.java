/*
 * Finds the word around a character offset by borrowing the word iterator of an off-screen
 * TextView's editor through reflection. selectWord creates the TextView on first use and looks up
 * the editor field and the iterator methods only once, keeping them in the public fields so later
 * calls skip the lookups. Each call points the iterator at the given text and then asks it for the
 * word's start and end at the offset. Any reflection failure is logged and leaves -1 in the
 * result.
 */
package com.oplus.supertext.core.deeplink;

import android.content.Context;
import android.widget.TextView;

import com.oplus.supertext.core.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 拆字选词
 */
public class SegmentWordManager {

    private static final String TAG = "SegmentWordManager";
    public TextView textView;
    /**
     * Reflection handles kept across calls. Each stays null until the first selectWord reaches it,
     * and a lookup that throws leaves the later ones unset, so the next call tries them again.
     */
    public Field fieldEditor;
    public Method methodGetMWordIterator;
    public Method methodSetCharSequence;
    public Method methodGetBeginning;
    public Method methodGetEnd;

    /**
     * Returns {start, end} of the word at offset in sourceContent. Both values stay -1 if an early
     * reflective step throws. If only the getEnd step fails, start is filled in but end stays -1.
     */
    public int[] selectWord(Context context, int offset, String sourceContent) {
        if (null == textView) {
            textView = new TextView(context);
            textView.setCustomSelectionActionModeCallback(null);
        }
        int start = -1;
        int end = -1;
        try {
            Class<?> textViewClz = textView.getClass();
            if (null == fieldEditor) {
                fieldEditor = textViewClz.getDeclaredField("mEditor");
                fieldEditor.setAccessible(true);
            }
            Object editor = fieldEditor.get(textView);
            // getWordIterator is looked up on the field's declared type rather than on the
            // editor's runtime class.
            Class<?> fieldEditorClz = fieldEditor.getType();

            if (null == methodGetMWordIterator) {
                methodGetMWordIterator = fieldEditorClz.getDeclaredMethod("getWordIterator");
                methodGetMWordIterator.setAccessible(true);
            }
            Object mWordIterator = methodGetMWordIterator.invoke(editor);
            // The iterator methods are looked up on the runtime class of the first iterator, so
            // the cached handles assume that same class on every later call.
            Class<?> mWordIteratorClz = mWordIterator.getClass();

            if (null == methodSetCharSequence) {
                methodSetCharSequence = mWordIteratorClz.getDeclaredMethod("setCharSequence", CharSequence.class, int.class, int.class);
                methodSetCharSequence.setAccessible(true);
            }
            // The iterator gets the whole text, with both range bounds at offset, before its
            // boundaries at that same offset are read.
            methodSetCharSequence.invoke(mWordIterator, sourceContent, offset, offset);

            if (null == methodGetBeginning) {
                methodGetBeginning = mWordIteratorClz.getDeclaredMethod("getBeginning", int.class);
                methodGetBeginning.setAccessible(true);
            }
            start = (int) methodGetBeginning.invoke(mWordIterator, offset);

            if (null == methodGetEnd) {
                methodGetEnd = mWordIteratorClz.getDeclaredMethod("getEnd", int.class);
                methodGetEnd.setAccessible(true);
            }
            end = (int) methodGetEnd.invoke(mWordIterator, offset);
        } catch (NoSuchFieldException | IllegalAccessException | NoSuchMethodException |
                 InvocationTargetException e) {
            LogUtils.e(TAG, "selectWord error: ", e);
        }
        return new int[]{start, end};
    }
}
