/*
 * Converts between the sdk package's data classes and the matching classes in its config package
 * by reading each getter and passing the value to the corresponding setter. Device and
 * media-source conversions exist in both directions, while remote device content and play content
 * convert one way only. Every method logs its name, returns null for a null argument, and
 * otherwise returns a newly built object.
 */
package com.oplus.cast.service.sdk.util;

import android.util.Log;

import com.oplus.cast.service.sdk.DeviceInfo;
import com.oplus.cast.service.sdk.MediaSource;
import com.oplus.cast.service.sdk.PlayContentInfo;
import com.oplus.cast.service.sdk.RemoteDeviceContentInfo;
import com.oplus.cast.service.sdk.config.CastDevice;
import com.oplus.cast.service.sdk.config.CastMediaSource;
import com.oplus.cast.service.sdk.config.PlayInfo;
import com.oplus.cast.service.sdk.config.RemoteDeviceInfo;

public class ConvertUtil {
    private static final String TAG = "ConvertUtil";

    /**
     * Reads from the argument named destination and fills a new DeviceInfo named source. The
     * remote IP is the only pair whose names differ: getRemoteDeviceIp feeds setRemoteIp.
     * copyFromDeviceInfo copies the same eleven fields the other way, so a field added to one
     * method must also be added to the other, or it will be lost on a round trip.
     */
    public static DeviceInfo copyFromCastDevice(CastDevice destination) {
        // Logging comes before the null check, so a null argument still leaves a trace.
        Log.d(TAG, "copyFromCastDevice");
        if(null == destination) {
            return null;
        }

        DeviceInfo source = new DeviceInfo();

        source.setDeviceIp(destination.getDeviceIp());
        source.setRemoteIp(destination.getRemoteDeviceIp());
        source.setDeviceManufacturer(destination.getDeviceManufacturer());
        source.setDeviceName(destination.getDeviceName());
        source.setDevicePort(destination.getDevicePort());
        source.setSupportContext(destination.isSupportContext());
        source.setSupportMirror(destination.isSupportMirror());
        source.setUid(destination.getUid());
        source.setDeviceType(destination.getDeviceType());
        source.setDisplayID(destination.getDisplayID());
        source.setDisplayDPI(destination.getDisplayDPI());
        return source;
    }

    /**
     * Copies the same eleven fields that copyFromMediaSource copies in reverse, from album name
     * through track name. A MediaSource converted to CastMediaSource and back therefore carries
     * each of these values across.
     */
    public static MediaSource copyFromCastMediaSource(CastMediaSource destination) {
        Log.d(TAG, "copyFromCastMediaSource");
        if(null == destination) {
            return null;
        }
        MediaSource source = new MediaSource();

        source.setAlbumName(destination.getAlbumName());
        source.setArtistName(destination.getArtistName());
        source.setFileName(destination.getFileName());
        source.setFileSuffix(destination.getFileSuffix());
        source.setLocalSourceUri(destination.getLocalSourceUri());
        source.setMediaFileLength(destination.getMediaFileLength());
        source.setMediaType(destination.getMediaType());
        source.setMimeType(destination.getMimeType());
        source.setSourceApp(destination.getSourceApp());
        source.setStartPosition(destination.getStartPosition());
        source.setTrackName(destination.getTrackName());

        return source;
    }

    /**
     * One-way conversion of nine fields, from manufacturer and model through the
     * proprietary-support and customized-version flags. Every getter and setter pair here shares
     * the same name.
     */
    public static RemoteDeviceInfo copyFromDeviceContentInfo(RemoteDeviceContentInfo destination) {
        Log.d(TAG, "copyFromDeviceContentInfo");
        if(null == destination) {
            return null;
        }
        RemoteDeviceInfo source = new RemoteDeviceInfo();

        source.setManufacturer(destination.getManufacturer());
        source.setModel(destination.getModel());
        source.setHwVersion(destination.getHwVersion());
        source.setSwVersion(destination.getSwVersion());
        source.setUuid(destination.getUuid());
        source.setDeviceName(destination.getDeviceName());
        source.setLocalAddress(destination.getLocalAddress());
        source.setSupportProprietary(destination.getSupportProprietary());
        source.setCanInstallCustomizedVer(destination.getCanInstallCustomizedVer());
        return source;
    }


    /**
     * Mirror of copyFromCastDevice. Here getRemoteIp feeds setRemoteDeviceIp, and the other ten
     * fields keep their names in both directions.
     */
    public static CastDevice copyFromDeviceInfo(DeviceInfo destination) {
        Log.d(TAG, "copyFromDeviceInfo");
        if(null == destination) {
            return null;
        }
        CastDevice source = new CastDevice();
        source.setDeviceIp(destination.getDeviceIp());
        source.setRemoteDeviceIp(destination.getRemoteIp());
        source.setDeviceManufacturer(destination.getDeviceManufacturer());
        source.setDeviceName(destination.getDeviceName());
        source.setDevicePort(destination.getDevicePort());
        source.setSupportContext(destination.isSupportContext());
        source.setSupportMirror(destination.isSupportMirror());
        source.setUid(destination.getUid());
        source.setDeviceType(destination.getDeviceType());
        source.setDisplayID(destination.getDisplayID());
        source.setDisplayDPI(destination.getDisplayDPI());
        return source;
    }

    /**
     * Mirror of copyFromCastMediaSource over the same eleven fields. Any change to the field list
     * must be made in both methods.
     */
    public static CastMediaSource copyFromMediaSource(MediaSource destination) {
        Log.d(TAG, "copyFromMediaSource");
        if(null == destination) {
            return null;
        }
        CastMediaSource source = new CastMediaSource();

        source.setAlbumName(destination.getAlbumName());
        source.setArtistName(destination.getArtistName());
        source.setFileName(destination.getFileName());
        source.setFileSuffix(destination.getFileSuffix());
        source.setLocalSourceUri(destination.getLocalSourceUri());
        source.setMediaFileLength(destination.getMediaFileLength());
        source.setMediaType(destination.getMediaType());
        source.setMimeType(destination.getMimeType());
        source.setSourceApp(destination.getSourceApp());
        source.setStartPosition(destination.getStartPosition());
        source.setTrackName(destination.getTrackName());
        return source;
    }

    /**
     * One-way copy of nine playback fields, covering identity, state, position, duration, volume,
     * mute, speed and the custom extra. The custom extra is read with the getter named
     * getmCustomExtra and written with setCustomExtra.
     */
    public static PlayInfo copyFromPlayContent(PlayContentInfo destination) {
        Log.d(TAG, "copyFromPlayContent");
        if(null == destination) {
            return null;
        }
        PlayInfo source = new PlayInfo();

        source.setPlayerName(destination.getPlayerName());
        source.setCurrentPlayUniqueId(destination.getCurrentPlayUniqueId());
        source.setPlayState(destination.getPlayState());
        source.setPosition(destination.getPosition());
        source.setDuration(destination.getDuration());
        source.setVolume(destination.getVolume());
        source.setMute(destination.getMute());
        source.setPlaySpeed(destination.getPlaySpeed());
        source.setCustomExtra(destination.getmCustomExtra());
        return source;
    }
}
