/*
 * Moves media files in batches between app-private locations and public MediaStore-indexed
 * locations, and keeps the MediaStore rows in step by using ContentProviderOperation batches. Each
 * direction has a HasManagerExternal variant and a NoManagerExternal variant. The
 * HasManagerExternal variants rename files on disk and then update, insert or delete rows. The
 * NoManagerExternal variants instead stream bytes through MediaStore-provided streams around row
 * inserts or deletes. Each entry point returns null for a null context or an empty request list;
 * otherwise it returns FileResponse objects built by the two helpers at the end. No state is
 * shared between calls.
 */
package com.oplus.gallery.foundation.fileaccess.helper;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.FileResponse;
import com.oplus.gallery.foundation.fileaccess.data.NewFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.OpenFileRequest;
import com.oplus.gallery.foundation.fileaccess.data.RenameToFileRequest;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility methods for managing file operation.
 */
public final class MediaStoreApplyBatchMoveFileHelper {
    private static final String TAG = "MediaStoreApplyBatchMoveFileHelper";

    /**
     * Renames each private source onto its public target, then registers the moved files in
     * MediaStore. A path that already has a row gets an update, and every other path gets an
     * insert. The result lists the insert responses first, followed by the update responses.
     */
    public static List<FileResponse> privateToPublicHasManagerExternal(Context context, List<RenameToFileRequest> renameRequestList) {
        long startTime = System.currentTimeMillis();
        if (context == null) {
            GLog.e(TAG, "privateToPublicHasManagerExternal context is null");
            return null;
        }
        if (renameRequestList == null || renameRequestList.isEmpty()) {
            GLog.e(TAG, "privateToPublicHasManagerExternal  renameRequestList is null");
            return null;
        }
        HashMap<String, ContentValues> insertData = new HashMap<>();
        HashMap<String, RenameToFileRequest> insertRequests = new HashMap<>();
        for (RenameToFileRequest renameToFileRequest : renameRequestList) {
            File srcFile = renameToFileRequest.getSrcFile();
            ContentValues contentValues = renameToFileRequest.getContentValues();
            File targetFile = renameToFileRequest.getTargetFile();
            // Requests missing a source or a target are skipped silently and produce no response.
            if (srcFile == null || targetFile == null) {
                continue;
            }
            // Without isCoverFile, an existing target is left in place and the rename below is
            // still attempted onto it.
            if (targetFile.exists() && renameToFileRequest.isCoverFile()) {
                // 若目标文件已存在，清除文件数据库中的记录和文件
                DeleteFileRequest deleteFileRequest = new DeleteFileRequest.Builder().setFile(targetFile)
                        .setImage(renameToFileRequest.isImage())
                        .setUri(renameToFileRequest.getUri())
                        .setMediaId(renameToFileRequest.getMediaId())
                        .builder();
                MediaStoreDeleteFileHelper.delete(context, deleteFileRequest);
            }
            // The parent directories must exist before the rename, or the rename cannot create the
            // target.
            FileOperationUtils.ensureMakeDirectory(targetFile.getParentFile());
            FileOperationUtils.renameTo(srcFile, targetFile);
            // Success is judged by whether the target exists and the source is gone afterwards,
            // not by the rename's return value. A target that is missing here gets no row and no response.
            if (targetFile.exists() && !srcFile.exists()) {
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                Long modifiedSecond = contentValues.getAsLong(MediaStore.MediaColumns.DATE_MODIFIED);
                if (modifiedSecond != null) {
                    // DATE_MODIFIED is stored in seconds while File timestamps are in
                    // milliseconds, so 120 becomes 120000.
                    targetFile.setLastModified(modifiedSecond * 1000L);
                }
                String targetPath = targetFile.getAbsolutePath();
                // Keyed by absolute path so that the DATA column returned by the query can be
                // matched back. If two requests share a target path, only the last one is kept.
                insertData.put(targetPath, contentValues);
                insertRequests.put(targetPath, renameToFileRequest);
            } else {
                GLog.e(TAG, "getPrivateToPublicHasManagerExternalResult targetFile no exists");
            }
        }
        List<FileResponse> updateUris = null;
        if (!insertData.isEmpty()) {
            // The keys are copied into a list first, because insertData is modified while the
            // cursor is read.
            ArrayList<String> queryPath = new ArrayList<>(insertData.keySet());
            long getResponseTime = System.currentTimeMillis();
            updateUris = new ArrayList<>();
            int querySize = queryPath.size();
            // Finds existing rows whose DATA equals one of the moved paths, with the selection and
            // arguments built by DatabaseUtils for querySize paths.
            try (Cursor cursor = ContextGetter.context.getContentResolver()
                    .query(MediaStore.Files.getContentUri("external"),
                            new String[] {
                                    MediaStore.Files.FileColumns._ID,
                                    MediaStore.Files.FileColumns.MEDIA_TYPE,
                                    MediaStore.Files.FileColumns.DATA,
                            }, DatabaseUtils.getWhereQueryIn(MediaStore.Files.FileColumns.DATA, querySize),
                            DatabaseUtils.getWhereArgs(queryPath), null, null)) {
                // With a null cursor, updateUris stays empty and every moved path falls through to
                // the insert step.
                if (cursor != null) {
                    ArrayList<ContentProviderOperation> update = new ArrayList<>();
                    List<FileResponse> matchedUris = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        String mediaId = cursor.getString(0);
                        int mediaType = cursor.getInt(1);
                        String dataPath = cursor.getString(2);
                        Uri uri = MediaStoreUriHelper.getMediaUri(context, dataPath, mediaId, mediaType);
                        ContentProviderOperation updateOperation = null;
                        // Removing the path marks it as handled. For moved paths A, B and C where
                        // only A and C have rows, B is left in insertData and is inserted below.
                        ContentValues data = insertData.remove(dataPath);
                        if (data != null) {
                            data.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
                            updateOperation = ContentProviderOperation.newUpdate(uri).withValues(data).build();
                        }
                        if (updateOperation != null) {
                            update.add(updateOperation);
                        }
                        // A second row with the same path finds no values left, so it gets a
                        // response but no update.
                        matchedUris.add(buildFileResponse(dataPath, uri));
                    }
                    if (!update.isEmpty()) {
                        // If this batch throws, matchedUris is never published. Those paths were
                        // already removed from insertData, so they are not inserted either.
                        context.getContentResolver().applyBatch(MediaStore.AUTHORITY, update);
                    }
                    updateUris.addAll(matchedUris);
                }
            } catch (Exception e) {
                GLog.e(TAG, "getPrivateToPublicHasManagerExternalResponse ", e);
            }
            LogFormatUtils.logTimedMessage(getResponseTime,
                    LogMessageBuilder.newLogBuilderWithValue("getPrivateToPublicHasManagerExternalResponse size =  ",
                            querySize, ", cost time = "), TAG);
        }

        // Builds inserts for the paths that no existing row matched.
        List<FileResponse> insertUris = new ArrayList<>();
        ArrayList<ContentProviderOperation> insertApplyOperation = new ArrayList<>();
        for (Map.Entry<String, ContentValues> entry : insertData.entrySet()) {
            String dataPath = entry.getKey();
            RenameToFileRequest request = insertRequests.get(dataPath);
            if (request == null) {
                continue;
            }

            ContentValues data = request.getContentValues();
            data.put(MediaStore.Files.FileColumns.IS_PENDING, 0);
            Uri insertContentUri = MediaStoreUriHelper.getInsertContentUri(dataPath, request.isImage());
            // Paths with no insert Uri are skipped and get no response.
            if (insertContentUri == null) {
                continue;
            }
            insertApplyOperation
                    .add(ContentProviderOperation.newInsert(insertContentUri).withValues(data).build());
            // The response is added in the same iteration as its operation, so index i of
            // insertUris matches index i of the batch results. The Uri is filled in after the
            // batch runs.
            insertUris.add(buildFileResponse(dataPath, null));
        }
        ContentProviderResult[] applyResult = null;
        try {
            // If the batch throws, the insert responses are dropped.
            applyResult = context.getContentResolver().applyBatch(MediaStore.AUTHORITY, insertApplyOperation);
        } catch (Exception e) {
            GLog.e(TAG, "processMediaStoreInsertFailed, e:", e);
            insertUris.clear();
        }
        // Copies each result Uri onto the response at the same index: results[0].uri goes to
        // insertUris.get(0), and so on. An empty batch yields no results and nothing is set.
        if (applyResult != null && applyResult.length != 0) {
            int count = 0;
            for (ContentProviderResult res : applyResult) {
                FileResponse fileResponse = insertUris.get(count);
                fileResponse.setUri(res.uri);
                count++;
            }
        }
        // Update responses are appended after the insert responses.
        if (updateUris != null) {
            insertUris.addAll(updateUris);
        }
        long stopTime = System.currentTimeMillis();
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("privateToPublicHasManagerExternal file size = ")
                .append(renameRequestList.size()).append(",cost time = ").append(stopTime - startTime).toString());
        return insertUris;
    }

    /**
     * Inserts a MediaStore row for each target, copies each private source into its row through an
     * output stream, and deletes the source. It then clears IS_PENDING on the rows that succeeded.
     * The method returns null if the insert batch fails or yields no Uris.
     */
    public static List<FileResponse> privateToPublicNoManagerExternal(Context context, List<RenameToFileRequest> requestList) {
        long startTime = System.currentTimeMillis();
        if (context == null) {
            GLog.d(TAG, "privateToPublicNoManagerExternal context is null");
            return null;
        }
        if (requestList == null || requestList.isEmpty()) {
            GLog.d(TAG, "privateToPublicNoManagerExternal  requestList is null");
            return null;
        }
        List<Uri> dataUriList = new ArrayList<>();
        List<File> originalFileList = new ArrayList<>();
        List<File> requestFileList = new ArrayList<>();
        List<ContentValues> dataContentValuesList = new ArrayList<>();
        // One entry is appended to each of the four lists per request, so index i in every list
        // refers to the same request.
        for (RenameToFileRequest request : requestList) {
            NewFileRequest newFileRequest = new NewFileRequest.Builder()
                    .setFile(request.getTargetFile())
                    .setImage(request.isImage())
                    .setContentValues(request.getContentValues())
                    .setContentUri(request.getUri())
                    .builder();
            // The row values and the insert Uri are derived from the target, the image flag, the
            // request's values and its Uri.
            ContentValues data = ContentValuesHelper.builderMediaStoreContentValues(context, newFileRequest);
            Uri dataUri = MediaStoreUriHelper.getInsertContentUri(context, newFileRequest);
            dataContentValuesList.add(data);
            dataUriList.add(dataUri);
            originalFileList.add(request.getSrcFile());
            requestFileList.add(request.getTargetFile());
        }
        if (dataUriList.isEmpty() || originalFileList.isEmpty() || dataContentValuesList.isEmpty()
                || requestFileList.isEmpty()) {
            GLog.d(TAG, "privateToPublicNoManagerExternal  data is null ");
            return null;
        }
        int dataSize = dataUriList.size();
        ArrayList<ContentProviderOperation> insertApplyOperation = new ArrayList<>();
        for (int i = 0; i < dataSize; i++) {
            Uri dataUri = dataUriList.get(i);
            ContentValues data = dataContentValuesList.get(i);
            insertApplyOperation
                    .add(ContentProviderOperation.newInsert(dataUri).withValues(data).build());
        }
        // 插入成功才需复制文件
        List<Uri> insertUriList = null;
        try {
            ContentProviderResult[] applyResult = context.getContentResolver()
                    .applyBatch(MediaStore.AUTHORITY, insertApplyOperation);
            ArrayList<Uri> strUriList = new ArrayList<>();
            // Null results, and results without a Uri, are dropped from the list.
            for (ContentProviderResult result : applyResult) {
                if (result != null && result.uri != null) {
                    strUriList.add(result.uri);
                }
            }
            insertUriList = strUriList;

        } catch (Exception e) {
            // On failure insertUriList stays null, no file is copied, and null is returned.
            GLog.e(TAG, "getApplyBatchUriList", e);
        }
        List<FileResponse> responses = null;
        if (insertUriList != null && !insertUriList.isEmpty()) {
            responses = new ArrayList<>();
            // Pairs the i-th inserted Uri with the i-th source and target.
            for (int i = 0; i < insertUriList.size(); i++) {
                Uri uri = insertUriList.get(i);
                File original = originalFileList.get(i);
                File requestFile = requestFileList.get(i);
                // Requests an output stream on the newly inserted row with mode type 1.
                OpenFileRequest openFileRequest = new OpenFileRequest.Builder()
                        .setModeType(1)
                        .setUri(uri)
                        .builder();
                FileInputStream is = null;
                FileOutputStream os = null;
                try {
                    os = (FileOutputStream) MediaStoreOpenFileHelper.getOutStream(context,
                            openFileRequest);
                    is = new FileInputStream(original.getFile());
                    // A null output stream copies nothing, keeps the source, and adds no response.
                    if (os != null) {
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies in 1024-byte chunks, so a 2500-byte file is read as 1024, 1024
                        // and 452 bytes before read returns -1.
                        while ((len = is.read(buffer, 0, 1024)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        // The source is deleted only after the full copy. If the delete fails, the
                        // copy remains but no response is added, so that row keeps IS_PENDING.
                        boolean delete = original.delete();
                        if (delete) {
                            FileResponse fileResponse = new FileResponse.Builder()
                                    .setAccessType(2)
                                    .setSuccess(true)
                                    .setFile(requestFile)
                                    .setUri(uri).builder();
                            responses.add(fileResponse);
                        }
                    }
                } catch (IOException e) {
                    // An IOException skips this file and the loop continues; the finally block
                    // closes both streams.
                    GLog.e(TAG, "getInsertUriListNoManagerExternal " + e);
                } finally {
                    IOUtils.closeQuietly(os, is);
                }
            }
        }
        // IS_PENDING is cleared only for rows whose copy and source delete both succeeded. A
        // failure here is logged, and no responses are returned.
        if (responses != null && !responses.isEmpty()) {
            List<Uri> pendingUri = new ArrayList<>();
            for (FileResponse fileResponse : responses) {
                pendingUri.add(fileResponse.getUri());
            }
            ArrayList<ContentProviderOperation> updateOperations = new ArrayList<>();
            for (Uri uri : pendingUri) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                updateOperations.add(ContentProviderOperation.newUpdate(uri).withValues(values).build());
            }
            try {
                if (!updateOperations.isEmpty()) {
                    context.getContentResolver().applyBatch(MediaStore.AUTHORITY, updateOperations);
                }
            } catch (Exception e) {
                GLog.e(TAG, "updateIsPending ", e);
                responses.clear();
            }
        }
        long stopTime = System.currentTimeMillis();
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("privateToPublicNoManagerExternal file size = ")
                .append(requestList.size()).append(",cost time = ").append(stopTime - startTime).toString());
        return responses;
    }

    /**
     * Renames each public source to its private target on disk, then deletes the MediaStore rows
     * of the sources that moved. Each response carries only the Uri.
     */
    public static List<FileResponse> publicToPrivateHasManagerExternal(Context context, List<RenameToFileRequest> requestList) {
        long startTime = System.currentTimeMillis();
        if (context == null) {
            GLog.d(TAG, "publicToPrivateHasManagerExternal context is null");
            return null;
        }
        if (requestList == null || requestList.isEmpty()) {
            GLog.d(TAG, "publicToPrivateHasManagerExternal request is null");
            return null;
        }
        List<Uri> originalUri = new ArrayList<>();
        for (RenameToFileRequest request : requestList) {
            File original = request.getSrcFile();
            File requestFile = request.getTargetFile();
            // Requests missing a source or a target are skipped and produce no response.
            if (original == null || requestFile == null) {
                continue;
            }
            // 重命名成功时，记录其媒体库 Uri 以便删除记录
            if (FileOperationUtils.renameTo(original, requestFile)) {
                // Uses the Uri carried by the request, falling back to a lookup through
                // MediaStoreUriHelper.getUri. A failed rename records no Uri.
                Uri originalRenameUri = request.getUri();
                if (originalRenameUri == null) {
                    originalRenameUri = MediaStoreUriHelper.getUri(context, request);
                }
                originalUri.add(originalRenameUri);
            } else {
                GLog.e(TAG, "getRenameToUrisHasManagerExternal error");
            }
        }
        // The delete batch is applied even when no rename succeeded, in which case it is empty.
        ArrayList<ContentProviderOperation> deleteOperations = new ArrayList<>();
        for (Uri uri : originalUri) {
            deleteOperations.add(ContentProviderOperation.newDelete(uri).build());
        }
        try {
            context.getContentResolver().applyBatch(MediaStore.AUTHORITY, deleteOperations);
        } catch (Exception e) {
            GLog.e(TAG, "processMediaStoreDeleteFailed, e:", e);
        }
        // Responses are built from the renamed Uris whether or not the delete batch succeeded,
        // because that failure is only logged.
        List<FileResponse> responses = buildFileResponseList(originalUri);
        long stopTime = System.currentTimeMillis();
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("publicToPrivateHasManagerExternal file size = ")
                .append(requestList.size()).append(",cost time = ").append(stopTime - startTime).toString());
        return responses;
    }

    /**
     * Copies each public source into a newly created private target file, reading the source
     * through a MediaStore input stream. The rows of the copied sources are then deleted in one
     * batch. No source file is deleted here.
     */
    public static List<FileResponse> publicToPrivateNoManagerExternal(Context context, List<RenameToFileRequest> requestList) {
        long startTime = System.currentTimeMillis();
        if (context == null) {
            GLog.d(TAG, "publicToPrivateNoManagerExternal context is null");
            return null;
        }
        if (requestList == null || requestList.isEmpty()) {
            GLog.d(TAG, "publicToPrivateNoManagerExternal request is null");
            return null;
        }
        List<Uri> originalUri = new ArrayList<>();
        for (RenameToFileRequest request : requestList) {
            File original = request.getSrcFile();
            File requestFile = request.getTargetFile();
            FileInputStream is = null;
            FileOutputStream os = null;
            Uri originalRenameUri = null;
            try {
                // Without isCoverFile an existing target stays, so createNewFile below returns
                // false and this request is skipped.
                if (requestFile.exists() && request.isCoverFile()) {
                    // 若目标文件已存在，删除该文件
                    requestFile.delete();
                }
                // mkdir stays true when the parent already exists or is null.
                boolean mkdir = true;
                File parent = requestFile.getParentFile();
                if (parent != null && !parent.exists()) {
                    mkdir = parent.mkdirs();
                }
                boolean creatFile = requestFile.createNewFile();
                OpenFileRequest openFileRequest = new OpenFileRequest.Builder()
                        .setModeType(0)
                        .setFile(original)
                        .setImage(request.isImage())
                        .setMediaId(request.getMediaId())
                        .setUri(request.getUri())
                        .builder();
                // The copy runs only when the parent is available and createNewFile reported a new
                // empty file.
                if (mkdir && creatFile) {
                    is = (FileInputStream) MediaStoreOpenFileHelper.getInputStream(context,
                            openFileRequest);
                    os = new FileOutputStream(requestFile.getFile());
                    // A null input stream leaves the new, empty target file on disk and records no
                    // Uri.
                    if (is != null) {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = is.read(buffer, 0, 1024)) != -1) {
                            os.write(buffer, 0, len);
                        }
                        // The source Uri is recorded only after the whole stream has been copied.
                        // If the request carries no Uri, one is looked up.
                        originalRenameUri = openFileRequest.getUri();
                        if (originalRenameUri == null) {
                            originalRenameUri = MediaStoreUriHelper.getUri(context, openFileRequest);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from a null source or target, is logged and only
                // this request is skipped.
                GLog.e(TAG, "publicToPrivateNoManagerExternal", e);
            } finally {
                // Closing happens whether or not the copy succeeded; is may still be null.
                IOUtils.closeQuietly(is, os);
            }
            if (originalRenameUri != null) {
                originalUri.add(originalRenameUri);
            }
        }
        // Starts as an empty list, so the method returns empty rather than null when nothing was
        // copied or the delete batch fails.
        List<FileResponse> responses = new ArrayList<>();
        if (!originalUri.isEmpty()) {
            ArrayList<ContentProviderOperation> deleteOperations = new ArrayList<>();
            for (Uri uri : originalUri) {
                deleteOperations.add(ContentProviderOperation.newDelete(uri).build());
            }
            try {
                context.getContentResolver().applyBatch(MediaStore.AUTHORITY, deleteOperations);
                // Responses are built only after the delete batch succeeds.
                responses = buildFileResponseList(originalUri);
            } catch (Exception e) {
                GLog.d(TAG, "publicToPrivateNoManagerExternal ", e);
            }
        }
        long stopTime = System.currentTimeMillis();
        GLog.d(TAG, LogMessageBuilder.newLogBuilder("publicToPrivateNoManagerExternal file size = ")
                .append(requestList.size()).append(",cost time = ").append(stopTime - startTime).toString());
        return responses;
    }

    /**
     * Wraps each Uri, in order, in a successful response with access type 2 and no file set.
     */
    public static List<FileResponse> buildFileResponseList(List<Uri> uriList) {
        List<FileResponse> fileResponseList = new ArrayList<>();
        for (Uri uri : uriList) {
            FileResponse fileResponse = new FileResponse.Builder()
                    .setUri(uri)
                    .setSuccess(true)
                    .setAccessType(2)
                    .builder();
            fileResponseList.add(fileResponse);
        }
        return fileResponseList;
    }

    /**
     * Builds a successful response with access type 2 for the given path. The Uri may be null and
     * is then filled in later by the caller.
     */
    public static FileResponse buildFileResponse(String dataPath, Uri uri) {
        File file = new File(dataPath);
        FileResponse request = new FileResponse.Builder()
                .setUri(uri).setSuccess(true)
                .setFile(file)
                .setAccessType(2)
                .builder();
        return request;
    }
}
