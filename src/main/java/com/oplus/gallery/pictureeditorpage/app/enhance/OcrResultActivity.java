/*
 * Shows OCR text in an editable screen and can send that text to a note app. onCreate builds the
 * toolbar and bottom navigation and caps the editor at 30000 chars through TextLengthFilter. It
 * hides the save-to-note item when the note package is not installed, wires the click, item and
 * text-change listeners, and then fills the editor from the OCR_RESULT_TEXT extra. The navigation
 * view's bottom margin follows system-bar changes, and saveToNote starts the note package with the
 * text.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.WindowInsetsCompat;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.aiunit.vision.CallbackRouter;
import com.oplus.aiunit.vision.ClickDispatcher;
import com.oplus.aiunit.vision.OcrResultTextWatcher;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.basebiz.uikit.activity.PaddingActivitySystemBarStyle;
import com.oplus.gallery.foundation.arch.plugin.compat.PluginCompatProxy;
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.PackageInfoUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

import org.jetbrains.annotations.NotNull;

public class OcrResultActivity extends BaseActivity {
    private static final String TAG = "OcrResultActivity";
    public static final String OCR_RESULT_TEXT = "ocr_result_text";
    private static final String EXTRA_OCR_RESULT = "extra_ocr_result";
    private static final String ACTION_SAVE_TO_NOTE = "action.nearme.note.textnote";
    private static final int MAX_LENGTH = 30000;
    public COUIToolbar toolbar = null;
    public COUINavigationView navigationView = null;
    public EditText textContent = null;
    /**
     * Length of the intent text at creation; it stays 0 when the extra is missing or empty.
     */
    public int textLength = 0;

    public ClipboardManager clipboardManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture3d_activity_ocr_result);
        toolbar = findViewById(R.id.toolbar);
        // Clears any existing menu items before this screen sets its own back icon and title.
        toolbar.getMenu().clear();
        toolbar.setNavigationIcon(R.drawable.picture3d_back_arrow_white_selector);
        toolbar.setTitle(R.string.picture3d_enhance_text_ocr);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        navigationView = findViewById(R.id.navigation_tool);
        textContent = findViewById(R.id.text_content);
        textContent.setFilters(new InputFilter[]{new TextLengthFilter(MAX_LENGTH)});
        // When the note package is absent, only the item with id navigation_save_note is hidden;
        // every other item stays visible.
        if (!PackageInfoUtils.isPackageExist(getApplicationContext(), AppBrandConstants.Package.getPACKAGE_NAME_NOTE())) {
            Menu menu = navigationView.getMenu();
            if (menu != null) {
                int size = menu.size();
                for (int index = 0; index < size; index++) {
                    MenuItem menuItem = menu.getItem(index);
                    if (menuItem != null && R.id.navigation_save_note == menuItem.getItemId()) {
                        menuItem.setVisible(false);
                    }
                }
            }
        }
        toolbar.setNavigationOnClickListener(new ClickDispatcher(this, 9));
        navigationView.setOnNavigationItemSelectedListener(new CallbackRouter(this, 4));
        textContent.addTextChangedListener(new OcrResultTextWatcher(this));
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String ocrText = bundle.getString(OCR_RESULT_TEXT);
                // An empty or missing extra leaves the editor blank and textLength at 0.
                if (!TextUtils.isEmpty(ocrText)) {
                    textLength = ocrText.length();
                    if (textContent != null) {
                        textContent.setText(ocrText);
                    }
                }
            }
        }
    }

    @Override
    public void onSystemBarChanged(@NotNull WindowInsetsCompat insets) {
        if (navigationView == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = navigationView.getLayoutParams();
        // With virtual keys the margin is 0; otherwise the navigation view is lifted by the bottom
        // bar height so that it sits above that bar.
        int bottomPadding = hasVirtualKey() ? 0 : bottomNaviBarHeight(true);

        // Only margin-based layout params can carry the offset; other param types are left
        // unchanged.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(0, 0, 0, bottomPadding);
            navigationView.setLayoutParams(marginLayoutParams);
        }
    }

    public static void saveToNote(Activity activity, CharSequence text) throws ActivityNotFoundException {
        // Empty text or a null activity is only logged, and no intent is sent.
        if (TextUtils.isEmpty(text) || activity == null) {
            GLog.w(TAG, "text or activity is null");
            return;
        }

        Intent noteIntent = new Intent(ACTION_SAVE_TO_NOTE);
        noteIntent.putExtra(EXTRA_OCR_RESULT, text);
        // Limiting the intent to the note package means only that package can receive the text; if
        // the package is missing, startActivity fails.
        noteIntent.setPackage(AppBrandConstants.Package.getPACKAGE_NAME_NOTE());
        try {
            activity.startActivity(noteIntent);
        } catch (ActivityNotFoundException e) {
            GLog.w(TAG, "note had been uninstalled!", e);
            // The exception is rethrown after logging, so callers must catch
            // ActivityNotFoundException themselves.
            throw e;
        }
    }

    @Override
    @NotNull
    public ActivitySystemBarStyle getSystemBarStyle() {
        return new PaddingActivitySystemBarStyle(this) {
            @Override
            public void onUpdate(@NotNull WindowInsetsCompat windowInsets) {
                super.onUpdate(windowInsets);
                // Runs after every base style update, so the navigation bar colour set here is the
                // one that remains.
                OcrResultActivity.this.setNaviBarColor(-1);
            }
        };
    }

    @NonNull
    @Override
    public Context onAttachBaseContext(@NonNull Context newBase) {
        Context context = super.onAttachBaseContext(newBase);
        // The activity is registered with the plugin proxy only after super has attached the base
        // context; the context from super is returned unchanged.
        PluginCompatProxy.INSTANCE.installActivity(this);
        return context;
    }

    /**
     * Length filter that trims oversized input to the room left instead of dropping it, and shows
     * a toast whenever input is cut or refused.
     */
    public class TextLengthFilter extends InputFilter.LengthFilter {

        public TextLengthFilter(int max) {
            super(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {
            // This is the length dest keeps once the replaced range from dstart to dend is
            // removed. Example: with max 30000, a dest of 29998 chars and a pure insertion (dend
            // equals dstart), 29998 remain and remainLength is 2.
            int removesLength = dest.length() - (dend - dstart);
            int remainLength = getMax() - removesLength;
            // remain sequence is not greater than 0. 也就是当前内容已经达到了最大长度，那么抛弃输入
            if (remainLength <= 0) {
                ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_input_exceed_limit);
                return "";
            }
            // input sequence is less than remains. 输入内容的长度小于等于能输入的，那么返回原字段
            if (remainLength >= end - start) {
                return null; // keep original
            }
            ToastUtil.showShortToast(com.oplus.gallery.basebiz.R.string.common_input_exceed_limit);
            // input sequence is greater than remain.输入的长度大于可输入的范围，那么返回可输入的范围
            int keep = remainLength + start;
            // avoid splitting a surrogate pair.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                keep--;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }
}
