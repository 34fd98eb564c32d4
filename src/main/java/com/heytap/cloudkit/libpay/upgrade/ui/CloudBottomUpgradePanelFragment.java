/*
 * Shows the upgrade flow as a cancelable bottom dialog that holds one child fragment at a time. It
 * owns the view model; the child fragments look it up through their parent, so all pages share one
 * state. When the view model posts a class name, the matching child is shown and the others are
 * hidden. When it posts a dismiss signal, the dialog closes. The back key is routed to the view
 * model. All three show methods do nothing unless the configured region is supported.
 */
package com.heytap.cloudkit.libpay.upgrade.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.CloudUpgradeDialogBuilder;
import com.heytap.cloudkit.libpay.upgrade.viewmodel.CloudUpgradeViewModel;
import com.heytap.cloudkit.libpay.widget.CloudWeakDialogFragment;

/**
 * @Describe 底部提升空间容量面板
 */
public class CloudBottomUpgradePanelFragment extends CloudWeakDialogFragment {

    /**
     * 空参构造函数是必要的
     */
    public CloudBottomUpgradePanelFragment() {
    }

    /**
     * Scoped to this fragment, so the child pages that request it from their parent receive this
     * same instance.
     */
    public CloudUpgradeViewModel viewModel;
    /**
     * Supplies the theme color attribute, the recommend response and the module that onCreate
     * copies into the view model.
     */
    public CloudUpgradeDialogBuilder dialogBuilder;

    /**
     * Must be called before onCreate runs. If the system recreates the fragment through the empty
     * constructor, the builder is null and the view model is not given these values.
     */
    public void setUpgradeDialogBuilder(CloudUpgradeDialogBuilder builder) {
        dialogBuilder = builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);

        // The values are copied only when a builder is present.
        viewModel = new ViewModelProvider(this).get(CloudUpgradeViewModel.class);
        if (dialogBuilder != null) {
            viewModel.setThemeColorAttr(dialogBuilder.getThemeColorAttr());
            viewModel.setRecommendUpgradeResponse(dialogBuilder.getUpgradeResponse());
            viewModel.setModule(dialogBuilder.getModule());
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloudkit_bottom_dialog_fragment, container, false);
    }

    /**
     * A dialog key listener receives both the down and the up event of one press. Only the up
     * event reaches the view model, whose return value decides whether back is consumed.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }
            return viewModel.onBackPressed();
        }
        // Keys other than back get the base dialog handling.
        return super.onKey(dialog, keyCode, event);
    }

    @SuppressWarnings({"Convert2Lambda", "unused"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 销毁
        viewModel.getDialogDismissLiveData().observe(getViewLifecycleOwner(), dismiss -> dismissAllowingStateLoss());
        // 切换页面
        viewModel.getFragmentClassNameLiveData().observe(getViewLifecycleOwner(), className -> initFragment());
        viewModel.getPayResultLiveData().observe(getViewLifecycleOwner(), payResult -> {
        });
        // Called only after the observers are registered, so whatever this sets is delivered to
        // them.
        viewModel.initFragment();
    }

    public static final int DEFAULT_STATE = 0;

    /**
     * 隐藏全部、显示某个
     */
    private void initFragment() {
        // The class name is also used as the fragment tag. A page shown before is found again and
        // reused, so it keeps its state; a new page is created through the FragmentFactory and
        // added under that tag. For example, returning to the recommend page shows its existing
        // instance and hides the other page.
        String className = viewModel.getFragmentClassNameLiveData().getValue();
        Fragment interFragment = getChildFragmentManager().findFragmentByTag(className);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (interFragment != null) {
            fragmentTransaction.show(interFragment);
        } else {
            interFragment = getChildFragmentManager().getFragmentFactory()
                    .instantiate(requireContext().getClassLoader(), className);
            fragmentTransaction.add(R.id.fl_fragment_content, interFragment, className);
        }
        // commitNow runs the transaction at once, so the fragment list read below already includes
        // the page just added; without it that page could be missing and would not be kept apart
        // from the others.
        fragmentTransaction.commitNow();

        if (getChildFragmentManager().getFragments().size() > 1) {
            FragmentTransaction fragmentTransaction2 = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                if (fragment != interFragment) {
                    fragmentTransaction2.hide(fragment);
                }
            }
            // Lets the hide go through even after the state has been saved, without throwing.
            fragmentTransaction2.commitAllowingStateLoss();
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // The transaction overload returns the back stack id from the base class; 0 is returned
        // when nothing is shown.
        if (CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            return super.show(transaction, tag);
        }
        return 0;
    }

    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        // Same region check as show(), for the synchronous variant.
        if (CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            super.showNow(manager, tag);
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Same region check for the FragmentManager overload.
        if (CloudDeviceInfoUtil.isRegionSupport(CloudAppContext.getCloudConfig())) {
            super.show(manager, tag);
        }
    }

}
