// Stand-in for the outside UI library's edit text: an AppCompatEditText with an error state that
// it tells its listeners about.
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.List;

public class COUIEditText extends AppCompatEditText {
    public interface OnErrorStateChangedListener {
        void onErrorStateChanged(boolean error);

        void onErrorStateChangeAnimationEnd(boolean isErrorEnabled);
    }

    private final List<OnErrorStateChangedListener> errorListeners = new ArrayList<>();
    private boolean errorState = false;

    public COUIEditText(Context context) {
        super(context);
    }

    public COUIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isErrorState() {
        return errorState;
    }

    public void setErrorState(boolean error) {
        if (errorState == error) {
            return;
        }
        errorState = error;
        setBackgroundTintList(error ? ColorStateList.valueOf(Color.RED) : null);
        for (OnErrorStateChangedListener listener : new ArrayList<>(errorListeners)) {
            listener.onErrorStateChanged(error);
            listener.onErrorStateChangeAnimationEnd(error);
        }
    }

    public void addOnErrorStateChangedListener(OnErrorStateChangedListener listener) {
        errorListeners.add(listener);
    }

    public void removeOnErrorStateChangedListener(OnErrorStateChangedListener listener) {
        errorListeners.remove(listener);
    }
}
