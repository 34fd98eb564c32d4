/*
 * Computes bucket ids for four folders under the internal storage root and checks how
 * BucketIdsCacheHelper classifies them. Only the camera folder counts as a camera bucket, and both
 * screenshot folders are in the screenshot list. The unrelated folder is in neither, and only the
 * root's own id is a root bucket.
 */
package com.oplus.gallery.business_lib.model.data.base.buckets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Album classification by bucket: camera and screenshot folders under the storage roots, other folders neither. */
@RunWith(RobolectricTestRunner.class)
public class BucketIdsCacheHelperTest {

    @Test
    public void cameraAndScreenshotFoldersAreRecognisedUnderTheInternalRoot() {
        Context context = ApplicationProvider.getApplicationContext();
        String root = OplusEnvironment.getInternalPath();
        assertNotNull(root);
        // bucket ids ignore case, as MediaStore's do
        int camera = FilePathUtils.getBucketIdWithParentPath(root + "/dcim/CAMERA");
        int dcimShots = FilePathUtils.getBucketIdWithParentPath(root + "/DCIM/Screenshots");
        int picturesShots = FilePathUtils.getBucketIdWithParentPath(root + "/Pictures/Screenshots");
        int other = FilePathUtils.getBucketIdWithParentPath(root + "/Pictures/WeChat");

        // Signals a storage change before any lookup, so every list queried below is read after
        // it.
        BucketIdsCacheHelper.notifySDCardChange();
        assertTrue(BucketIdsCacheHelper.isCameraBucketIds(context, camera));
        assertTrue(BucketIdsCacheHelper.getCameraBucketIds().contains(camera));
        // A folder under DCIM is not a camera bucket just for being there; Screenshots is
        // excluded.
        assertFalse(BucketIdsCacheHelper.isCameraBucketIds(context, dcimShots));
        assertFalse(BucketIdsCacheHelper.isCameraBucketIds(context, other));

        List<Integer> shots = BucketIdsCacheHelper.getScreenShotsBucketIds();
        // Screenshots count under both DCIM and Pictures.
        assertTrue(shots.contains(dcimShots));
        assertTrue(shots.contains(picturesShots));
        assertFalse(shots.contains(camera));
        assertFalse(shots.contains(other));

        // the internal root itself is a root bucket, its folders are not
        assertTrue(BucketIdsCacheHelper.isRootBucketIds(OplusEnvironment.getInternalSdBucketId()));
        // A folder below the root is not itself a root bucket.
        assertFalse(BucketIdsCacheHelper.isRootBucketIds(camera));
    }
}
