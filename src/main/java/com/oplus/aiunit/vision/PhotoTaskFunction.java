/*
 * Packs several small coroutine or callback bodies into one Kotlin Function2, chosen by caseId,
 * with three captured objects whose types depend on the case. Case 0 registers an SD-card receiver
 * and case 1 registers an MTP client's receiver as exported. Case 2 writes a latitude and
 * longitude into an image and may queue a map title lookup, and case 3 stores a GPU frame in a
 * pipeline scheduler. Any other id records editor menu exposure. Every case returns null.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import com.coloros.gallery3d.app.globalbroadcast.SDCardReceiver;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.location.api.MultiLocation;
import com.oplus.gallery.business_lib.model.data.mtp.MtpClient;
import com.oplus.gallery.business_lib.timeline.data.TimelineMapTitleMaker;
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.geo.GPS;
import com.oplus.gallery.framework.editingability.pipeline.AvPipelineScheduler;
import com.oplus.gallery.framework.editingability.pipeline.GpuFrame;
import com.oplus.gallery.photoeditor.base.PhotoPreCheck;
import com.oplus.gallery.pictureeditorpage.app.preview.EditorPreviewUIController;
import com.oplus.gallery.pictureeditorpage.common.PictureEditTrackHelper;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class PhotoTaskFunction implements Function2 {
    public final int caseId;
    /**
     * first, second and third hold different types per case and are cast in invoke; a caseId that
     * does not match them throws ClassCastException.
     */
    public final Object second;
    public final Object first;
    public final Object third;

    @Override
    public final Object invoke(Object p1, Object p2) {
        int id = this.caseId;
        if (id == 0) {
            Context context = (Context) this.first;
            SDCardReceiver receiver = (SDCardReceiver) this.second;
            IntentFilter filter = (IntentFilter) this.third;
            // In every case except 2, p1 and p2 are the coroutine scope and continuation and are
            // not otherwise used.
            CoroutineScope scope = (CoroutineScope) p1;
            Continuation completion = (Continuation) p2;
            int defaultCode = SDCardReceiver.DEFAULT_CODE;
            BroadcastDispatcher.INSTANCE.registerReceiver(context, receiver, filter);
            GLog.d("SDCardReceiver", "register SDCardReceiver");
            return null;
        } else if (id != 1) {
            if (id != 2) {
                if (id != 3) {
                    EditorBaseUIController controller = (EditorPreviewUIController) this.first;
                    Uri uri = (Uri) this.second;
                    String feature = (String) this.third;
                    CoroutineScope scope = (CoroutineScope) p1;
                    Continuation completion = (Continuation) p2;
                    int repairId = EditorPreviewUIController.AI_REPAIR_ID;
                    Objects.requireNonNull(controller);
                    // A null media item leaves out photo_time and a null feature leaves out
                    // item_sub_type, so the map may be empty.
                    MediaItem mediaItem = PhotoPreCheck.getMediaItem(uri);
                    HashMap<String, String> extraMap = new HashMap<>();
                    if (mediaItem != null) {
                        extraMap.put("photo_time", Long.toString(mediaItem.getDateTakenInMs()));
                    }
                    if (feature != null) {
                        extraMap.put("item_sub_type", feature);
                    }
                    PictureEditTrackHelper.INSTANCE.addPhotoEditorMenuExposureCommon(controller.mViewExposureCount.getExposureData(extraMap));
                    return null;
                }
                AvPipelineScheduler scheduler = (AvPipelineScheduler) this.first;
                String screenFrameKey = (String) this.second;
                GpuFrame screenFrame = (GpuFrame) this.third;
                CoroutineScope scope = (CoroutineScope) p1;
                Continuation completion = (Continuation) p2;
                // The texture is saved under the key first, then the frame itself is cached under
                // the same key.
                scheduler.assetFrameAccessor.saveTexture(screenFrameKey, screenFrame.getTextureId(), screenFrame.getSize(), screenFrame.getColorSpace());
                scheduler.gpuFrames.put(screenFrameKey, screenFrame);
                return null;
            }
            TimelineMapTitleMaker.MapTitle mapTitle = (TimelineMapTitleMaker.MapTitle) this.first;
            LocalImage image = (LocalImage) this.second;
            List imageList = (List) this.third;
            // Here p1 and p2 are boxed Doubles; unboxing a null throws NullPointerException.
            Double latitude = (Double) p1;
            Double longitude = (Double) p2;
            Objects.requireNonNull(mapTitle);
            double[] address = {latitude, longitude};
            image.setLatitude(address[0]);
            image.setLongitude(address[1]);
            // Locking mapTitle keeps the address-list check and the lookup atomic against other
            // threads that hold the same lock.
            synchronized (mapTitle) {
                boolean matched = false;
                if (mapTitle.mAddressList != null) {
                    // Each entry with a matching timestamp overwrites matched, so the last such
                    // entry decides; matched is true only when this image equals the first item of
                    // imageList.
                    for (int index = 0; index < mapTitle.mAddressList.size(); index++) {
                        if (mapTitle.mAddressList.get(index).mTimestamp == image.getDateTakenInMs()) {
                            matched = image.equals(imageList.get(0));
                        }
                    }
                }
                // A lookup is queued only for valid coordinates, and then only when no addresses
                // are pending or this image matched.
                if (GPS.isLatLngValid(address) && (mapTitle.mAddressList.isEmpty() || matched)) {
                    ArrayList<MultiLocation.GeoPosition> addressList = new ArrayList<>();
                    // Truncate coordinates to six decimal places
                    double roundedLatitude = (int) (address[0] * 1E06) / 1E06;
                    // The int cast drops digits toward zero: 31.2304567 gives 31230456.7, then
                    // 31230456, then 31.230456, and -121.4737019 gives -121.473701. Valid degrees
                    // times 1E06 stay well inside int range.
                    double roundedLongitude = (int) (address[1] * 1E06) / 1E06;
                    // The constructor takes longitude before latitude.
                    MultiLocation.GeoPosition geoPosition = new MultiLocation.GeoPosition(roundedLongitude, roundedLatitude);
                    geoPosition.setTimestamp(image.getDateTakenInMs());
                    addressList.add(geoPosition);
                    mapTitle.lookupPositions(addressList);
                    // Recycles the title when its address list is empty after lookupPositions.
                    if (mapTitle.mAddressList.isEmpty()) {
                        mapTitle.recycle();
                    }
                }
                return null;
            }
        } else {
            MtpClient client = (MtpClient) this.second;
            Context context = (Context) this.first;
            IntentFilter filter = (IntentFilter) this.third;
            CoroutineScope scope = (CoroutineScope) p1;
            Continuation completion = (Continuation) p2;
            Objects.requireNonNull(client);
            // Registers the client's receiver field, not the client itself, through the exported
            // variant.
            BroadcastDispatcher.INSTANCE.registerExportedReceiver(context, client.receiver, filter);
            return null;
        }
    }

    /**
     * General constructor; the caller must pass objects whose types match what caseId casts them
     * to.
     */
    public PhotoTaskFunction(Object first, Object second, Object third, int caseId) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Fixed to case 1, the MTP receiver registration; the client goes into second and the context
     * into first.
     */
    public PhotoTaskFunction(MtpClient client, Context context, IntentFilter filter) {
        this.caseId = 1;
        this.second = client;
        this.first = context;
        this.third = filter;
    }
}
