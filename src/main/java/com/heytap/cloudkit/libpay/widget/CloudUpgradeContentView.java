/*
 * Lays out a horizontal row of package cards with 8dp dividers and marks one card at a time as
 * selected by fading in its stroked background. bind clears the row and inflates one card per
 * SpacePackageInfoList entry. It fills each card's texts and visibilities, makes this view the
 * card's click listener, then clicks the first card so a selection always exists after a non-empty
 * bind. onClick cross-fades the old and new backgrounds and ignores further clicks until the
 * fade-in ends. It reports the child index together with the list entry at that index. themeColor
 * is read only during bind, so setThemeColor has to be called before bind to take effect.
 */
package com.heytap.cloudkit.libpay.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.heytap.cloudkit.libcommon.utils.CloudScreeUtils;
import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudUpgradeSpaceResponse;

import java.util.List;

public class CloudUpgradeContentView extends LinearLayoutCompat implements View.OnClickListener {

    public interface OnUpgradeContentSelectedListener {
        void onItemSelected(View view, int position,
                CloudUpgradeSpaceResponse.SpacePackageInfoList spacePackageInfoList);
    }

    public final PathInterpolator interpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);
    /**
     * Stroke width of the selection outline, 2dp converted to pixels once in the constructor.
     */
    public int strokeWidth;
    /**
     * The card whose selection background is shown; null before the first selection and after bind
     * or setCount(0) clears the row.
     */
    public View selectedView;
    public OnUpgradeContentSelectedListener selectedListener;
    public int themeColor;
    /**
     * Kept from the last bind; onClick indexes it by child position, so its order must match the
     * card order.
     */
    public List<CloudUpgradeSpaceResponse.SpacePackageInfoList> spacePackageInfos;

    /**
     * False while a cross-fade is running, so clicks during the 430ms transition are ignored.
     */
    public boolean selectable;

    public CloudUpgradeContentView(@NonNull Context context) {
        this(context, null);
    }

    public CloudUpgradeContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudUpgradeContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.cloudkit_divider_8dp));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        strokeWidth = CloudScreeUtils.dp2px(getContext(), 2);
    }

    public void bind(CloudUpgradeSpaceResponse.SpacePackageList spacePackageInfo) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The list comes straight from the argument and is kept for onClick lookups.
        spacePackageInfos = spacePackageInfo.getSpacePackageInfoList();
        int width;
        // More than two packages gives 148dp cards; one or two packages give 152dp cards.
        if (spacePackageInfos.size() > 2) {
            width = CloudScreeUtils.dp2px(getContext(), 148);
        } else {
            width = CloudScreeUtils.dp2px(getContext(), 152);
        }
        int padding = CloudScreeUtils.dp2px(getContext(), 24);
        setPadding(padding, 0, padding, 0);
        for (int idx = 0; idx < spacePackageInfos.size(); idx++) {
            CloudUpgradeSpaceResponse.SpacePackageInfoList info = spacePackageInfos.get(idx);
            View itemView = inflater.inflate(R.layout.cloudkit_upgrade_item_content, this, false);
            // Gives each card a fresh id, since every card is inflated from the same layout.
            itemView.setId(View.generateViewId());
            // 存空间
            TextView title = itemView.findViewById(R.id.tv_content_title);
            // 单位
            TextView unit = itemView.findViewById(R.id.tv_content_unit);
            // 现价
            TextView realAmount = itemView.findViewById(R.id.tv_content_real_amount);
            // 原价
            TextView originAmount = itemView.findViewById(R.id.tv_content_origin_amount);
            // 权益文案
            TextView desc = itemView.findViewById(R.id.tv_content_desc);
            desc.setTextColor(themeColor);
            // 角标
            TextView mark = itemView.findViewById(R.id.tv_content_mark);
            // Marks the original price to be drawn struck through; it is shown only when the
            // package has a discount.
            originAmount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            CloudUpgradeSpaceResponse.PackageInfo packageInfo = info.getPackageInfo();
            title.setText(packageInfo.getPackageDescribe().getHeadTitle());
            unit.setText(packageInfo.getCurrencySymbol());
            CloudUpgradeSpaceResponse.CornerMarkInfo cornerMarkInfo = info.getCornerMarkInfo();
            if (cornerMarkInfo != null && cornerMarkInfo.isShowCornerMark()) {
                mark.setVisibility(View.VISIBLE);
                mark.setText(cornerMarkInfo.getCornerMarkName());
            } else {
                mark.setVisibility(View.GONE);
                mark.setText("");
            }
            // Converting to float before dividing keeps the fraction; for example, 1990 becomes
            // "19.90" and 600 becomes "6.00".
            String discountAmount = String.format("%.2f", (info.getDiscountAmount() * 1.0f) / 100);
            realAmount.setText(discountAmount);

            // 如果字符串超过或等于5个，需要调整字体大小
            if (discountAmount.length() >= 5) {
                // Converted to pixels here, which is why the sizes are applied with
                // COMPLEX_UNIT_PX.
                int largeFontSize = CloudScreeUtils.dp2px(getContext(), 22);
                int smallFontSize = CloudScreeUtils.dp2px(getContext(), 10);
                realAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeFontSize);
                unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFontSize);
            }

            if (info.isHasDiscount()) {
                originAmount.setVisibility(View.VISIBLE);
                originAmount.setText(packageInfo.getRemark());
            } else {
                originAmount.setVisibility(View.GONE);
            }

            CloudUpgradeSpaceResponse.IdentityRightsInfo identityRightsInfo = info.getIdentityRightsInfo();
            if (identityRightsInfo != null && identityRightsInfo.isHasIdentityRights()) {
                desc.setText(identityRightsInfo.getIdentityRightsRemark());
                desc.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the description still takes its space in the
                // card.
                desc.setVisibility(View.INVISIBLE);
            }

            // Each card gets its own outline drawable in themeColor with a transparent fill;
            // selection is then shown by changing this view's alpha.
            View selectedBg = itemView.findViewById(R.id.v_selected_bg);
            int radius = CloudScreeUtils.dp2px(getContext(), 8);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(radius);
            drawable.setStroke(strokeWidth, themeColor);
            drawable.setColor(Color.TRANSPARENT);
            selectedBg.setBackground(drawable);
            // 动态添加布局
            addView(itemView, width, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setOnClickListener(this);
        }
        // Clearing the selection makes the first click below take the instant branch. Resetting
        // selectable keeps that click from being blocked by a fade left over from an earlier bind.
        selectedView = null;
        selectable = true;
        if (getChildCount() > 0) {
            // Calls onClick directly, so the listener is told about position 0 without any touch.
            getChildAt(0).callOnClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the card that is already selected does nothing and sends no callback.
        if (v == selectedView) return;
        if (!selectable) return;
        if (selectedView != null) {
            selectable = false;
            // The old outline fades out over 150ms.
            selectedView.findViewById(R.id.v_selected_bg).animate()
                    .alpha(0f)
                    .setDuration(150)
                    .setInterpolator(interpolator)
                    .start();

            // The new outline waits 150ms, then fades in over 280ms, so the two fades run one
            // after the other rather than overlapping.
            v.findViewById(R.id.v_selected_bg).animate()
                    .alpha(1f)
                    .setDuration(280)
                    .setInterpolator(interpolator)
                    .setStartDelay(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Re-enables clicks only once the fade-in has finished.
                            selectable = true;
                        }
                    })
                    .start();
        } else {
            // With no previous selection, the outline is shown at once without animation.
            v.findViewById(R.id.v_selected_bg).setAlpha(1f);
        }
        if (selectedListener != null) {
            // Uses the card's child index to look up the matching entry in spacePackageInfos.
            int position = indexOfChild(v);
            selectedListener.onItemSelected(v, position, spacePackageInfos.get(position));
        }
        selectedView = v;
    }

    /** The number of package lists (one per tab); with none, no cards are left. */
    public int count;

    /**
     * Zero removes every card and clears selectedView; other values are only stored, and the cards
     * are left as they are.
     */
    public void setCount(int count) {
        this.count = count;
        if (count == 0) {
            removeAllViews();
            selectedView = null;
        }
    }

    /**
     * Stored only; existing cards keep their colours until the next bind.
     */
    public void setThemeColor(int color) {
        this.themeColor = color;
    }

    /**
     * May be null; onClick checks for a listener before reporting a selection.
     */
    public void setUpgradeContentSelectedListener(OnUpgradeContentSelectedListener listener) {
        this.selectedListener = listener;
    }
}
