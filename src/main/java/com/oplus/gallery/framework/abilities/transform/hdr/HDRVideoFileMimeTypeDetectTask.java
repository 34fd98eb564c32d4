/*
 * Splits a list of media paths into HDR video groups and returns them as a map keyed by MediaType.
 * As a scheduler Job, its call method resolves each path to its media object and tests Dolby
 * before HLG, so each path lands in at most one list. Paths whose object is not a MediaItem, or
 * that match neither check, are dropped.
 */
package com.oplus.gallery.framework.abilities.transform.hdr;

import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.utils.VideoTypeUtils;
import com.oplus.gallery.framework.abilities.transform.MediaType;
import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.JobContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * HDR video transform file mime type detect task.
 */
public class HDRVideoFileMimeTypeDetectTask implements Job<HashMap<MediaType, ArrayList<Path>>> {
    /**
     * May be null, in which case call returns both lists empty.
     */
    public final List<Path> paths;

    public HDRVideoFileMimeTypeDetectTask(List<Path> paths) {
        this.paths = paths;
    }

    @Override
    public HashMap<MediaType, ArrayList<Path>> call(JobContext jobContext) {
        ArrayList<Path> hlgPath = new ArrayList<>();
        ArrayList<Path> dolbyPath = new ArrayList<>();
        if (paths != null) {
            for (Path path : paths) {
                MediaObject mediaObject = path.getObject();
                if (mediaObject instanceof MediaItem) {
                    MediaItem mediaItem = (MediaItem) mediaObject;
                    // Because Dolby is tested first, a video that both checks accept goes only to
                    // the Dolby list.
                    if (VideoTypeUtils.isDolbyVideo(mediaItem)) {
                        dolbyPath.add(path);
                    } else if (VideoTypeUtils.isHlgVideo(mediaItem)) {
                        hlgPath.add(path);
                    }
                }
            }
        }
        // Both HLG and DOLBY keys are always present, even when their lists are empty, and HEIF is
        // never a key.
        HashMap<MediaType, ArrayList<Path>> mimetypePathMap = new HashMap<>();
        mimetypePathMap.put(MediaType.HLG, hlgPath);
        mimetypePathMap.put(MediaType.DOLBY, dolbyPath);
        return mimetypePathMap;
    }
}
