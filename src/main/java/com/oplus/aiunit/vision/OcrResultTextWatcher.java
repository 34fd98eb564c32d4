/*
 * Keeps the OCR result screen in step with its editable text. It records a changed character count
 * in the activity's textLength, and after each edit it enables every navigation menu item only
 * when the text is non-empty.
 */
package com.oplus.aiunit.vision;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;

import com.oplus.gallery.pictureeditorpage.app.enhance.OcrResultActivity;

public class OcrResultTextWatcher implements TextWatcher {
    public final OcrResultActivity activity;

    public OcrResultTextWatcher(OcrResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // textLength changes only when switching between zero and nonzero. For example, inserting
        // 5 characters while it is 0 sets it to 5, a later insert of 3 leaves it at 5, and an edit
        // that inserts nothing resets it to 0.
        if ((count == 0 && activity.textLength != 0) || (count > 0 && activity.textLength <= 0)) {
            activity.textLength = count;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every non-null item gets the same state, so empty text disables all of them at once.
        boolean isEnabled = editable.length() > 0;
        Menu menu = activity.navigationView.getMenu();
        if (menu == null) {
            return;
        }

        for (int i = 0, size = menu.size(); i < size; i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem != null) {
                menuItem.setEnabled(isEnabled);
            }
        }
    }
}
