package com.oplus.gallery.pictureeditorpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustEntry;
import com.oplus.tbluniformeditor.plugins.pool.export.inst.IPluginFuncDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo editor (job 9): another app (or the photo page) sends ACTION_EDIT with a photo, the editor's activity
 * opens, and its editing session loads the effects that the editor's menu offers from the editing plugins' configs.
 * The editor draws with OpenGL ES, which Robolectric lacks (EGL's native part is missing), so the session's effects
 * are loaded below the GL drawing, and a rotation gets as far as its plugin's instance.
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
        // session itself is out of reach here: it takes an EGLContext, whose class loads EGL's native part, which
        // Robolectric lacks (UnsatisfiedLinkError in EGLImpl._nativeClassInit).
        AvAlgoManager algos = new AvAlgoManager(activity.getApplication());
        AvEffectManager session = new AvEffectManager(activity.getApplication(), algos, new AlgoBootstrap(
                activity.getApplication(), new EditingAlgoBootstrapConfig(), new GlobalAlgoBootstrapConfig(), algos));
        Map<AvEffect, IAvEffectInfo> effects = new HashMap<>();
        for (IAvEffectInfo info : session.supportedVideoEffects(false, true)) {
            effects.put(info.getEffect(), info);
        }
        assertTrue(effects.keySet().toString(), effects.keySet().containsAll(Arrays.asList(
                AvEffect.TransformEffect.INSTANCE, AvEffect.AdjustEffect.INSTANCE, AvEffect.FilterEffect.INSTANCE,
                AvEffect.WatermarkEffect.INSTANCE, AvEffect.OliveEffect.INSTANCE, AvEffect.ImageReplaceEffect.INSTANCE,
                AvEffect.MosaicEffect.INSTANCE, AvEffect.BlurEffect.INSTANCE, AvEffect.BeautyEffect.INSTANCE,
                AvEffect.BorderEffect.INSTANCE, AvEffect.TextEffect.INSTANCE, AvEffect.DoodleEffect.INSTANCE,
                AvEffect.StickerEffect.INSTANCE)));

        // The adjust menu shows the items whose keys the adjustment plugin takes, with their value ranges.
        IAvEffectInfo adjust = effects.get(AvEffect.AdjustEffect.INSTANCE);
        List<AvEffect.Argument> arguments = adjust.supportedArguments();
        List<String> keys = new ArrayList<>();
        for (AvEffect.Argument argument : arguments) {
            keys.add(argument.getName());
        }
        for (AdjustEntry.AdjustAttr attr : AdjustEntry.AdjustAttr.values()) {
            assertTrue(keys.toString(), keys.contains(attr.getName()));
        }
        List<Integer> brightness = adjust.<Integer>batchQueryArgumentValueRange(arguments).get(keys.indexOf("key_brightness"));
        assertEquals(Arrays.asList(-1, 1, 0), brightness);

        // Rotate: the session makes the transform plugin's instance, which then draws the photo's texture in the
        // session's GL pipeline.
        IPluginFuncDelegate transform = algos.getAlgoInstanceManager().getAlgoInstance(AvEffect.TransformEffect.INSTANCE)
                .getInstance();
        assertNotNull(transform);
        assertTrue(transform.initialize(null));
    }
}
