/*
 * Finds a unique album name and then finishes the album-creation dialog, in two steps that the
 * kind field selects. Kind 0 queries the media store for the requested name. On each hit it adds a
 * growing numeric suffix to the base name and tries again. It writes the free name to the helper,
 * then launches kind 1 on the main dispatcher in the app-wide scope. Kind 1 hands the chosen name
 * and the requested name to the dialog listener and dismisses the dialog. The helper's albumName
 * field carries the result from one step to the next, so kind 1 must run after kind 0 has set it.
 */
package com.oplus.aiunit.vision;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils;
import com.oplus.gallery.business_lib.helper.SelfAlbumHelper;
import com.oplus.gallery.business_lib.menuoperation.helper.CreateAlbumHelper;
import com.oplus.gallery.foundation.ui.dialog.SingleEditDialog;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * kind 0 runs the name search, and any other value runs the UI finish. albumName always holds the
 * base name the user asked for, never a suffixed one.
 */
public final class CreateAlbumNameTask implements Function2 {
    public final int kind;
    public final CreateAlbumHelper.EditConfirmListener listener;
    public final String albumName;

    public CreateAlbumNameTask(CreateAlbumHelper.EditConfirmListener listener, String albumName, int kind) {
        this.kind = kind;
        this.listener = listener;
        this.albumName = albumName;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                CreateAlbumHelper.EditConfirmListener listener = this.listener;
                String baseName = this.albumName;
                CoroutineScope coroutineScope = (CoroutineScope) p1;
                Continuation continuation = (Continuation) p2;
                // suffix counts collisions, and the first probe tests the bare base name. For
                // example, if "Trip" and "Trip_1" both exist and "Trip_2" does not, the loop
                // probes three times and settles on "Trip_2".
                long suffix = 0L;
                String name = baseName;
                boolean existed;
                // append "_1", "_2", ... until the album name is free
                do {
                    CreateAlbumHelper helper = listener.helper;
                    // When card case is supported and switched on, a name equal to the fixed
                    // constant (ignoring case) counts as taken and no query runs. Any other name,
                    // or card case turned off, goes to the media store query.
                    if (!(FeatureUtils.isSupportCardCase() && CardCaseUtils.isTurnOnCardCaseSwitch(helper.context))
                            || !name.equalsIgnoreCase("\u968f\u8eab\u5361\u5305\uff08Card case\uff09")) {
                        // The limit=1 parameter asks for at most one row, since only existence
                        // matters.
                        Uri uri = MediaStore.Files.getContentUri("external").buildUpon()
                                .appendQueryParameter("limit", "1").build();
                        String[] projection = {"_id"};
                        // The selection takes the form (bucket_id IN (ids) AND (media_type IN
                        // (1,3))) OR (_data IN ('paths')). Types 1 and 3 are the MediaStore image
                        // and video types. For example, ids 5 and 7 with one path /a/b give
                        // "(bucket_id IN (5,7) AND (media_type IN (1,3))) OR (_data IN ('/a/b'))".
                        StringBuilder selection = new StringBuilder();
                        selection.append("(");
                        selection.append("bucket_id");
                        selection.append(" IN ");
                        selection.append("(");
                        for (Integer bucketId : SelfAlbumHelper.getSelfAlbumsBucketIdList(name)) {
                            selection.append(bucketId.intValue());
                            selection.append(",");
                        }
                        // Trims the comma left after the last bucket id. With no ids the buffer
                        // holds no comma yet, so lastIndexOf returns -1 and nothing is removed.
                        int lastComma = selection.lastIndexOf(",");
                        if (lastComma != -1) {
                            selection.delete(lastComma, selection.length());
                        }
                        selection.append(")");
                        selection.append(" AND ");
                        selection.append("(");
                        selection.append("media_type");
                        selection.append(" IN ");
                        selection.append("(");
                        selection.append(1);
                        selection.append(",");
                        selection.append(3);
                        selection.append(")");
                        selection.append(")");
                        selection.append(")");
                        selection.append(" OR ");
                        selection.append("(");
                        selection.append("_data");
                        selection.append(" IN ");
                        selection.append("(");
                        for (String path : SelfAlbumHelper.getSelfAlbumsPathList(name)) {
                            selection.append("'");
                            // A single quote in a path is doubled, so each path stays a single SQL
                            // string literal.
                            selection.append(String.valueOf(path).replace("'", "''"));
                            selection.append("'");
                            selection.append(",");
                        }
                        // The extra end-of-buffer test is needed because the buffer already holds
                        // the comma in "1,3". Without it, an empty path list would delete
                        // everything from that comma onward.
                        int lastPathComma = selection.lastIndexOf(",");
                        if (lastPathComma != -1 && lastPathComma == selection.length() - 1) {
                            selection.delete(lastPathComma, selection.length());
                        }
                        selection.append(")").append(")");
                        Cursor cursor = null;
                        try {
                            long currentTimeMillis = System.currentTimeMillis();
                            cursor = helper.context.getContentResolver()
                                    .query(uri, projection, selection.toString(), null, null);
                            GLog.d("CreateAlbumHelper",
                                    "isExisted query time:" + (System.currentTimeMillis() - currentTimeMillis));
                            // A first row means the name is taken. A null cursor counts as free,
                            // and so does a thrown query error in the catch below, which ends the
                            // loop on the current name.
                            existed = cursor != null && cursor.moveToFirst();
                        } catch (Exception e) {
                            GLog.e("CreateAlbumHelper", "isExisted exception:" + e);
                            existed = false;
                        } finally {
                            IOUtils.closeQuietly(cursor);
                        }
                    } else {
                        GLog.w("CreateAlbumHelper", "albumNameExisted, card case is existed");
                        existed = true;
                    }
                    // Each collision raises the suffix by one and rebuilds the name from the base
                    // name, so the candidates run base_1, base_2, and never base_1_2.
                    if (existed) {
                        suffix += 1L;
                        name = baseName + "_" + suffix;
                    }
                } while (existed);
                // Must be written before the launch, because the kind 1 step reads
                // helper.albumName.
                listener.helper.albumName = name;
                BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                        new CreateAlbumNameTask(listener, baseName, 1));
                return null;
            }
            default: {
                CreateAlbumHelper.EditConfirmListener listener = this.listener;
                String baseName = this.albumName;
                CoroutineScope coroutineScope = (CoroutineScope) p1;
                Continuation continuation = (Continuation) p2;
                CreateAlbumHelper helper = listener.helper;
                CreateAlbumHelper.CreateAlbumEditDialogListener editDialogListener = helper.listener;
                if (editDialogListener != null) {
                    // Arguments are the chosen unique name first, then the name the user
                    // requested.
                    editDialogListener.editSuccess(helper.albumName, baseName);
                }
                SingleEditDialog editDialog = listener.helper.dialog;
                if (editDialog != null) {
                    editDialog.dismiss();
                    // Clearing the reference means a second run of this step skips the dismiss.
                    listener.helper.dialog = null;
                }
                return null;
            }
        }
    }
}
