/*
 * A search bar for the gallery search page that shows a row of removable tag words in front of an
 * editable text field, plus close, voice and go buttons inflated from a layout. Each edit is
 * turned into one combined string (tag texts, then a space and the typed text) by getTextChange.
 * onTextChanged then hands it either to the keyword listener, once per setKeywords call, or to the
 * query text listener. Submitting the typed text goes through onSubmitQuery, which can start a
 * search activity described by SearchableInfo. mWords, mTextChangeEnabled, mOldQueryText and
 * mInSearching are shared between the tag, key and text paths and decide which callback fires and
 * whether the close button shows. The nested SearchAutoComplete defers showing the keyboard until
 * an input connection exists, and SearchTouchDelegate forwards touches from the full-height strip
 * around the field into it.
 */
package com.oplus.gallery.searchpage.ui;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.res.ResourcesCompat;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper;
import com.oplus.aiunit.vision.TouchFeedbackListener;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.display.ScreenUtils;
import com.oplus.gallery.searchpage.R;
import com.oplus.gallery.searchpage.SearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  属于 SearchView gallery search page
 */
@SuppressWarnings({"PMD.BooleanGetMethodName", "PMD.AvoidDuplicateLiterals", "PMD.ExcessivePublicCount"})
public class SearchView extends LinearLayout {

    // Zero; read as a local by SearchAutoComplete.onWindowFocusChanged.
    public static final int DEFAULT_VALUE = 0;

    // Log tag shared with the nested SearchAutoComplete, which logs through the same constant.
    private static final String TAG = "SearchView";

    // Created on the first layout pass that reports a change, then only has its rectangles updated
    // in place by later passes.
    public SearchTouchDelegate mTouchDelegate;

    // When true, the hint is wrapped in a SpannableStringBuilder, the close button may show with
    // empty text, and a close click on empty text collapses the view. The constructor never sets
    // it, so it starts false.
    public boolean mIconifiedByDefault;

    // Current collapsed state; written only by setIconifiedState, which hides the edit frame when
    // it is true.
    public boolean mIconified;

    // Asked only when close is clicked with empty text while iconified by default; returning true
    // keeps the view expanded.
    public OnCloseListener mCloseListener;

    // Gets onQueryTextChange from onTextChanged whenever no keywords are pending, and gets the
    // first chance to handle a submit in onSubmitQuery.
    public OnQueryTextListener mQueryTextListener;

    public OnSuggestionListener mSuggestionListener;

    // Receives a pending keyword search exactly once per setKeywords call; cleanSearchView sets it
    // to null, so it must be registered again after every clean or close.
    public OnKeywordsSearchListener mKeywordsSearchListener;

    // Told about focus changes of the text field, reported with this SearchView rather than the
    // field as the view argument.
    public View.OnFocusChangeListener mQueryTextFocusChangeListener;

    // Notified when a tag is removed by backspace at the start of the field, and by
    // cleanWordLayout when at least one tag existed.
    public SearchActivity.OnWordDeleteListener mOnWordDeleteListener;

    public OnSearchViewClickListener mOnSearchViewClickListener;

    // When null, onKeyDown returns false, a submit starts no activity and a voice click does
    // nothing.
    public SearchableInfo mSearchableInfo;

    // True only inside clearFocus, so that the requestFocus override refuses any focus handed back
    // during super.clearFocus.
    public boolean mClearingFocus;

    // Set from a string resource in the constructor; put back into the field when the combined
    // text becomes empty or the tags are cleared.
    public CharSequence mQueryHint;

    // Raw text of the field without tag words, sent as SearchManager.USER_QUERY on submit.
    public CharSequence mUserQuery;

    // Keywords waiting for the next onTextChanged, which passes them to the keyword listener and
    // then sets this to null.
    public String[] mKeywords;

    // Keyed by tag text, so two tags with the same text share one entry; emptied on every
    // cleanWordLayout call.
    public final Map<String, KeywordItem> mKeywordItems = new ArrayMap<>();

    // Attached as APP_DATA to the search intent from onSubmitQuery and to the voice intent bundle.
    public Bundle mAppSearchData;

    // The editable field; its text never contains the tag words, which live as separate views in
    // mSearchWordLayout.
    public final SearchAutoComplete mSearchSrcTextView;

    // Hidden while iconified and shown otherwise by setIconifiedState.
    public final View mSearchEditFrame;

    public final View mSearchPlate;

    // Visible only when voice search is enabled, the view is expanded, and the go or voice button
    // is visible.
    public final View mSubmitArea;

    // Every method that touches its visibility sets it to GONE.
    public final ImageView mGoButton;

    public final ImageView mCloseButton;

    public final ImageView mVoiceButton;

    // Holds one TextView per tag; getTextChange and addWordLayout cast every child to TextView, so
    // only TextViews may be added here.
    public final LinearLayout mSearchWordLayout;

    // Template for recognizer voice search; buildVoiceIntent copies it before adding extras, so
    // the template stays unchanged.
    public final Intent mVoiceRecognizeIntent;

    // Template for web voice search; onVoiceClicked copies it before adding the calling package.
    public final Intent mWebSearchIntent;

    // Computed in setSearchableInfo; gates the voice button and the submit area.
    public boolean mVoiceSearchEnabled;

    // Zero or less means no cap; otherwise onMeasure limits the expanded width to it.
    public int mMaxWidth;

    // Reused rectangles and location arrays so that onLayout allocates nothing per pass.
    public Rect mSearchBounds = new Rect();

    public Rect mTouchArea = new Rect();

    public int[] mSearchLocation = new int[2];

    public int[] mRootLocation = new int[2];

    // Last combined text passed through onTextChanged; used to skip repeated listener calls and to
    // compute mInSearching.
    public CharSequence mOldQueryText = "";

    // While false, updateCloseButton always hides the close button, whatever text or tags are
    // present.
    public boolean mInSearching = false;

    // Tag styling dimensions read once in the constructor and applied to each TextView built by
    // addWordLayout.
    public int mWordPaddingStart;

    public float mWordTextSize;

    public int mWordPaddingTop;

    public int mClearButtonPadding;

    public List<CharSequence> mWords;

    public int mWordMarginRight;

    public int mWordMaxWidth;

    public int mWordMaxHeight;

    /** 是否开启文本内容变当,防止输入文本时,文本变化了后后续逻辑的变化 */
    public boolean mTextChangeEnabled = true;

    // Kept as a field so the same watcher instance stays attached to the text field for the life
    // of the view.
    public TextWatcher mTextWatcher;

    public OnKeyListener mKeyListener;

    // One shared instance, so onDetachedFromWindow can cancel a pending post with removeCallbacks.
    public Runnable mUpdateFocusedStateTask = new Runnable() {
        @Override
        public void run() {
            updateFocusedState();
        }
    };

    public SearchView(@NonNull final Context context) {
        this(context, null);
    }

    public SearchView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, android.R.attr.searchViewStyle);
    }

    public SearchView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    // The listeners are built first, then the layout is inflated, and the final view fields are
    // assigned from it. The constructor ends by expanding the view, focusing the field and asking
    // for the keyboard, which stays pending until the IME connects.
    public SearchView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr,
                      final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Shared click handler that tells the source apart by reference comparison against the
        // view fields.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v == mCloseButton) {
                    onCloseClicked();
                } else if (v == mGoButton) {
                    onSubmitQuery();
                } else if (v == mVoiceButton) {
                    onVoiceClicked();
                } else if (v == mSearchSrcTextView) {
                    forceSuggestionQuery();
                }
            }
        };

        // Every editor action, whatever its id, submits the typed text and is reported as
        // consumed.
        TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                onSubmitQuery();
                return true;
            }
        };

        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int after) {
                // The outer onTextChanged receives the tags plus the typed text from
                // getTextChange, not just the field text s.
                GLog.d(TAG, "onTextChanged() called with: s = [" + s + "], " + "start = [" + start + "], "
                        + "before = [" + before + "], after = [" + after + "]");

                // While disabled, only the close button is refreshed; afterTextChanged re-enables
                // the flag, so one setText with the flag cleared skips exactly that change.
                if (mTextChangeEnabled) {
                    CharSequence textChange = getTextChange(s);
                    SearchView.this.onTextChanged(textChange);
                }
                updateCloseButton();
            }

            @Override
            public void afterTextChanged(final Editable s) {
                mTextChangeEnabled = true;
            }
        };
        mKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if (mSearchSrcTextView == null) {
                    return false;
                }

                int selStart = mSearchSrcTextView.getSelectionStart();
                int selEnd = mSearchSrcTextView.getSelectionEnd();
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 光标在最前面，并且按下delete键
                    if (selStart == 0 && selEnd == 0) {
                        if (mSearchSrcTextView == null) {
                            GLog.e(TAG, "removeSeachView--mSearchSrcTextView is null");
                        } else {
                            if (mOnWordDeleteListener != null) {
                                mOnWordDeleteListener.onWordDelete();
                            }

                            if (mSearchWordLayout.getChildCount() > 0) {
                                mSearchWordLayout.removeViewAt(mSearchWordLayout.getChildCount() - 1);
                            }

                            if (mWords != null && mWords.size() > 0) {
                                mWords.remove(mWords.size() - 1);
                            }

                            CharSequence s = getTextChange(mSearchSrcTextView.getText());
                            onTextChanged(s);
                            mTextChangeEnabled = true;
                        }

                        return true;
                    }
                }

                return false;
            }
        };

        // Reads max width, IME options and input type from the AppCompat SearchView attributes; -1
        // marks an attribute as absent, and the array is recycled once all three are read.
        @SuppressLint("Recycle") final TypedArray a = context.obtainStyledAttributes(attrs,
                androidx.appcompat.R.styleable.SearchView, defStyleAttr, defStyleRes);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.search_view, this, true);
        mSearchSrcTextView = (SearchAutoComplete) findViewById(R.id.search_src_text);
        mSearchSrcTextView.setSearchView(this);

        mSearchEditFrame = findViewById(R.id.search_edit_frame);
        mSearchPlate = findViewById(R.id.search_plate);
        mSubmitArea = findViewById(R.id.submit_area);
        mGoButton = findViewById(R.id.search_go_btn);
        mCloseButton = findViewById(R.id.search_close_btn);
        mVoiceButton = findViewById(R.id.search_voice_btn);
        mSearchWordLayout = findViewById(R.id.search_word_layout);

        mCloseButton.setOnClickListener(onClickListener);
        mVoiceButton.setOnClickListener(onClickListener);
        mSearchSrcTextView.setOnClickListener(onClickListener);
        mSearchSrcTextView.addTextChangedListener(mTextWatcher);
        mSearchSrcTextView.setOnEditorActionListener(onEditorActionListener);
        mSearchSrcTextView.setOnKeyListener(mKeyListener);
        // Set up focus listeners
        mSearchSrcTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (mQueryTextFocusChangeListener != null) {
                    mQueryTextFocusChangeListener.onFocusChange(SearchView.this, hasFocus);
                }
            }
        });

        int maxWidth = a.getDimensionPixelSize(androidx.appcompat.R.styleable.SearchView_android_maxWidth, -1);
        if (maxWidth != -1) {
            setMaxWidth(maxWidth);
        }

        int imeOptions = a.getInt(androidx.appcompat.R.styleable.SearchView_android_imeOptions, -1);
        if (imeOptions != -1) {
            setImeOptions(imeOptions);
        }

        int inputType = a.getInt(androidx.appcompat.R.styleable.SearchView_android_inputType, -1);
        if (inputType != -1) {
            setInputType(inputType);
        }

        // FOCUSABLE_AUTO is turned into FOCUSABLE so that the isFocusable check in requestFocus
        // lets focus through.
        if (getFocusable() == FOCUSABLE_AUTO) {
            setFocusable(FOCUSABLE);
        }

        a.recycle();

        // A non-null hint is set here, so getQueryHint uses the SearchableInfo hint only if
        // setQueryHint later sets null.
        mQueryHint = getResources().getText(com.oplus.gallery.basebiz.R.string.model_search_hint);

        mWordPaddingStart = getResources().getDimensionPixelSize(R.dimen
                .android_search_auto_recommend_text_padding_start);
        mWordTextSize = getResources().getDimension(R.dimen.android_search_auto_recommend_text_size);
        mWordPaddingTop = getResources().getDimensionPixelSize(R.dimen
                .android_search_auto_recommend_text_padding_top);
        mClearButtonPadding = getResources().getDimensionPixelSize(R.dimen
                .android_search_auto_recommend_text_padding_to_clear_button);
        getResources().getDimension(R.dimen.search_record_group_text_size);
        mWordMarginRight = getResources().getDimensionPixelSize(
                R.dimen.search_view_word_mrgin_right);
        mWordMaxWidth = context.getResources().getDimensionPixelSize(R.dimen.gl_search_item_text_width_max);
        mWordMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.gl_search_item_text_height_max);

        // Web-search template opened in a new task with the web-search language model; the calling
        // package is added per click in onVoiceClicked.
        mWebSearchIntent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
        mWebSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mWebSearchIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        mVoiceRecognizeIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mVoiceRecognizeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // mIconifiedByDefault is still false here, so this first call lays the view out expanded
        // before the hint is applied and focus is requested.
        setIconifiedState(mIconifiedByDefault);
        updateHint();
        setIconified(false);
    }

    // Moves the cursor to the length of query without changing the text, so query must not be
    // longer than the current field text.
    private void setQuery(final CharSequence query) {
        mSearchSrcTextView.setSelection(TextUtils.isEmpty(query) ? 0 : query.length());
    }

    // Width used by onMeasure when the parent gives no exact size and no max width is set.
    private int getPreferredWidth() {
        return getContext().getResources()
                .getDimensionPixelSize(R.dimen.search_view_preferred_width);
    }

    private int getPreferredHeight() {
        return getContext().getResources()
                .getDimensionPixelSize(R.dimen.search_view_preferred_height);
    }

    public final void updateHint() {
        CharSequence hint = getQueryHint();
        // A null hint is turned into an empty string before decoration.
        mSearchSrcTextView.setHint(getDecoratedHint(hint == null ? "" : hint));
    }

    /**
     * 默认图标化时，提示文本包装为 SpannableStringBuilder 返回
     *
     * @param hintText 提示文本
     * @return 处理后的提示文本
     */
    public CharSequence getDecoratedHint(final CharSequence hintText) {
        // Not iconified by default: the hint is returned as given; otherwise it is copied into a
        // SpannableStringBuilder with no spans added.
        if (!mIconifiedByDefault) {
            return hintText;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        ssb.append(hintText);
        return ssb;
    }

    // Recomputes every button visibility from the current text. The close and voice updates come
    // before the submit area because updateSubmitAreaVisibility reads the voice button's
    // visibility.
    public final void setIconifiedState(final boolean isIconified) {
        mIconified = isIconified;
        boolean isEmpty = TextUtils.isEmpty(mSearchSrcTextView.getText());
        mGoButton.setVisibility(GONE);
        mSearchEditFrame.setVisibility(isIconified ? GONE : VISIBLE);
        updateCloseButton();
        updateVoiceButton(isEmpty);

        updateSubmitAreaVisibility();
    }

    public final void updateSubmitAreaVisibility() {
        // For example, with voice enabled, the view expanded and the voice button visible, the
        // area shows; if voice is disabled it is GONE whatever the buttons show.
        final int visibility =
                (mVoiceSearchEnabled && !isIconified()) && (mGoButton.getVisibility() == VISIBLE
                        || mVoiceButton.getVisibility() == VISIBLE) ? VISIBLE : GONE;
        mSubmitArea.setVisibility(visibility);
    }

    public final void updateVoiceButton(final boolean isEmpty) {
        int visibility = GONE;
        // Shown only for empty text while expanded and voice-enabled; the go button is forced GONE
        // alongside.
        if (mVoiceSearchEnabled && !isIconified() && isEmpty) {
            visibility = VISIBLE;
            mGoButton.setVisibility(GONE);
        }
        mVoiceButton.setVisibility(visibility);
    }

    /**
     * 查询框清除按钮，搜索中且有文本输入、查询标签或默认图标化时显示
     */
    public void updateCloseButton() {
        boolean isEmpty = TextUtils.isEmpty(mSearchSrcTextView.getText());
        // Hidden when not searching, or when the field is empty, there are no tags and the view is
        // not iconified by default. For example, text "a" with mInSearching true shows it, while
        // the same text with mInSearching false hides it.
        final boolean hidden = (isEmpty && !mIconifiedByDefault && !hasWordLayout()) || !mInSearching;
        mCloseButton.setVisibility(hidden ? GONE : VISIBLE);
    }

    /**
     * 更新获取焦点的样式状态
     */
    public void updateFocusedState() {
        // Both branches push the same state set to the plate and submit-area backgrounds; only the
        // set differs, focused or empty.
        final boolean focused = mSearchSrcTextView.hasFocus();
        final int[] stateSet = focused ? FOCUSED_STATE_SET : EMPTY_STATE_SET;
        if (focused) {
            final Drawable searchPlateBackground = mSearchPlate.getBackground();
            if (searchPlateBackground != null) {
                searchPlateBackground.setState(stateSet);
            }

            final Drawable submitAreaBackground = mSubmitArea.getBackground();
            if (submitAreaBackground != null) {
                submitAreaBackground.setState(stateSet);
            }

        } else {
            final Drawable searchPlateBackground = mSearchPlate.getBackground();
            if (searchPlateBackground != null) {
                searchPlateBackground.setState(stateSet);
            }
            final Drawable submitAreaBackground = mSubmitArea.getBackground();
            if (submitAreaBackground != null) {
                submitAreaBackground.setState(stateSet);
            }
        }
        invalidate();
    }

    // newText is the combined tags-and-text string, while the field's own text, without tags, is
    // read separately for mUserQuery and the button updates.
    public void onTextChanged(final CharSequence newText) {
        GLog.d(TAG, "onTextChanged() called with: s = [" + newText + "]");
        final SearchAutoComplete searchText = mSearchSrcTextView;
        if (searchText == null) {
            GLog.e(TAG, "onTextChanged--mSearchSrcTextView is null");
            return;
        }

        CharSequence text = searchText.getText();
        String newTextStr = newText.toString();
        mUserQuery = text;
        final boolean hasText = !TextUtils.isEmpty(text);

        mGoButton.setVisibility(GONE);
        updateVoiceButton(!hasText);
        updateCloseButton();
        updateSubmitAreaVisibility();
        // mInSearching is true when the trimmed text changed from the last call or there are no
        // tags. It is then forced false when the text equals the tag words joined without
        // separators, which happens when the field is empty. For example, tags [cat] with an empty
        // field give "cat", which matches.
        mInSearching = !mOldQueryText.toString().trim().equals(newTextStr.trim()) || mWords == null || mWords
                .isEmpty();
        StringBuilder stringBuilder = new StringBuilder();
        if (mWords != null) {
            mWords.forEach(hints -> stringBuilder.append(hints));
            if (newTextStr.trim().equals(stringBuilder.toString())) {
                mInSearching = false;
            }
        }

        // Pending keywords take precedence over the query listener and are consumed on this call,
        // so the query listener misses this change.
        if (mKeywordsSearchListener != null && mKeywords != null && mKeywords.length > 0) {
            mKeywordsSearchListener.onKeywordsSearch(newTextStr, mKeywords);
            mKeywords = null;
        } else if (mQueryTextListener != null) {
            // The query listener is called only on real changes, except that an empty text is
            // reported every time.
            if (newTextStr.isEmpty() || !TextUtils.equals(newTextStr, mOldQueryText)) {
                mQueryTextListener.onQueryTextChange(newTextStr);
            }
        }
        // Updated after dispatch, so the comparisons above always see the previous combined text.
        mOldQueryText = newTextStr;

        // Restores the hint once nothing is shown; addWordLayout blanks the hint while tags are
        // present.
        if (TextUtils.isEmpty(newTextStr)) {
            mSearchSrcTextView.setHint(mQueryHint);
        }
    }

    /**
     * 当提交搜索词后，执行搜索动作。
     */
    public void onSubmitQuery() {
        // Only the field text is submitted; tag words are not part of the query, and
        // whitespace-only text is ignored.
        CharSequence query = mSearchSrcTextView.getText();
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            // A listener returning true fully handles the submit, leaving the keyboard as it is.
            // Otherwise the search activity is started if SearchableInfo is set, and the keyboard
            // is hidden either way.
            if (mQueryTextListener == null || !mQueryTextListener.onQueryTextSubmit(query.toString())) {
                if (mSearchableInfo != null) {
                    String queryString = query.toString();
                    Intent intent = new Intent(Intent.ACTION_SEARCH);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Intent数据源：userQuery
                    intent.putExtra(SearchManager.USER_QUERY, mUserQuery);
                    if (queryString != null) {
                        // 查询的内容
                        intent.putExtra(SearchManager.QUERY, queryString);
                    }
                    if (mAppSearchData != null) {
                        intent.putExtra(SearchManager.APP_DATA, mAppSearchData);
                    }
                    intent.setComponent(mSearchableInfo.getSearchActivity());
                    getContext().startActivity(intent);
                }
                SearchAutoComplete.setImeVisible(mSearchSrcTextView, false);
            }
        }
    }

    // Expands the view, moves focus into the field and asks for the keyboard, which is deferred if
    // the IME is not yet active.
    public void onSearchClicked() {
        setIconifiedState(false);
        mSearchSrcTextView.requestFocus();
        SearchAutoComplete.setImeVisible(mSearchSrcTextView, true);

    }

    // With text present, the field is emptied and refocused with the keyboard shown. With no text
    // and iconified by default, the view collapses unless the close listener vetoes it.
    // cleanSearchView runs in every case, so tags, pending keywords and the keyword listener are
    // dropped even when only text was cleared.
    public void onCloseClicked() {
        boolean hasText = !TextUtils.isEmpty(mSearchSrcTextView.getText());
        if (hasText) {
            mSearchSrcTextView.setText("");
            mSearchSrcTextView.requestFocus();
            SearchAutoComplete.setImeVisible(mSearchSrcTextView, true);
        } else {
            if (mIconifiedByDefault) {
                if (mCloseListener == null || !mCloseListener.onClose()) {
                    clearFocus();
                    setIconifiedState(true);
                }
            }
        }
        // 清除内容
        cleanSearchView();
    }

    public void onVoiceClicked() {
        // Web search is tried before the recognizer; a missing activity is only logged.
        SearchableInfo searchable = mSearchableInfo;
        if (searchable == null) {
            return;
        }
        try {
            if (searchable.getVoiceSearchLaunchWebSearch()) {
                // The template is copied so the calling-package extra does not build up on the
                // shared intent.
                Intent webSearchIntent = new Intent(mWebSearchIntent);
                ComponentName searchActivity = searchable.getSearchActivity();
                webSearchIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, searchActivity == null ? null
                        : searchActivity.flattenToShortString());
                getContext().startActivity(webSearchIntent);
            } else if (searchable.getVoiceSearchLaunchRecognizer()) {
                Intent appSearchIntent = buildVoiceIntent(mVoiceRecognizeIntent, searchable);
                getContext().startActivity(appSearchIntent);
            }
        } catch (ActivityNotFoundException e) {
            GLog.e(TAG, "Could not find voice search activity");
        }
    }

    @SuppressLint("PendingIntentDetector")
    public final Intent buildVoiceIntent(final Intent intent, final SearchableInfo searchable) {
        ComponentName activity = searchable.getSearchActivity();
        Intent queryIntent = new Intent(Intent.ACTION_SEARCH);
        queryIntent.setComponent(activity);
        PendingIntent pending = PendingIntent.getActivity(getContext(), 0, queryIntent,
                PendingIntent.FLAG_ONE_SHOT);
        Bundle extras = new Bundle();
        if (mAppSearchData != null) {
            extras.putParcelable(SearchManager.APP_DATA, mAppSearchData);
        }
        Intent newIntent = new Intent(intent);
        Resources resources = getResources();
        final int modeId = searchable.getVoiceLanguageModeId();
        final String languageModel = modeId != 0 ? resources.getString(modeId) : RecognizerIntent.LANGUAGE_MODEL_FREE_FORM;
        final int promptId = searchable.getVoicePromptTextId();
        final String prompt = promptId != 0 ? resources.getString(promptId) : null;
        final int languageId = searchable.getVoiceLanguageId();
        final String language = languageId != 0 ? resources.getString(languageId) : null;
        final int maxResultId = searchable.getVoiceMaxResults();
        final int maxResults = maxResultId != 0 ? searchable.getVoiceMaxResults() : 1;
        newIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, languageModel);
        newIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, prompt);
        newIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        newIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxResults);
        newIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity == null ? null
                : activity.flattenToShortString());
        newIntent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT, pending);
        newIntent.putExtra(RecognizerIntent.EXTRA_RESULTS_PENDINGINTENT_BUNDLE, extras);
        return newIntent;
    }

    public void forceSuggestionQuery() {
    }

    /**
     * Sets the query string in the text field.
     *
     * @param query  the query string. This replaces any query text already present in the text field.
     * @param submit whether to submit the query right now or only update the contents of text field.
     */
    @SuppressWarnings("PMD.ConfusingTernary")
    public void setQuery(final CharSequence query, final boolean submit) {
        if (!TextUtils.equals(mSearchSrcTextView.getText(), query)) {
            mSearchSrcTextView.setText(query);
        }
        if (query != null) {
            mSearchSrcTextView.setSelection(mSearchSrcTextView.length());
            mUserQuery = query;
        }

        // If the query is not empty and submit is requested submit the query.
        if (submit && !TextUtils.isEmpty(query)) {
            onSubmitQuery();
        }
    }

    /**
     * 设置智搜关键词，并更新查询内容
     *
     * @param query 查询内容
     * @param keywords 智搜的关键词，为空时不处理
     */
    public void setKeywords(final String query, final String[] keywords) {
        // Null or empty keywords do nothing, not even set the query. Tags are cleared first so
        // they do not prefix the combined text, and the keywords are stored before setQuery so its
        // text change delivers them to the keyword listener.
        if (keywords != null && keywords.length > 0) {
            cleanWordLayout();
            mKeywords = keywords;
            setQuery(query, false);
        }
    }

    /**
     * Sets whether the {@code SearchView} is iconified by default.
     *
     * @param iconified whether the {@code SearchView} should be iconified by default
     */
    public void setIconifiedByDefault(final boolean iconified) {
        // No-op when unchanged; otherwise the visibilities and the hint decoration are recomputed.
        if (mIconifiedByDefault == iconified) {
            return;
        }
        mIconifiedByDefault = iconified;
        setIconifiedState(iconified);
        updateHint();
    }

    /**
     * Iconifies or expands the {@code SearchView}.
     *
     * @param iconify true to iconify (acts like a close click), false to expand (acts like a search click)
     */
    public void setIconified(final boolean iconify) {
        // Iconifying runs the full close-click path, including cleanSearchView; expanding runs the
        // search-click path.
        if (iconify) {
            onCloseClicked();
        } else {
            onSearchClicked();
        }
    }

    /**
     * @return {@code true} if this is a iconified {@code SearchView} {@code false} otherwise.
     */
    public boolean isIconified() {
        return mIconified;
    }

    /**
     * Sets the SearchableInfo for this {@code SearchView}. Properties in the SearchableInfo are used to display labels,
     * hints, suggestions, create intents for launching search results screens and controlling other affordances such as
     * a voice button.
     *
     * @param searchable a SearchableInfo can be retrieved from the SearchManager, for a specific activity
     */
    public void setSearchableInfo(final SearchableInfo searchable) {
        // A non-null SearchableInfo applies its IME options, input type and hint. Voice is enabled
        // only if the searchable enables it and an activity resolves the intent for its launch
        // mode, web search or recognizer. A null value turns voice off but leaves the IME settings
        // and hint as they were.
        mSearchableInfo = searchable;
        if (mSearchableInfo != null) {
            updateSearchAutoComplete();
            updateHint();
        }

        SearchableInfo info = mSearchableInfo;
        mVoiceSearchEnabled = info != null && info.getVoiceSearchEnabled() && (info
                .getVoiceSearchLaunchWebSearch() ? mWebSearchIntent != null : (info
                .getVoiceSearchLaunchRecognizer() && mVoiceRecognizeIntent != null)) && getContext()
                        .getPackageManager().resolveActivity(info.getVoiceSearchLaunchWebSearch() ? mWebSearchIntent
                                : mVoiceRecognizeIntent, PackageManager.MATCH_DEFAULT_ONLY) != null;

        if (mVoiceSearchEnabled) {
            // When voice is available, a private IME option string is passed to the keyboard.
            mSearchSrcTextView.setPrivateImeOptions("nm");
        }

        setIconifiedState(isIconified());
    }

    private void updateSearchAutoComplete() {
        mSearchSrcTextView.setImeOptions(mSearchableInfo.getImeOptions());
        int inputType = mSearchableInfo.getInputType();
        // For text-class input the auto-complete flag is cleared, then set again together with the
        // no-suggestions flag only when a suggestion authority exists; other input classes pass
        // through unchanged.
        if ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
            inputType &= ~InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
            if (mSearchableInfo.getSuggestAuthority() != null) {
                inputType |= InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            }
        }
        mSearchSrcTextView.setInputType(inputType);
    }

    /**
     * Sets a listener for user actions within the {@code SearchView}.
     *
     * @param listener the listener object that receives callbacks when the user performs
     *        actions in the {@code SearchView} such as clicking on buttons or typing a query.
     */
    public void setOnQueryTextListener(final OnQueryTextListener listener) {
        mQueryTextListener = listener;
    }

    /**
     * Sets a listener to inform when the focus of the query text field changes.
     *
     * @param listener the listener to inform of focus changes.
     */
    public void setOnQueryTextFocusChangeListener(final View.OnFocusChangeListener listener) {
        mQueryTextFocusChangeListener = listener;
    }

    /**
     * Sets a listener to inform when keywords text field changes.
     *
     * @param listener the listener to inform one keyword searching.
     */
    public void setOnKeywordsSearchListener(final OnKeywordsSearchListener listener) {
        mKeywordsSearchListener = listener;
    }


    /**
     * Sets the query close listener.
     *
     * @param listener the listener to inform when the search view is closed.
     */
    public void setOnCloseListener(final OnCloseListener listener) {
        mCloseListener = listener;
    }

    /**
     * Sets the word delete listener.
     *
     * @param listener the listener to inform when a query word is deleted.
     */
    public void setOnWordDeleteListener(final SearchActivity.OnWordDeleteListener listener) {
        mOnWordDeleteListener = listener;
    }

    /**
     * Sets a listener for user actions within the {@code SearchView}.
     *
     * @param listener the listener object that receives callbacks
     *                 when the user performs actions in the
     *                 {@code SearchView} such as clicking on buttons or typing a query.
     */
    public void setOnSuggestionListener(final OnSuggestionListener listener) {
        mSuggestionListener = listener;
    }

    /**
     * Sets a click listener for the search view
     *
     * @param listener OnSearchViewClickListener
     */
    public void setOnSearchViewClickListener(final OnSearchViewClickListener listener) {
        mOnSearchViewClickListener = listener;
    }

    /**
     * Sets the IME options on the query text field.
     *
     * @param imeOptions The options to set on the query text field.
     * @see TextView#setImeOptions(int)
     */
    public void setImeOptions(final int imeOptions) {
        mSearchSrcTextView.setImeOptions(imeOptions);
    }

    /**
     * Returns the IME options set on the query text field.
     *
     * @return the ime options
     * @see TextView#setImeOptions(int)
     */
    public int getImeOptions() {
        return mSearchSrcTextView.getImeOptions();
    }

    /**
     * Sets the input type on the query text field.
     *
     * @param inputType the input type for the query text field
     * @see TextView#setInputType(int)
     */
    public void setInputType(final int inputType) {
        mSearchSrcTextView.setInputType(inputType);
    }

    /**
     * Returns the input type for the query text field.
     *
     * @return the input type
     * @see TextView#setInputType(int)
     */
    public int getInputType() {
        return mSearchSrcTextView.getInputType();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (mSearchableInfo == null) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setImeVisibility(final boolean visible) {
        if (mSearchSrcTextView != null) {
            SearchAutoComplete.setImeVisible(mSearchSrcTextView, visible);
        }
    }

    @Override
    public boolean requestFocus(final int direction, final Rect previouslyFocusedRect) {
        if (mClearingFocus) {
            return false;
        }

        if (!isFocusable()) {
            return false;
        }
        // If the mIconified, we don't want to give the child views focus, since the mSearchSrcTextView is hidden.
        if (!isIconified()) {
            boolean result = mSearchSrcTextView.requestFocus(direction, previouslyFocusedRect);
            if (result) {
                setIconifiedState(false);
            }
            return result;
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    @Override
    public void clearFocus() {
        mClearingFocus = true;
        super.clearFocus();
        // 失去焦点时隐藏软键盘
        mSearchSrcTextView.clearFocus();
        SearchAutoComplete.setImeVisible(mSearchSrcTextView, false);
        mClearingFocus = false;
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops a pending focus-state update so it does not run once the view has left the window.
        removeCallbacks(mUpdateFocusedStateTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Posted so the backgrounds update after the focus change has been applied.
        post(mUpdateFocusedStateTask);
    }

    /**
     * Sets the maximum width of the {@code SearchView}. This is useful when it is iconified into a button or a
     * compound drawable replacing the search text field.
     *
     * @param maxpixels maximum width of {@code SearchView} in pixels
     */
    public void setMaxWidth(final int maxpixels) {
        // requestLayout is needed because onMeasure reads mMaxWidth.
        mMaxWidth = maxpixels;
        requestLayout();
    }

    /**
     * Returns the maximum width of {@code SearchView} in pixels.
     *
     * @return maximum width of {@code SearchView} in pixels
     */
    public int getMaxWidth() {
        return mMaxWidth;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (isIconified()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // 设置控件宽度的大小若大于父布局时传入的宽度值，采用预设值
        int width;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST) {
            if (mMaxWidth > 0) {
                width = Math.min(mMaxWidth, widthSize);
            } else {
                width = Math.min(getPreferredWidth(), widthSize);
            }
        } else if (widthMode == MeasureSpec.EXACTLY) {
            if (mMaxWidth > 0) {
                width = Math.min(mMaxWidth, widthSize);
            } else {
                width = widthSize;
            }
        } else {
            if (mMaxWidth > 0) {
                width = mMaxWidth;
            } else {
                width = getPreferredWidth();
            }
        }

        // 设置控件高度的大小若大于父布局时传入的高度值，采用预设值
        int height;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(getPreferredHeight(), heightSize);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getPreferredHeight();
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            View searchView = mSearchSrcTextView;
            Rect searchBounds = mSearchBounds;
            searchView.getLocationInWindow(mSearchLocation);
            getLocationInWindow(mRootLocation);
            int searchTop = mSearchLocation[1] - mRootLocation[1];
            int searchLeft = mSearchLocation[0] - mRootLocation[0];
            int searchRight = searchLeft + searchView.getWidth();
            int searchBottom = searchTop + searchView.getHeight();
            searchBounds.set(searchLeft, searchTop, searchRight, searchBottom);

            mTouchArea.set(mSearchBounds.left, 0, mSearchBounds.right, bottom - top);
            if (mTouchDelegate == null) {
                mTouchDelegate = new SearchTouchDelegate(mTouchArea, mSearchBounds, mSearchSrcTextView);
                setTouchDelegate(mTouchDelegate);
            } else {
                mTouchDelegate.updateBounds(mTouchArea, mSearchBounds);
            }
        }
    }

    /**
     * Return the accessibility view className for {@code SearchView}.
     *
     * @return the accessibility view className for the {@code SearchView}
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return SearchView.class.getName();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.mIsIconified = isIconified();
        return ss;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // Any state not created by onSaveInstanceState fails the cast with a ClassCastException;
        // the restored flag is applied through setIconifiedState.
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        setIconifiedState(ss.mIsIconified);
        requestLayout();
    }

    /**
     * @return the query string currently in the text field
     */
    public CharSequence getQuery() {
        // Returns only the field text, without tag words; getEditTextString gives the combined
        // string.
        return mSearchSrcTextView.getText();
    }

    /**
     * Sets a string of hint text to be displayed in the query text field.
     *
     * @param hint a hint to display in query text field
     */
    public void setQueryHint(@Nullable final CharSequence hint) {
        mQueryHint = hint;
        updateHint();
    }

    /**
     * @return the hint text that will be displayed in the query
     */
    @Nullable
    public CharSequence getQueryHint() {
        CharSequence hint = mQueryHint;
        // Falls back to the SearchableInfo hint resource only when no explicit hint is set and its
        // id is not 0.
        if (hint == null && mSearchableInfo != null && mSearchableInfo.getHintId() != 0) {
            hint = getContext().getText(mSearchableInfo.getHintId());
        }
        return hint;
    }

    /**
     * Sets a bundle which will be added to every query started from the search bar.
     *
     * @param appSearchData a bundle that can be added as APP_DATA to all searches that start from this SearchView
     */
    public void setAppSearchData(final Bundle appSearchData) {
        mAppSearchData = appSearchData;
    }

    // Clears the keyword listener and keywords before setText(""), so the resulting change reaches
    // the query listener instead. Tags are cleared first so that the change sees an empty combined
    // text. Callers that want keyword searches must register the listener again.
    public void cleanSearchView() {
        GLog.d(TAG, "cleanSearchView: ");
        if (mSearchSrcTextView != null) {
            mKeywordsSearchListener = null;
            mKeywords = null;
            cleanWordLayout();
            mSearchSrcTextView.setText("");
            mTextChangeEnabled = true;
            updateCloseButton();
        }
    }

    /**
     * Callbacks for changes to the query text field.
     */
    public interface OnQueryTextListener {

        /**
         * Called when the user submits the query. This could be due to a key press on the keyboard or due to selection
         * of the submit button. The listener can override the standard behavior by returning true to indicate that it
         * has handled the submit request. Otherwise return false to let the SearchView handle
         * the submission by launching any associated intent.
         *
         * @param query the query text that is to be submitted
         *
         * @return true if the query has been handled by the listener, false to let the SearchView perform the default
         * action.
         */
        boolean onQueryTextSubmit(String query);

        /**
         * Called when the query text is changed by the user.
         *
         * @param newText the new content of the query text field.
         *
         * @return false if the SearchView should perform the default action of showing any suggestions if available,
         * true if the action was handled by the listener.
         */
        boolean onQueryTextChange(String newText);
    }

    /**
     * Callback for searching one keyword
     */
    public interface OnKeywordsSearchListener {
        /**
         * @param query 搜索词语
         * @param keywords 智搜的关键词
         */
        void onKeywordsSearch(String query, String[] keywords);
    }

    // Returning true keeps the view expanded after a close click on empty text; cleanSearchView
    // still runs.
    public interface OnCloseListener {

        boolean onClose();
    }


    /**
     * Callback for searchview clicked from user action
     */
    public interface OnSearchViewClickListener {
        /**
         * Called when the search view clicked from user action
         */
        void onSearchViewClick();
    }

    /**
     * Callback for selection events on suggestions. These callbacks
     * are only relevant when a SearchableInfo has been specified
     * by {@link #setSearchableInfo}.
     */
    public interface OnSuggestionListener {

        /**
         * Called when a suggestion was selected by navigating to
         * it.
         *
         * @param position the absolute position of the
         *                 suggestion in the list of available
         *                 suggestions.
         * @return true if the listener handles the event and wants
         * to override the default behavior of possibly
         * rewriting the query based on the selected
         * item, false otherwise.
         */
        boolean onSuggestionSelect(int position);

        /**
         * Called when a suggestion was clicked.
         *
         * @param position the absolute position of the clicked
         *                 item in the list of available suggestions.
         *
         * @return true if the listener handles the event and wants
         * to override the default behavior of calling the
         * filter API or launching the suggested intent,
         * false otherwise.
         */
        boolean onSuggestionClick(int position);
    }

    // Carries only the collapsed flag across a state save.
    public static class SavedState extends BaseSavedState {
        public boolean mIsIconified;

        public SavedState(final Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            // Written as a boxed Boolean with writeValue, so the Parcel constructor must read it
            // back with readValue in the same position, after the parent state.
            out.writeValue(mIsIconified);
        }

        public SavedState(final Parcel source) {
            super(source);
            mIsIconified = (Boolean) source.readValue(null);
        }

        @NonNull
        @Override
        public String toString() {
            return "SearchView.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " isIconified="
                    + mIsIconified + "}";
        }

        /**
         * Required for Parcelable; rebuilds the state through the Parcel constructor.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(final Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(final int size) {
                return new SavedState[size];
            }
        };
    }

    // Text field used inside SearchView; setSearchView must be called before focus or window-focus
    // events arrive, since those handlers call into mSearchView.
    public static class SearchAutoComplete extends AppCompatAutoCompleteTextView {

        /**
         * Mirrors the AutoCompleteTextView threshold so enoughToFilter can read it; kept in sync
         * by setThreshold.
         */
        public int mThreshold;

        public SearchView mSearchView;

        /**
         * Set when the keyboard is requested before the IME is active; cleared once it is shown or
         * hidden.
         */
        public boolean mImeShowPending;

        /**
         * Marks pending IME show.
         */
        public final Runnable mShowImeTask = new Runnable() {
            @Override
            public void run() {
                // The flag stays set if InputMethodManager is missing, so a later input connection
                // can try again.
                if (mImeShowPending) {
                    final InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
                    if (imm != null) {
                        imm.showSoftInput(SearchAutoComplete.this, 0);
                        mImeShowPending = false;
                    }
                }
            }
        };

        /**
         * Empty so that picking a dropdown item never rewrites the field text.
         */
        @Override
        public void replaceText(final CharSequence text) {
        }

        @Override
        public void performCompletion() {
        }

        public SearchAutoComplete(final Context context) {
            super(context);
            mThreshold = getThreshold();
        }

        public SearchAutoComplete(final Context context, final AttributeSet attrs) {
            super(context, attrs);
            mThreshold = getThreshold();
        }

        public SearchAutoComplete(final Context context, final AttributeSet attrs, final int defStyle) {
            super(context, attrs, defStyle);
            mThreshold = getThreshold();
        }

        /**
         * 展示键盘
         *
         * @param searchAutoComplete autoCompleteTextView
         * @param visible 是否展示键盘
         */
        public static void setImeVisible(final SearchAutoComplete searchAutoComplete, final boolean visible) {
            // Static helper so SearchView code can drive the field's private keyboard logic.
            searchAutoComplete.setImeVisibility(visible);
        }

        private void setImeVisibility(final boolean visible) {
            final InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
            if (imm == null) {
                GLog.e(TAG, "setImeVisibility--getSystemService is null");
                return;
            }

            // Hiding cancels any deferred show. Showing goes straight to the IME when it is active
            // for this field; otherwise it only marks the show as pending for
            // onCreateInputConnection.
            if (!visible) {
                mImeShowPending = false;
                removeCallbacks(mShowImeTask);
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (imm.isActive(this)) {
                mImeShowPending = false;
                removeCallbacks(mShowImeTask);
                imm.showSoftInput(this, 0);
            } else {
                mImeShowPending = true;
            }
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();

            // 按屏幕尺寸设置最小宽度
            final Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            final int thresholdDp = getSearchViewTextMinWidthDp();

            // Converts the dp width to pixels; for example, 160 dp at a density of 2.0 gives a
            // minimum width of 320 px.
            final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thresholdDp, displayMetrics);
            setMinWidth(width);
        }

        private int getSearchViewTextMinWidthDp() {
            // dp per character of the auto complete text
            final Configuration configuration = getResources().getConfiguration();
            // 16 dp per character: 16 characters (256 dp) on screens at least 960 by 720 dp in
            // landscape, 12 (192 dp) at a width of 600 dp or more, and 10 (160 dp) otherwise. For
            // example, a 700-dp-wide portrait screen gives 192.
            final int widthDp = ScreenUtils.getScreenWidthDp(getContext());
            final int heightDp = ScreenUtils.getScreenHeightDp(getContext());
            final int orientation = configuration.orientation;
            final int charPx = 16;
            final int cols = 16;
            final int cols2 = 12;
            final int cols3 = 10;
            if (widthDp >= 960 && heightDp >= 720
                    && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return charPx * cols;
            } else if (widthDp >= 600) {
                return charPx * cols2;
            } else {
                return charPx * cols3;
            }
        }

        @Override
        public boolean enoughToFilter() {
            // A threshold of 0 or less lets filtering run even for empty text.
            return mThreshold <= 0 || super.enoughToFilter();
        }

        @Override
        public void onWindowFocusChanged(final boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            // Marks the keyboard as pending when the window regains focus while the search view
            // holds focus and the field is visible.
            if (hasWindowFocus && mSearchView.hasFocus() && getVisibility() == VISIBLE) {
                mImeShowPending = true;
                final Context context = getContext();
                final int defaultValue = SearchView.DEFAULT_VALUE;
                final int orientation = context.getResources().getConfiguration().orientation;
            }
        }

        /**
         * 焦点变化时刷新图标化状态，并更新搜索框背景的焦点样式
         */
        @Override
        public void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
            // Re-applies the current collapsed state so the button visibilities follow the new
            // focus.
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            mSearchView.setIconifiedState(mSearchView.isIconified());
            // 当mSearchView获取到焦点时，搜索框样式改变，反之搜索框样式复原
            mSearchView.post(mSearchView.mUpdateFocusedStateTask);

        }

        @Override
        public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
            // The first back press is tracked and consumed on ACTION_DOWN; repeats fall through to
            // super. A tracked, uncancelled ACTION_UP clears the search view's focus and hides the
            // keyboard. Because this runs before the IME, one back press does both.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.handleUpEvent(event);
                    }
                    if (event.isTracking() && !event.isCanceled()) {
                        // 返回键点击时隐藏键盘和清除焦点
                        mSearchView.clearFocus();
                        setImeVisibility(false);
                        return true;
                    }
                }
            }
            return super.onKeyPreIme(keyCode, event);
        }

        @Override
        public InputConnection onCreateInputConnection(final EditorInfo outAttrs) {
            // Runs the deferred show only after the input connection exists; removing first keeps
            // a single show queued.
            final InputConnection connection = super.onCreateInputConnection(outAttrs);
            if (mImeShowPending) {
                removeCallbacks(mShowImeTask);
                post(mShowImeTask);
            }
            return connection;
        }

        public void setSearchView(final SearchView searchView) {
            mSearchView = searchView;
        }

        @Override
        public void setThreshold(final int threshold) {
            super.setThreshold(threshold);
            mThreshold = threshold;
        }
    }

    // Tag texts are joined with no separator, then a space and s are added only when s is
    // non-empty. For example, tags cat and dog with s red give catdog red; with no tags, s comes
    // back unchanged in content. The StringBuilder itself is returned.
    public CharSequence getTextChange(final CharSequence s) {
        StringBuilder textBuilder = new StringBuilder();
        if (mSearchWordLayout != null) {
            for (int i = 0; i < mSearchWordLayout.getChildCount(); i++) {
                TextView textView = (TextView) mSearchWordLayout.getChildAt(i);
                if (textView != null) {
                    textBuilder.append(textView.getText());
                }
            }
        }
        if (!TextUtils.isEmpty(s)) {
            if (textBuilder.length() > 0) {
                textBuilder.append(" ");
            }
            textBuilder.append(s);
        }

        CharSequence content = textBuilder;

        return content;
    }

    /**
     * Check if there is at least one character in the search view.
     *
     * @return false if the length is 0, true otherwise
     */
    public boolean hasInputWord() {
        if (mSearchSrcTextView == null) {
            GLog.e(TAG, "hasInputWord--mSearchSrcTextView is null ");
            return false;
        }

        // True for any character, including whitespace.
        Editable editable = mSearchSrcTextView.getText();
        return editable != null && editable.length() > 0;
    }

    /**
     * Check if there is at least one character in the search word layout.
     *
     * @return false if the count of the layout is 0, true otherwise
     */
    public boolean hasWordLayout() {
        if (mSearchWordLayout == null) {
            GLog.e(TAG, "hasWordLayout--mSearchWordLayout is null ");
            return false;
        }

        return mSearchWordLayout.getChildCount() > 0;
    }

    /**
     * 清除查询标签
     */
    public void cleanWordLayout() {
        // The listener call, hint restore, flag reset and mWords reset happen only when tags
        // existed; the keyword map is emptied in every case.
        if (mSearchWordLayout != null) {
            GLog.e(TAG, "cleanWordLayout--record： " + mSearchWordLayout.getChildCount());
            if (mSearchWordLayout.getChildCount() > 0) {
                if (mOnWordDeleteListener != null) {
                    mOnWordDeleteListener.onWordDelete();
                }
                mSearchWordLayout.removeAllViews();
                mTextChangeEnabled = true;
                mSearchSrcTextView.setHint(mQueryHint);
                mWords = null;
            }
        }
        mKeywordItems.clear();
    }

    /**
     * 添加查询标签
     */
    public void addWordLayout(final List<CharSequence> words) {
        final Context context = getContext();
        if (context == null || words == null || words.isEmpty()) {
            GLog.e(TAG, "addWordLayout--words or context or layout is empty");
            return;
        }

        mInSearching = false;
        cleanWordLayout();
        // The copy is made after cleanWordLayout sets mWords to null; passing mWords itself still
        // works because the parameter keeps the old list.
        mWords = new ArrayList<>(words);
        for (CharSequence text : words) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            TextView textView = new TextView(context);
            textView.setForceDarkAllowed(false);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            textView.setTextAppearance(com.oplus.gallery.foundation.ui.R.style.gTextAppearanceDescription);
            textView.setTextColor(
                    COUIContextUtil.getAttrColor(context, com.oplus.gallery.foundation.ui.R.attr.gColorPrimaryNeutral));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWordTextSize);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMarginEnd(mWordMarginRight);
            textView.setLayoutParams(params);
            textView.setMaxWidth(mWordMaxWidth);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setHeight(mWordMaxHeight);
            textView.setPaddingRelative(mWordPaddingStart, mWordPaddingTop, mWordPaddingStart, mWordPaddingTop);
            textView.setBackgroundResource(R.drawable.search_word_text_background);

            KeywordItem keywordItem = new KeywordItem(text);
            // Keyed by string, so a repeated text overwrites the earlier item.
            mKeywordItems.put(text.toString(), keywordItem);


            Drawable drawable = ResourcesCompat
                    .getDrawable(getResources(), R.drawable.search_ic_search_item_clear, context.getTheme());
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The clear icon's width is stored on the item for code that reads mKeywordItems.
                keywordItem.drawableWidth = drawable.getIntrinsicWidth();
                textView.setCompoundDrawablePadding(mClearButtonPadding);
                textView.setCompoundDrawablesRelative(null, null, drawable, null);
            }

            // 添加点击波动效果
            COUIPressFeedbackHelper helper = new COUIPressFeedbackHelper(textView, 2);
            textView.setOnTouchListener(new TouchFeedbackListener(this, helper, text, 3));
            mSearchWordLayout.addView(textView);
        }
        GLog.d(TAG, "setWordLayoutState: ");
        // Skips onTextChanged for the setText("") below, so no listener sees that change and
        // mOldQueryText keeps its value; afterTextChanged turns the flag back on.
        mTextChangeEnabled = false;
        mSearchSrcTextView.setText("");
        mSearchSrcTextView.setHint("");
    }

    /** 添加单个查询标签，已存在时不重复添加 */
    public void addWordLayout(final String keyWord) {
        // keyWord must not be null, because trim is called on it. Matching against existing tags
        // ignores case, and a new word replaces every current tag. For example, with tag cat,
        // adding dog leaves only dog, while adding CAT changes nothing and is logged.
        if (mSearchWordLayout != null && !TextUtils.isEmpty(keyWord.trim())) {
            boolean isKeyWordExists = false;
            if (mSearchWordLayout != null) {
                for (int i = 0; i < mSearchWordLayout.getChildCount(); i++) {
                    TextView textView = (TextView) mSearchWordLayout.getChildAt(i);
                    if (textView != null && keyWord.equalsIgnoreCase(textView.getText().toString())) {
                        isKeyWordExists = true;
                        break;
                    }
                }
            }
            if (!isKeyWordExists) {
                ArrayList<CharSequence> words = new ArrayList<>();
                words.add(keyWord);
                addWordLayout(words);
                return;
            }
        }
        GLog.e(TAG, "addWordLayout--mSearchWordLayout: " + mSearchSrcTextView + " word: " + keyWord);
    }

    public void updateSearchKeyword(final String oldStr, final String newStr) {
        // Replaces only the first entry equal to oldStr, then rebuilds every tag view from mWords
        // even when nothing matched; with mWords null, nothing happens.
        if (mWords != null) {
            for (int i = 0; i < mWords.size(); i++) {
                if (mWords.get(i).equals(oldStr)) {
                    mWords.set(i, newStr);
                    break;
                }
            }
            addWordLayout(mWords);
        }
    }

    public CharSequence getOldQueryText() {
        return mOldQueryText;
    }

    public List<CharSequence> getWords() {
        // Returns the live list, so changes by the caller affect tag removal and the mInSearching
        // check.
        return mWords;
    }

    public boolean isIconfiedByDefault() {
        return mIconifiedByDefault;
    }

    public boolean isInSearching() {
        return mInSearching;
    }

    // Inner class holding the text and clear-icon width of one tag.
    public class KeywordItem {
        public CharSequence text;
        public int drawableWidth;

        public KeywordItem(final CharSequence text) {
            this.text = text;
        }

        @NonNull
        @Override
        public String toString() {
            return "KeywordItem: " + "text = " + text;
        }
    }

    /**
     * 获取 <code>mSearchSrcTextView</code>
     *
     * @return <code>mSearchSrcTextView</code>
     */
    public AutoCompleteTextView getSearchAutoComplete() {
        return mSearchSrcTextView;
    }

    /**
     * 获取查询标签与 <code>mSearchSrcTextView</code> 中文本拼接后的内容
     *
     * @return 拼接后的文本
     */
    public String getEditTextString() {
        if (mSearchSrcTextView == null) {
            GLog.e(TAG, "getEditTextString--mSearchSrcTextView is null");
            return "";
        }
        CharSequence text = getTextChange(mSearchSrcTextView.getText());
        // The same combined string that onTextChanged receives, as a String.
        return text.toString();
    }

    /** 全局搜索入口 touch 热区 mTouchDelegate */
    public static class SearchTouchDelegate extends TouchDelegate {
        public final View mTargetView;

        public final int mTouchSlop;

        public final Rect mInnerBounds;

        public final Rect mOuterBounds;

        public final Rect mTargetBounds;

        public boolean mTouchStarted;

        public SearchTouchDelegate(final Rect bounds, final Rect targetBounds, final View targetView) {
            super(bounds, targetView);
            // Touch slop from the platform configuration; it sets the margin between the inner and
            // outer bounds.
            mTouchSlop = ViewConfiguration.get(targetView.getContext()).getScaledTouchSlop();
            mInnerBounds = new Rect();
            mOuterBounds = new Rect();
            mTargetBounds = new Rect();
            updateBounds(bounds, targetBounds);
            mTargetView = targetView;
        }

        /**
         * The rectangles are copied, so the caller may keep reusing its own. For example, inner
         * 100,0 to 500,120 with a slop of 8 gives outer 92,-8 to 508,128.
         */
        public void updateBounds(final Rect bounds, final Rect targetBounds) {
            mInnerBounds.set(bounds);
            mOuterBounds.set(bounds);
            mOuterBounds.inset(-mTouchSlop, -mTouchSlop);
            mTargetBounds.set(targetBounds);
        }

        @SuppressWarnings("PMD.ModifiedCyclomaticComplexity")
        @Override
        public boolean onTouchEvent(final MotionEvent event) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            boolean inBounds = true;
            boolean handled = false;

            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside the inner bounds is not forwarded and returns false.
                if (mInnerBounds.contains(x, y)) {
                    mTouchStarted = true;
                    handled = true;
                } else {
                    inBounds = false;
                    handled = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Moves and ups are forwarded only after a started touch, and they count as out of
                // bounds once they leave the outer rectangle.
                inBounds = !mTouchStarted || mOuterBounds.contains(x, y);
                handled = mTouchStarted;
                break;
            case MotionEvent.ACTION_CANCEL:
                handled = mTouchStarted;
                mTouchStarted = false;
                break;
            default:
                // Do nothing
                break;
            }

            if (handled) {
                // For example, with target bounds 100,20 to 500,100 (400 by 80), a touch at
                // 300,110 is moved to the target centre 200,40, while 300,50 becomes 200,30. A
                // point outside the outer bounds is translated too, so the target sees it lying
                // outside itself.
                if (inBounds && !mTargetBounds.contains(x, y)) {
                    // Inside the outer bounds but outside the target, so relocate event
                    // to the center of the target.
                    event.setLocation(mTargetView.getWidth() / 2, mTargetView.getHeight() / 2);
                } else {
                    // Outside the outer bounds or inside the target bounds,
                    // so translate the event into target coordinates.
                    event.setLocation(x - mTargetBounds.left, y - mTargetBounds.top);
                }
                return mTargetView.dispatchTouchEvent(event);
            }
            return false;
        }
    }
}
