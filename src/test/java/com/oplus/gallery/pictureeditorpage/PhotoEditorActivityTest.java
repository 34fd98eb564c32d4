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
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.foundation.archv2.bus.DefaultConfig;
import com.oplus.gallery.foundation.archv2.bus.IViewBus;
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect;
import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectInfo;
import com.oplus.gallery.photoeditor.EditingFragment;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustEntry;
import com.oplus.gallery.photoeditor.editingvvm.menu.MultiMenuListViewData;
import com.oplus.gallery.photoeditor.editingvvm.transform.RotateOrientation;
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformUIBean;
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture;
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * The photo editor: another app sends ACTION_EDIT with a photo, the user agrees to the privacy statement,
 * the editor's page opens and, once its GL view has a surface, starts its editing session on the photo; the menu
 * offers the effects that the session's plugins load; a photo turned on the transform page is rendered by its plugin.
 * The GL view's surface needs OpenGL ES, which Robolectric lacks, so the test hands on its "surface created" and
 * "surface changed" calls; EGL (a device) is the class path's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorActivityTest {
    @Test
    public void theEditorsSessionOffersItsEffectsInTheMenu() throws Exception {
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
        waitFor(() -> find(activity.getString(R.string.authorizing_option_agree_and_use))).performClick();
        EditingFragment editor = waitFor(() -> (EditingFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.base_fragment_container));

        // The GL view's first surface asks for the preview sink, which starts the session (PreviewSection).
        // Its size follows (onSurfaceChanged).
        IViewBus bus = editor.getViewBus();
        bus.subscribe("PreviewVM/CreatePreviewSink", DefaultConfig.INSTANCE).notify(new Object[0]);
        View glRoot = activity.findViewById(R.id.picture_gl_root_view);
        bus.subscribe("PreviewVM/ReplySurfaceSize", DefaultConfig.INSTANCE)
                .notify(new Object[] {new Size(glRoot.getWidth(), glRoot.getHeight())});
        MultiMenuListViewData menu = waitFor(() -> this.<MultiMenuListViewData>first(bus, "MenuVM/MenuList"));
        List<Integer> items = new ArrayList<>();
        for (List<EditorMenuItemViewData> group : menu.getMenuList()) {
            for (EditorMenuItemViewData item : group) {
                items.add(item.getViewId());
            }
        }
        assertEquals(Arrays.asList(R.id.strategy_transform, R.id.strategy_filter, R.id.strategy_adjustment,
                R.id.strategy_beauty, R.id.strategy_mosaic, R.id.strategy_doodle, R.id.strategy_text,
                R.id.strategy_pm_sticker), items);

        // The adjust page's items are the adjustment plugin's keys, with their ranges.
        IAvEffectInfo adjust = null;
        for (IAvEffectInfo info : this.<List<IAvEffectInfo>>first(bus, "MenuVM/AvEffectInfoList")) {
            adjust = info.getEffect() == AvEffect.AdjustEffect.INSTANCE ? info : adjust;
        }
        List<String> keys = new ArrayList<>();
        for (AvEffect.Argument argument : adjust.supportedArguments()) {
            keys.add(argument.getName());
        }
        for (AdjustEntry.AdjustAttr attr : AdjustEntry.AdjustAttr.values()) {
            assertTrue(keys.toString(), keys.contains(attr.getName()));
        }
        assertEquals(Arrays.asList(-1, 1, 0),
                adjust.<Integer>batchQueryArgumentValueRange(adjust.supportedArguments()).get(keys.indexOf("key_brightness")));

        // A tap on crop & rotate opens the transform page once the session's effects are recovered (OperatingVM);
        // its rotate button turns the photo a quarter to the left (TransformVM).
        tap(waitFor(() -> find(activity.getString(R.string.picture3d_editor_text_rotate_clip))));
        View rotate = waitFor(() -> activity.findViewById(R.id.picture3d_editor_id_rotate));
        assertTrue(rotate.isShown());
        tap(rotate);
        waitFor(() -> this.<TransformUIBean>first(bus, "TransformVM/UiState").getRotateOrientation()
                == RotateOrientation.ROTATE_LEFT ? true : null);

        // Done hands the transform to its plugin, which renders the session's next preview frame (PreviewVM). The
        // page closes once the GL view has drawn that frame, which needs OpenGL ES. The operating bar drops a tap
        // within 300 ms of the last one it or the menu took (DoubleClickUtils, here crop & rotate), so done waits
        // for that, as a user who looks at the turned photo first.
        int before = waitFor(() -> this.<EditingPipelineTexture>first(bus, "PreviewVM/CurrentTexture")).getRequestCode();
        waitFor(() -> System.currentTimeMillis() - DoubleClickUtils.lastClickTime >= 300 ? true : null);
        tap(waitFor(() -> activity.findViewById(R.id.editor_id_text_action_done)));
        waitFor(() -> this.<EditingPipelineTexture>first(bus, "PreviewVM/CurrentTexture").getRequestCode() != before
                ? true : null);
    }

    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @SuppressWarnings("unchecked")
    private <T> T first(IViewBus bus, String topic) {
        List<Object> content = bus.getTopicContent(topic, DefaultConfig.INSTANCE);
        return content.isEmpty() ? null : (T) content.get(0);
    }

    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        T found = value.get();
        for (int i = 0; i < 600 && found == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            found = value.get();
        }
        assertNotNull(found);
        return found;
    }

    private static View find(String text) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = find(window, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
