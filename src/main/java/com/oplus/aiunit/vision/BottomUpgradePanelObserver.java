/*
 * Observer for an upgrade panel fragment whose reaction to each change depends on the type code
 * fixed at construction. Type 0 just dismisses the panel. Type 1 reads the value as a fragment
 * class name and swaps that fragment into the panel's dialog container. Any other code reads the
 * value as a payment result, shows a success or failure toast, dismisses the panel and passes the
 * result to the builder's callback.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libpay.upgrade.CloudUpgradeDialogBuilder;
import com.heytap.cloudkit.libpay.upgrade.ui.CloudBottomUpgradePanelFragment;

import java.util.Objects;

public final class BottomUpgradePanelObserver implements Observer {

    public final int type;

    public final CloudBottomUpgradePanelFragment panelFragment;

    public BottomUpgradePanelObserver(CloudBottomUpgradePanelFragment fragment, int type) {
        this.type = type;
        this.panelFragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0: {
                CloudBottomUpgradePanelFragment dialogFragment = this.panelFragment;
                dialogFragment.dismiss();
                break;
            }
            case 1: {
                CloudBottomUpgradePanelFragment parent = this.panelFragment;
                String fragmentClassName = (String) obj;
                Context context = parent.getContext();
                // A detached fragment has no context, and a null or empty name cannot be
                // instantiated, so either case leaves the panel unchanged.
                if (context != null && !TextUtils.isEmpty(fragmentClassName)) {
                    FragmentManager childFragmentManager = parent.getChildFragmentManager();
                    Fragment fragment = childFragmentManager.getFragmentFactory()
                            .instantiate(context.getClassLoader(), fragmentClassName);
                    // The class name also serves as the fragment tag; commitAllowingStateLoss lets
                    // the swap run after state is saved, though the change may be lost on restore.
                    childFragmentManager.beginTransaction()
                            .replace(com.heytap.cloudkit.libpay.R.id.dialog_container, fragment, fragmentClassName)
                            .commitAllowingStateLoss();
                }
                break;
            }
            default: {
                CloudBottomUpgradePanelFragment parent = this.panelFragment;
                Boolean paySuccess = (Boolean) obj;
                Objects.requireNonNull(parent);
                CloudKitLogUtil.i("CloudBottomUpgradePanelFragment", "pay result " + paySuccess);
                Toast.makeText(parent.getContext(),
                        paySuccess.booleanValue() ? com.heytap.cloudkit.libpay.R.string.cloudkit_pay_success
                                : com.heytap.cloudkit.libpay.R.string.cloudkit_pay_fail, Toast.LENGTH_SHORT).show();
                parent.dismiss();
                CloudUpgradeDialogBuilder builder = parent.dialogBuilder;
                // Runs after dismiss, with the same result; a missing builder or callback is
                // skipped.
                if (builder != null && builder.getResultCallback() != null) {
                    parent.dialogBuilder.getResultCallback().onResult(paySuccess);
                }
                break;
            }
        }
    }
}
