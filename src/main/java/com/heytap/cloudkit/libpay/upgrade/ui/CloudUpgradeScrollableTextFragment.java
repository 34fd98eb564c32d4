/*
 * Shows a dialog with a toolbar title and a block of text inside a scroll area of fixed height.
 * newInstance puts the height, title and text into the fragment arguments. onCreate reads the
 * height, and onViewCreated applies it to the scroll area and then fills the title and text from
 * the same arguments. If there are no arguments, the dialog dismisses itself.
 */
package com.heytap.cloudkit.libpay.upgrade.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.widget.CloudUpgradeToolbar;
import com.heytap.cloudkit.libpay.widget.CloudWeakDialogFragment;
import com.oplus.aiunit.vision.ViewClickDispatcher;

/**
 * Dialog with a title and scrollable description text
 */
public class CloudUpgradeScrollableTextFragment extends CloudWeakDialogFragment {

    /**
     * TAG of this fragment
     */
    public static final String TAG = "CloudUpgradeScrollableTextFragment";

    /**
     * Show view content for pay ways
     */
    public static final int TYPE_PAY_WAY = 0;
    /**
     * Show view content for pay rule
     */
    public static final int TYPE_PAY_RULE = 1;

    public TextView tipsView;
    public CloudUpgradeToolbar toolbar;
    /**
     * Height in pixels for the scroll area, as LayoutParams.height takes it. It stays 0 when the
     * arguments don't carry one.
     */
    public int dialogHeight;

    /**
     * Create a new instance of fragment.
     *
     * @param dialogHeight the height of dialog for content.
     * @param title        the text used to toolbar title.
     * @param tips         the text used to dialog content.
     */
    public static CloudUpgradeScrollableTextFragment newInstance(int dialogHeight, String title, String tips) {
        // The values go into the arguments rather than fields so they come back when the system
        // re-creates the fragment.
        Bundle args = new Bundle();
        args.putInt("dialog_height", dialogHeight);
        args.putString("WAY_TITLE", title);
        args.putString("WAY_CONTENT", tips);
        CloudUpgradeScrollableTextFragment fragment = new CloudUpgradeScrollableTextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (null != args) {
            dialogHeight = args.getInt("dialog_height", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloudkit_upgrade_tips, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View contentView = view.findViewById(R.id.sv_content);
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        // The height is assigned in place on the scroll area's params, so the area gets exactly
        // dialogHeight, which is 0 when no height was passed.
        if (null != contentParams) {
            contentParams.height = dialogHeight;
        }

        toolbar = (CloudUpgradeToolbar) view.findViewById(R.id.tl_upgrade_toolbar);
        tipsView = (TextView) view.findViewById(R.id.tv_upgrade_tips_content);
        toolbar.setOnBackPressed(new ViewClickDispatcher(this, 6));
        Bundle bundle = getArguments();
        // Without arguments there is no text to show, so the dialog closes. The scroll height
        // above has already been applied from the 0 default by this point.
        if (null == bundle) {
            dismiss();
            return;
        }
        String title = bundle.getString("WAY_TITLE", "");
        String tips = bundle.getString("WAY_CONTENT", "");
        // An empty or missing title or text leaves whatever the toolbar and layout show by
        // default, since getString falls back to "".
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        if (!TextUtils.isEmpty(tips)) {
            tipsView.setText(tips);
        }
    }

}
