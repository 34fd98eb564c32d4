/*
 * A bottom-sheet style DialogFragment that shapes its root view from a BottomDialogConfig and, in
 * portrait, lets the user drag it down to dismiss. The dialog's cancel, dismiss and key listeners
 * are wrappers that hold the fragment only through a WeakReference. onGetLayoutInflater swaps the
 * cancel and dismiss wrappers into DialogFragment's fields by reflection, or onto the dialog if
 * that fails, and onCreateDialog installs the key wrapper. onViewCreated sets the background and
 * calls initView, and onConfigurationChanged calls initView again so size and drag behaviour
 * follow rotation.
 */
package com.heytap.cloudkit.libpay.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.heytap.cloudkit.libcommon.utils.CloudScreeUtils;
import com.heytap.cloudkit.libpay.R;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class CloudWeakDialogFragment extends DialogFragment {
    /**
     * Rebuilt on every initView call, so it reflects the current configuration.
     */
    public BottomDialogConfig dialogConfig;

    // Drag the dialog down; dismiss past 80px, otherwise snap back
    @SuppressLint({"ClickableViewAccessibility"})
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Raw screen Y of the last ACTION_DOWN; raw coordinates stay steady while the view itself
        // is being translated.
        public int startY;
        // Distance of the latest move from startY, positive when dragging down; it is read when
        // the finger lifts.
        public int lastDeltaY;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int rawY = (int) motionEvent.getRawY();
            int action = motionEvent.getAction();
            // Actions: 0 (DOWN) records the start, 2 (MOVE) translates the view, 1 (UP) decides
            // the outcome; other actions such as CANCEL are ignored.
            if (action != 0) {
                if (action != 1) {
                    if (action == 2) {
                        int i = rawY - this.startY;
                        this.lastDeltaY = i;
                        // Only downward drags move the view. Upward movement past the start is
                        // recorded and keeps the view at its resting position.
                        if (i > 0) {
                            view.setTranslationY(i);
                        } else {
                            view.setTranslationY(0.0f);
                        }
                    }
                } else if (this.lastDeltaY > 0) {
                    // Example: a drag from y=500 released at 600 gives 100, which is above 80, so
                    // the dialog dismisses; released at 560 it gives 60 and the view animates back
                    // over 180 ms.
                    if (this.lastDeltaY > 80) {
                        CloudWeakDialogFragment.this.dismiss();
                    } else {
                        view.animate().translationY(0.0f).setDuration(180L).setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.33f, 1.0f)).start();
                    }
                }
            } else {
                this.startY = (int) motionEvent.getRawY();
            }
            // Consumes every event so that the whole gesture reaches this listener.
            return true;
        }
    };

    /**
     * Forwards a cancel to the fragment while it is still reachable; once the fragment is
     * collected, the event is dropped.
     */
    public static class WeakCancelListener implements DialogInterface.OnCancelListener {
        public final WeakReference<DialogFragment> fragmentRef;

        public WeakCancelListener(DialogFragment dialogFragment) {
            this.fragmentRef = new WeakReference<>(dialogFragment);
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            DialogFragment dialogFragment = this.fragmentRef.get();
            if (dialogFragment != null) {
                dialogFragment.onCancel(dialogInterface);
            }
        }
    }

    public static class WeakDismissListener implements DialogInterface.OnDismissListener {
        public final WeakReference<DialogFragment> fragmentRef;

        public WeakDismissListener(DialogFragment dialogFragment) {
            this.fragmentRef = new WeakReference<>(dialogFragment);
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            DialogFragment dialogFragment = this.fragmentRef.get();
            if (dialogFragment != null) {
                dialogFragment.onDismiss(dialogInterface);
            }
        }
    }

    /**
     * Forwards keys to onKey; once the fragment is gone, the key is reported as not handled.
     */
    public static class WeakKeyListener implements DialogInterface.OnKeyListener {
        public final WeakReference<CloudWeakDialogFragment> fragmentRef;

        public WeakKeyListener(CloudWeakDialogFragment cloudWeakDialogFragment) {
            this.fragmentRef = new WeakReference<>(cloudWeakDialogFragment);
        }

        @Override
        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
            CloudWeakDialogFragment cloudWeakDialogFragment = this.fragmentRef.get();
            if (cloudWeakDialogFragment != null) {
                return cloudWeakDialogFragment.onKey(dialogInterface, i, keyEvent);
            }
            return false;
        }
    }

    public final void initView(View view) {
        // requireDialog throws if there is no dialog, so initView works only after the dialog
        // exists. The GradientDrawable cast on the next line relies on onViewCreated having set
        // the background first.
        this.dialogConfig = BottomDialogConfig.createDialogConfig(requireDialog());
        ((GradientDrawable) view.getBackground()).setCornerRadii(this.dialogConfig.radius);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = this.dialogConfig.bottomMargin;
        layoutParams.width = this.dialogConfig.width;
        layoutParams.height = this.dialogConfig.height;
        // Drag-to-dismiss is attached only in portrait; in landscape any earlier listener is
        // removed.
        if (this.dialogConfig.isPortraitScreen) {
            view.setOnTouchListener(this.touchListener);
        } else {
            view.setOnTouchListener(null);
        }
    }

    public BottomDialogConfig getDialogConfig() {
        return this.dialogConfig;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        View view = getView();
        if (view != null) {
            // Re-applies the dimensions and drag handling after a rotation; with no view there is
            // nothing to resize.
            initView(view);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        CloudBottomDialog cloudBottomDialog = new CloudBottomDialog(requireContext());
        // Key events reach onKey through a weak wrapper, so the dialog does not hold the fragment
        // strongly.
        cloudBottomDialog.setOnKeyListener(new WeakKeyListener(this));
        return cloudBottomDialog;
    }

    // Replaces DialogFragment's listeners with weakly referencing ones to avoid leaking the fragment
    @Override
    @NonNull
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle bundle) {
        boolean z;
        // Looks for fields named mOnCancelListener and mOnDismissListener in the class two levels
        // above the runtime class, which is DialogFragment for a direct subclass of this one. If
        // the lookup fails, the fallback below runs.
        Class<?> superclass = getClass().getSuperclass();
        if (superclass != null) {
            try {
                Class<?> superclass2 = superclass.getSuperclass();
                if (superclass2 != null) {
                    Field declaredField = superclass2.getDeclaredField("mOnCancelListener");
                    declaredField.setAccessible(true);
                    declaredField.set(this, new WeakCancelListener(this));
                    Field declaredField2 = superclass2.getDeclaredField("mOnDismissListener");
                    declaredField2.setAccessible(true);
                    declaredField2.set(this, new WeakDismissListener(this));
                    Log.d("CloudWeakDialogFragment", "replace super field success");
                    z = true;
                } else {
                    z = false;
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e("CloudWeakDialogFragment", LogTextBuilderUtils.newLogBuilder("replace super field error ").append(e.toString()).toString());
                z = false;
            }
        } else {
            z = false;
        }
        // The fallback runs after the super call, so it acts on whatever dialog that call has
        // prepared; if there is no dialog, nothing is replaced.
        LayoutInflater layoutInflaterOnGetLayoutInflater = super.onGetLayoutInflater(bundle);
        if (!z) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Log.d("CloudWeakDialogFragment", "replace super field from dialog");
                dialog.setOnDismissListener(new WeakDismissListener(this));
                dialog.setOnCancelListener(new WeakCancelListener(this));
            }
        }
        return layoutInflaterOnGetLayoutInflater;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Must come before initView, which casts this background to GradientDrawable to set its
        // corner radii.
        view.setBackgroundResource(R.drawable.cloudkit_bottom_dialog_default_bg);
        Dialog dialog = getDialog();
        if (dialog != null) {
            CloudScreeUtils.setupBottomDialogNavigationBar(dialog.getWindow(), view);
        }
        initView(view);
    }

    /**
     * By default no key is handled, so the dialog's normal key handling applies; subclasses
     * override this to consume keys.
     */
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        return false;
    }
}
