/*
 * Provides a front for showing item details: each instance forwards hide, show, reload,
 * configuration and close-listener calls to a DetailsDialogHelper. Static helpers map a detail key
 * to its localized label and run reverse geocoding for the location row. A single address resolver
 * is shared by all instances. It is created on first use, its pending request is cancelled by each
 * new request, and it is destroyed by pause.
 */
package com.oplus.gallery.business_lib.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;

import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.model.data.base.MediaDetails;
import com.oplus.gallery.business_lib.model.data.location.api.DetailsAddressResolver;

public class DetailsHelper {
    public DetailsViewContainer container;
    /**
     * Static, so at most one resolver exists at a time, and a request from any instance cancels
     * another instance's pending lookup.
     */
    public static DetailsAddressResolver addressResolver;

    public interface CloseListener {
        void onClose(boolean closed);
    }

    public interface DetailsViewContainer {
        void dismiss();

        void onConfigurationChanged(Configuration configuration);

        void reloadDetails();

        void setCloseListener(CloseListener closeListener);

        void show();
    }

    /**
     * The container is always a DetailsDialogHelper, so every public method below is a straight
     * delegation to it.
     */
    public DetailsHelper(BaseActivity baseActivity, MediaDetails mediaDetails, Uri uri) {
        this.container = new DetailsDialogHelper(baseActivity, mediaDetails, uri);
    }

    /**
     * Keys 1 to 4 and 108 are checked first, then 8 to 13, then 100 to 106. Any other key, for
     * example 7, passes through both switches and ends with the "Unknown key" text built together
     * with its number.
     */
    public static String getDetailsName(Context context, int key) {
        if (key != 1) {
            if (key != 2) {
                if (key != 3) {
                    if (key != 4) {
                        if (key != 108) {
                            switch (key) {
                                case 8:
                                    return context.getString(R.string.base_details_duration);
                                case 9:
                                    return context.getString(R.string.base_details_mimetype);
                                case 10:
                                    return context.getString(R.string.base_details_width_height);
                                case 11:
                                    return context.getString(R.string.base_details_file_size);
                                case 12:
                                    return context.getString(R.string.base_details_file_number);
                                case 13:
                                    return context.getString(R.string.base_details_hdr_format);
                                default:
                                    switch (key) {
                                        case 100:
                                            return context.getString(R.string.base_details_path);
                                        case 101:
                                            return context.getString(R.string.base_details_model);
                                        case 102:
                                            return context.getString(R.string.base_details_focal_length);
                                        case 103:
                                            return context.getString(R.string.base_details_aperture);
                                        case 104:
                                            return context.getString(R.string.base_details_iso);
                                        case 105:
                                            return context.getString(R.string.base_details_flash);
                                        case 106:
                                            return context.getString(R.string.base_details_white_balance);
                                        default:
                                            return TextFormatter.concatStringInt("Unknown key", key);
                                    }
                            }
                        } else {
                            return context.getString(R.string.base_details_exposure_time);
                        }
                    } else {
                        return context.getString(R.string.base_details_location);
                    }
                } else {
                    return context.getString(R.string.base_details_time);
                }
            } else {
                return context.getString(R.string.base_details_description);
            }
        } else {
            return context.getString(R.string.base_details_title);
        }
    }

    /**
     * Cancels any lookup in progress and destroys the resolver. Nulling the field makes the next
     * resolveAddress call create a fresh one, and calling pause when there is no resolver does
     * nothing.
     */
    public static void pause() {
        if (addressResolver != null) {
            addressResolver.cancel();
            addressResolver.destroy();
            addressResolver = null;
        }
    }

    public static String resolveAddress(Context context, double[] latLong, DetailsAddressResolver.AddressResolvingListener addressResolvingListener) {
        // The resolver is created with the first caller's context and then reused for later
        // requests.
        if (addressResolver == null) {
            addressResolver = new DetailsAddressResolver(context);
        } else {
            // A reused resolver first drops its previous request and rechecks the geocoder locale,
            // which may have changed since the last lookup.
            addressResolver.cancel();
            addressResolver.checkGeocoderLocale();
        }
        // Returns the resolver's immediate text for the location row, while the listener receives
        // the result of the lookup.
        return addressResolver.resolveAddress(latLong, addressResolvingListener);
    }

    /**
     * Dismisses the dialog by forwarding to the container.
     */
    public void hide() {
        this.container.dismiss();
    }

    public void onConfigurationChanged(Configuration configuration) {
        this.container.onConfigurationChanged(configuration);
    }

    public void reloadDetails() {
        this.container.reloadDetails();
    }

    public void setCloseListener(CloseListener closeListener) {
        this.container.setCloseListener(closeListener);
    }

    public void show() {
        this.container.show();
    }
}
