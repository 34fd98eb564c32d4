/*
 * Builds a horizontally scrolling row of chips, one per space package, and keeps one of them
 * selected. bind fills the row and then clicks the first chip in code. Every chip sends its clicks
 * to onClick, which moves the selection state and reports the chip and its index to the registered
 * listener. selectedTab is the shared state that tells a first selection apart from a change.
 */
package com.heytap.cloudkit.libpay.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.heytap.cloudkit.libcommon.utils.CloudScreeUtils;
import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;

import java.util.List;

public class CloudUpgradeTabLayout extends HorizontalScrollView implements View.OnClickListener {
    public LinearLayoutCompat tabContainer;
    public OnTabItemClickListener tabItemClickListener;
    /**
     * The chip currently selected; null before the first selection after each bind.
     */
    public View selectedTab = null;

    public interface OnTabItemClickListener {
        void onTabChecked(View view, int i);
    }

    public CloudUpgradeTabLayout(@NonNull Context context) {
        this(context, null);
        // this(context, null) already builds a container; this second call removes it and adds a
        // new one, so one container remains.
        setupTabContainer();
    }

    public CloudUpgradeTabLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setupTabContainer();
    }

    public final void setupTabContainer() {
        this.tabContainer = new LinearLayoutCompat(getContext());
        // Horizontal row, with the 8dp divider drawn only between chips (SHOW_DIVIDER_MIDDLE) and
        // not at the ends.
        this.tabContainer.setOrientation(0);
        this.tabContainer.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cloudkit_divider_8dp));
        this.tabContainer.setShowDividers(2);
        removeAllViews();
        addView(this.tabContainer);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    public void bind(List<CloudUpgradeSpaceResponse.SpacePackageList> list) {
        this.tabContainer.removeAllViews();
        // More than three packages get narrower chips: four packages give 72dp each, three give
        // 98dp each.
        int size = list.size() > 3 ? 72 : 98;
        for (int i = 0; i < list.size(); i++) {
            CloudUpgradeSpaceResponse.SpacePackageList spacePackageList = list.get(i);
            CloudUpgradeChip cloudUpgradeChip = new CloudUpgradeChip(getContext());
            cloudUpgradeChip.setId(View.generateViewId());
            cloudUpgradeChip.setText(spacePackageList.getName());
            cloudUpgradeChip.setLayoutParams(new ViewGroup.LayoutParams(CloudScreeUtils.dp2px(getContext(), size), -1));
            cloudUpgradeChip.setOnClickListener(this);
            this.tabContainer.addView(cloudUpgradeChip);
        }
        // Clearing the selection makes the click below count as an initial selection; the list
        // needs at least one entry, because child 0 is clicked.
        this.selectedTab = null;
        this.tabContainer.getChildAt(0).callOnClick();
    }

    @Override
    public void onClick(View view) {
        // Tapping the chip that is already selected changes nothing and does not notify the
        // listener.
        if (view == this.selectedTab) {
            return;
        }
        // The first selection passes false as the second flag; later changes pass true both to the
        // newly selected chip and to the chip being deselected.
        if (this.selectedTab == null) {
            ((CloudUpgradeChip) view).setSelected(true, false);
        } else {
            ((CloudUpgradeChip) view).setSelected(true, true);
            ((CloudUpgradeChip) this.selectedTab).setSelected(false, true);
        }
        this.selectedTab = view;
        if (this.tabItemClickListener != null) {
            this.tabItemClickListener.onTabChecked(view, this.tabContainer.indexOfChild(view));
        }
    }

    public void setOnTabItemClickListener(OnTabItemClickListener onTabItemClickListener) {
        this.tabItemClickListener = onTabItemClickListener;
    }
}
