package com.oplus.gallery.pictureeditorpage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.framework.abilities.editing.effect.AvEffect;
import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectInfo;
import com.oplus.gallery.framework.editingability.algo.AvAlgoManager;
import com.oplus.gallery.framework.editingability.bootstrap.AlgoBootstrap;
import com.oplus.gallery.framework.editingability.bootstrap.GlobalAlgoBootstrapConfig;
import com.oplus.gallery.framework.editingability.effect.AvEffectManager;
import com.oplus.gallery.photoeditor.editingvvm.EditingAlgoBootstrapConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo editor (job 9): another app (or the photo page) sends ACTION_EDIT with a photo, the editor's activity
 * opens, and its editing session loads the effects that the editor's menu offers from the editing plugins' configs
 * (transform for rotate and crop, adjustment, filter, watermark, image replace). The editor draws with OpenGL ES,
 * which Robolectric lacks, so the session's effects are loaded below the GL drawing.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {
    @Test
    public void theEditorsSessionLoadsTheMenusEffects() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        File photo = new File(app.getExternalFilesDir(null), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent edit = new Intent(Intent.ACTION_EDIT).setDataAndType(Uri.fromFile(photo), "image/jpeg");
        edit.setComponent(app.getPackageManager().resolveActivity(edit, 0).getComponentInfo().getComponentName());
        PhotoEditorActivity activity = Robolectric.buildActivity(PhotoEditorActivity.class, edit).setup().get();

        // The editor's session (EditingSession) wires its effect manager so, with the editor's plugin config; the
        // session itself is out of reach here, since the editing ability's interface loads EGL, which has no native
        // part under Robolectric.
        AvAlgoManager algos = new AvAlgoManager(activity.getApplication());
        AvEffectManager session = new AvEffectManager(activity.getApplication(), algos, new AlgoBootstrap(
                activity.getApplication(), new EditingAlgoBootstrapConfig(), new GlobalAlgoBootstrapConfig(), algos));
        List<String> effects = new ArrayList<>();
        for (IAvEffectInfo info : session.supportedVideoEffects(false, true)) {
            effects.add(info.getEffect().getName());
        }

        assertTrue(effects.toString(), effects.containsAll(Arrays.asList(AvEffect.TransformEffect.INSTANCE.getName(),
                AvEffect.AdjustEffect.INSTANCE.getName(), AvEffect.FilterEffect.INSTANCE.getName(),
                AvEffect.WatermarkEffect.INSTANCE.getName(), AvEffect.ImageReplaceEffect.INSTANCE.getName())));
    }
}
