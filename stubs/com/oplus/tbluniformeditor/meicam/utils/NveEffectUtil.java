// Stand-in for the uniform editor SDK's effect list helpers, and its reader of effect asset lists
// (a JSON array in the app's assets of {"fxIndex", "fxKey", "fxPath"} objects).
package com.oplus.tbluniformeditor.meicam.utils;

import android.content.Context;

import com.meicam.effect.sdk.NvsEffect;
import com.oplus.tbluniformeditor.meicam.bean.asset.NveAssetJsonItem;
import com.oplus.tbluniformeditor.meicam.effect.NveContainer;
import com.oplus.tbluniformeditor.meicam.effect.NveFx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NveEffectUtil {
    private NveEffectUtil() {
    }

    public static ArrayList<NveAssetJsonItem> getAssetJsonItems(Context context, String jsonDir, String jsonFile) {
        ArrayList<NveAssetJsonItem> items = new ArrayList<>();
        String path = jsonDir == null || jsonDir.isEmpty() ? jsonFile : jsonDir + "/" + jsonFile;
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    items.add(new NveAssetJsonItem(o.optString("fxIndex"), o.optString("fxKey"), o.optString("fxPath")));
                }
            }
        } catch (IOException | JSONException e) {
            // no such list: no items
        }
        return items;
    }

    public static List<NveFx> getRemoveEffectList(NveContainer container) {
        return container == null ? Collections.emptyList() : container.getRemoveEffectsList();
    }

    public static List<NveFx> getSortEffectList(NveContainer container) {
        return container == null ? Collections.emptyList() : container.getSortEffectsList();
    }

    public static NvsEffect getNvsEffect(NveFx fx) { return fx == null ? null : fx.getEffect(); }

    /** The engine effects of [list] that have one, in order. */
    public static NvsEffect[] getEffectArrays(List<NveFx> list) {
        List<NvsEffect> effects = new ArrayList<>();
        if (list != null) {
            for (NveFx fx : list) {
                NvsEffect effect = getNvsEffect(fx);
                if (effect != null) {
                    effects.add(effect);
                }
            }
        }
        return effects.toArray(new NvsEffect[0]);
    }
}
