/*
 * Builds the text rows for a media item's detail dialog and serves as the DetailsViewContainer
 * that DetailsHelper drives. DetailsAdapter turns each MediaDetails entry into a "name :value"
 * string, using DetailsHelper.getDetailsName for the label and per-key formatting for the value.
 * It can either serve those strings to a list or inflate them as rows into the container after
 * headerView. The location entry is handed to the shared address resolver, whose callback is moved
 * onto mainHandler. show, onConfigurationChanged and reloadDetails all start the same coroutine on
 * scope, and dismiss detaches the listeners from the PanelDialog and releases it.
 */
package com.oplus.gallery.business_lib.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.aiunit.vision.DeferredTaskRunnable;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.model.data.base.MediaDetails;
import com.oplus.gallery.business_lib.model.data.location.api.ConfigAddress;
import com.oplus.gallery.business_lib.model.data.location.api.DetailsAddressResolver;
import com.oplus.gallery.foundation.exif.raw.ExifUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.standard_lib.app.ViewModelScope;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog;

import java.util.ArrayList;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public class DetailsDialogHelper implements DetailsHelper.DetailsViewContainer {
    public static final String DETAIL_VIEW_SEPARATOR_CHARSET = "";
    public final BaseActivity activity;
    public DetailsAdapter adapter;
    public LinearLayout container;
    public DetailsHelper.CloseListener closeListener;
    public MediaDetails details;
    public View headerView;
    public View placeholderView;
    public PanelDialog dialog;
    public final Handler mainHandler;
    public CoroutineScope scope = new ViewModelScope();
    public COUIToolbar toolbar;

    /**
     * Row source for the details dialog. Its items list holds the formatted lines in the order the
     * MediaDetails iteration yields them, with the title and location entries left out.
     */
    public class DetailsAdapter extends BaseAdapter implements DetailsAddressResolver.AddressResolvingListener {
        /**
         * Stays -1 when the details have no key 4 entry. Otherwise it is the items position the
         * location line would take, which is the count of lines added before that entry.
         */
        public int addressIndex;
        public final ArrayList<String> items;

        /** The helper that shows this adapter's dialog. */
        public DetailsDialogHelper getDialogHelper() {
            return DetailsDialogHelper.this;
        }

        public DetailsAdapter(MediaDetails mediaDetails) {
            // The list is sized to the number of detail entries, which is an upper bound because
            // key 1 and key 4 add no line.
            this.items = new ArrayList<>(mediaDetails.size());
            this.addressIndex = -1;
            Context context = DetailsDialogHelper.this.activity;
            for (Map.Entry<Integer, Object> entry : mediaDetails) {
                // Key 1, which getDetailsName labels as the title, gets no row at all.
                if (entry.getKey().intValue() == 1) {
                } else {
                    String str = null;
                    switch (entry.getKey().intValue()) {
                        case 4:
                            double[] latLong = (double[]) entry.getValue();
                            // Records the index before anything is added, so the resolved address
                            // can later go into the slot that follows the lines already built.
                            this.addressIndex = this.items.size();
                            str = DetailsHelper.resolveAddress(DetailsDialogHelper.this.activity, latLong, this);
                            break;
                        case 10:
                            // Key 10 holds a String value; the pixel-unit string from resources is
                            // appended after it.
                            str = LogMessageBuilder.newBuilderWithPair((String) entry.getValue(), " ").append(context.getString(R.string.base_details_pixel_unit)).toString();
                            break;
                        case 11:
                            str = FilePathUtils.getUnitValue(context, (Long) entry.getValue());
                            break;
                        case 100:
                            // Key 100 is a path, which is rewritten according to whether the
                            // "is_tablet" config ability is set, defaulting to false.
                            str = OplusEnvironment.transformPath(entry.getValue().toString(), ConfigAbilityWrapper.getBoolean("is_tablet", false, false));
                            break;
                        case 103:
                            // Keys 103, 104 and 108 must carry String values, because the casts
                            // throw ClassCastException for any other type.
                            str = ExifUtils.getFNumber((String) entry.getValue(), "f");
                            break;
                        case 104:
                            str = ExifUtils.getIsoSpeedRating((String) entry.getValue(), false);
                            break;
                        case 105:
                            // Key 105 must hold a MediaDetails.FlashState; the on or off label
                            // depends only on isFlashFired.
                            if (((MediaDetails.FlashState) entry.getValue()).isFlashFired()) {
                                str = context.getString(R.string.base_details_flash_on);
                                break;
                            } else {
                                str = context.getString(R.string.base_details_flash_off);
                                break;
                            }
                        case 106:
                            // A null white-balance value counts as "0". For example, the value 1
                            // gives "1" and shows the manual label, while 0, null or any other
                            // value shows auto.
                            String string = entry.getValue() != null ? entry.getValue().toString() : "0";
                            if ("1".equals(string)) {
                                str = context.getString(R.string.base_details_manual);
                                break;
                            } else {
                                str = context.getString(R.string.base_details_auto);
                                break;
                            }
                        case 108:
                            str = ExifUtils.getExposureTime((String) entry.getValue());
                            break;
                        default:
                            Object value = entry.getValue();
                            // A null value is logged with the key's label and leaves str null, so
                            // String.format below writes the text "null" into the line.
                            if (value == null) {
                                GLog.w("%s's value is Null", DetailsHelper.getDetailsName(context, entry.getKey().intValue()));
                                break;
                            } else {
                                str = value.toString();
                                break;
                            }
                    }
                    String str2 = mediaDetails.hasUnit(entry.getKey().intValue()) ? String.format("%s :%s %s", DetailsHelper.getDetailsName(context, entry.getKey().intValue()), str, context.getString(mediaDetails.getUnit(entry.getKey().intValue()))) : String.format("%s :%s", DetailsHelper.getDetailsName(context, entry.getKey().intValue()), str);
                    // The address line is added once it has been resolved asynchronously
                    if (entry.getKey().intValue() != 4) {
                        this.items.add(str2);
                    }
                }
            }
        }

        /**
         * The count is the number of built lines, not the number of MediaDetails entries, because
         * skipped keys are excluded.
         */
        @Override // android.widget.Adapter
        public int getCount() {
            return this.items.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            return DetailsDialogHelper.this.details.getDetail(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.BaseAdapter, android.widget.Adapter
        public View getView(int position, View view, ViewGroup viewGroup) {
            TextView textView;
            // Reuses the recycled view when there is one and only inflates base_details for a new
            // row; any recycled view must be a TextView.
            if (view == null) {
                textView = (TextView) LayoutInflater.from(DetailsDialogHelper.this.activity).inflate(R.layout.base_details, viewGroup, false);
            } else {
                textView = (TextView) view;
            }
            textView.setText(this.items.get(position));
            return textView;
        }

        /**
         * Rebuilds the container from scratch, so calling it again after items change does not
         * leave duplicate rows. headerView always comes first. Both container and headerView must
         * already be set.
         */
        public void populateViews() {
            DetailsDialogHelper.this.container.removeAllViews();
            DetailsDialogHelper.this.container.addView(DetailsDialogHelper.this.headerView);
            int size = this.items.size();
            for (int i = 0; i < size; i++) {
                View inflate = LayoutInflater.from(DetailsDialogHelper.this.activity).inflate(R.layout.base_details_tab_item, null, false);
                TextView textView = (TextView) inflate.findViewById(R.id.details_tablerow_right);
                TextView textView2 = (TextView) inflate.findViewById(R.id.details_tablerow_left);
                TextView textView3 = (TextView) inflate.findViewById(R.id.details_tablerow_separator);
                // Split each "name :value" line at the ':' character
                int indexOf = this.items.get(i).indexOf(58);
                // The label before the first ':' is trimmed, but the value after it is kept as is.
                // For example, "ISO :100" gives the label "ISO" and the value "100".
                textView2.setText(this.items.get(i).substring(0, indexOf).trim());
                textView3.setText(DetailsDialogHelper.DETAIL_VIEW_SEPARATOR_CHARSET);
                textView.setText(this.items.get(i).substring(indexOf + 1));
                // Only the last row hides its divider line, so dividers appear only between rows.
                if (i == this.items.size() - 1) {
                    inflate.findViewById(R.id.divider_line).setVisibility(View.GONE);
                }
                DetailsDialogHelper.this.container.addView(inflate);
            }
        }

        @Override // android.widget.BaseAdapter, android.widget.ListAdapter
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override // android.widget.BaseAdapter, android.widget.ListAdapter
        public boolean isEnabled(int position) {
            return false;
        }

        @Override // com.oplus.gallery.business_lib.model.data.location.api.DetailsAddressResolver.AddressResolvingListener
        public void onAddressAvailable(String str, ConfigAddress configAddress) {
            // Null, empty or whitespace-only addresses are dropped, so the location line is only
            // added for a real address.
            if (str == null || str.trim().length() <= 0) {
                return;
            }
            // The update is posted to the main-looper handler so that it runs on the main thread.
            DetailsDialogHelper.this.mainHandler.post(new DeferredTaskRunnable(this, str, 6));
        }
    }

    /**
     * Only stores its arguments; the dialog and views are created later, when reloadDetails runs.
     */
    public DetailsDialogHelper(BaseActivity baseActivity, MediaDetails mediaDetails, Uri uri) {
        this.activity = baseActivity;
        this.details = mediaDetails;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override // com.oplus.gallery.business_lib.ui.dialog.DetailsHelper.DetailsViewContainer
    public void dismiss() {
        // Clearing the listeners before dismissing means this dismissal does not call them back.
        PanelDialog panelDialog = this.dialog;
        if (panelDialog != null) {
            panelDialog.setOnDismissListener((PanelDialog.OnDismissListener) null);
            this.dialog.setOnCreateDialogListener(null);
            this.dialog.dismiss();
            // Dropping the reference makes a second dismiss call do nothing.
            this.dialog = null;
        }
    }

    @Override // com.oplus.gallery.business_lib.ui.dialog.DetailsHelper.DetailsViewContainer
    public void onConfigurationChanged(Configuration configuration) {
        // A configuration change rebuilds the details by running the same reload as show.
        reloadDetails();
    }

    @Override // com.oplus.gallery.business_lib.ui.dialog.DetailsHelper.DetailsViewContainer
    public void reloadDetails() {
        // The coroutine runs in this helper's own ViewModelScope, with the default context and the
        // default start mode.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IdleTrimTask(this, 2));
    }

    @Override // com.oplus.gallery.business_lib.ui.dialog.DetailsHelper.DetailsViewContainer
    public void setCloseListener(DetailsHelper.CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override // com.oplus.gallery.business_lib.ui.dialog.DetailsHelper.DetailsViewContainer
    public void show() {
        reloadDetails();
        PanelDialog panelDialog = this.dialog;
        // The window flag is cleared only when a dialog already exists and has a window, so show
        // does not fail before the first reload has created the dialog.
        if (panelDialog != null && panelDialog.getWindow() != null) {
            this.dialog.getWindow().clearFlags(131072);
        }
    }
}
