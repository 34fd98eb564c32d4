/*
 * Runs a nomedia check pass for a NomediaScanner or, as variant 1, resets the scanner's run
 * counter. The pass walks protected paths under the internal and external storage roots, and
 * NomediaScanner.findNoMediaDirs fills one map of directories to scan and one map of entries to
 * delete. The pass then deletes or renames each delete entry, requests a media scan of the scan
 * map, and reports the delete map to the scanner's listener. A long background task quota entry is
 * held for the pass, and once doneCount passes 3 a delayed reset task is posted.
 */
package com.oplus.aiunit.vision;

import android.text.TextUtils;

import com.oplus.gallery.addon.osense.LongBgTaskQuotaManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.framework.abilities.mediadbsync.sync.NomediaScanner;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class NomediaCheckTask implements Runnable {
    public final int variant;
    public final NomediaScanner scanner;

    public NomediaCheckTask(NomediaScanner nomediaScanner, int variant) {
        this.variant = variant;
        this.scanner = nomediaScanner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0: {
                NomediaScanner scanner = this.scanner;
                // Once doneCount exceeds 3 the whole pass is skipped, quota entry included, until
                // the variant 1 task sets the counter back to 0.
                if (scanner.doneCount <= 3) {
                    // This tag must match the remove call below, which releases the quota on every
                    // path through the pass.
                    LongBgTaskQuotaManager.INSTANCE.add(ContextGetter.context, "NomediaScanner.startNomediaCheckTask");
                    long startTime = System.currentTimeMillis();
                    ArrayList<String> rootPaths = new ArrayList<>();
                    String internalPath = OplusEnvironment.getInternalPath();
                    String externalPath = OplusEnvironment.getExternalPath();
                    // Empty storage paths are left out; with no root path at all, only the quota
                    // is released.
                    if (!TextUtils.isEmpty(internalPath)) {
                        rootPaths.add(internalPath);
                    }
                    if (!TextUtils.isEmpty(externalPath)) {
                        rootPaths.add(externalPath);
                    }
                    GLog.d("NomediaScanner", "checkNomediaAndScanFiles, getRootPaths-time: " + GLog.getTime(startTime) + " ms");
                    if (!rootPaths.isEmpty()) {
                        HashMap scanMap = new HashMap<>();
                        HashMap deleteMap = new HashMap<>();
                        ArrayList<String> protectRelativePath = NomediaScanner.getProtectRelativePath();
                        for (String rootPath : rootPaths) {
                            Iterator iterator = protectRelativePath.iterator();
                            while (iterator.hasNext()) {
                                // Every protected relative path is tried under every root, so two
                                // roots and three paths give six calls.
                                NomediaScanner.findNoMediaDirs(rootPath, rootPath + "/" + (String) iterator.next(), scanMap, deleteMap);
                            }
                        }
                        GLog.d("NomediaScanner", "checkNomediaAndScanFiles, scan size=" + scanMap.size() + ", delete size=" + deleteMap.size());
                        if (!deleteMap.isEmpty()) {
                            for (Map.Entry entry : (Set<Map.Entry>) deleteMap.entrySet()) {
                                File target = (File) entry.getValue();
                                boolean deleted;
                                if (target != null && target.exists()) {
                                    if (target.isDirectory()) {
                                        File[] files = target.listFiles();
                                        // A directory with no entries, or whose listing returns
                                        // null, is deleted directly.
                                        if (files == null || files.length <= 0) {
                                            deleted = target.delete();
                                        } else {
                                            // A non-empty directory is renamed instead of deleted
                                            File parentFile = target.getParentFile();
                                            String renamePath;
                                            findRenamePath: {
                                                if (parentFile != null) {
                                                    // Takes the first free sibling name, trying suffixes
                                                    // 0 to 499; with no parent, or with all 500 names
                                                    // taken, the rename fails.
                                                    for (int i = 0; i < 500; i++) {
                                                        File candidate = new File(parentFile, "nomedia_auto_rename_" + i);
                                                        if (!candidate.exists()) {
                                                            renamePath = candidate.getAbsolutePath();
                                                            break findRenamePath;
                                                        }
                                                    }
                                                }
                                                renamePath = null;
                                            }
                                            if (renamePath != null) {
                                                // For a renamed directory, deleted holds the rename
                                                // result.
                                                deleted = target.renameTo(new File(renamePath));
                                            } else {
                                                GLog.e("NomediaScanner", "delOrRenameNomedia: fail to find a rename name");
                                                deleted = false;
                                            }
                                        }
                                    } else if (target.isFile()) {
                                        deleted = target.delete();
                                    } else {
                                        deleted = false;
                                    }
                                } else {
                                    deleted = false;
                                }
                                // Failures are only logged; the entry stays in deleteMap and is
                                // still passed to the listener.
                                if (!deleted) {
                                    GLog.e("NomediaScanner", "checkNomediaAndScanFiles, file delete filed.");
                                }
                            }
                        }
                        if (!scanMap.isEmpty()) {
                            // doneCount only grows on passes that found something to scan. For
                            // example, starting at 0, the fourth such pass makes it 4 and
                            // schedules the reset.
                            scanner.doneCount++;
                            MediaStoreScannerHelper.notifyMediaMultiDirScan(new ArrayList<>(scanMap.values()), null);
                        }
                        NomediaScanner.NoMediaTaskListener listener = scanner.noMediaTaskListener;
                        if (listener != null) {
                            // The listener gets deleteMap even when it is empty, as long as at
                            // least one root path existed.
                            listener.onNoMediaTaskEnd(deleteMap);
                        }
                        GLog.i("NomediaScanner", "checkNomediaAndScanFiles, scanNomedia-time: " + (System.currentTimeMillis() - startTime) + "ms");
                    }
                    LongBgTaskQuotaManager manager = LongBgTaskQuotaManager.INSTANCE;
                    manager.remove(ContextGetter.context, "NomediaScanner.startNomediaCheckTask");
                    if (scanner.doneCount > 3) {
                        // Reset the scan counter after 30 minutes
                        manager.add(ContextGetter.context, "NomediaScanner.startNomediaCheckTask post delayed");
                        // The reset runs variant 1 of this class on the scanner's handler and
                        // holds a separate quota tag until it runs.
                        scanner.handler.postDelayed(new NomediaCheckTask(scanner, 1), 1800000L);
                    }
                }
                return;
            }
            default:
                // Resetting to 0 lets the next variant 0 run do a full pass again; the delayed tag
                // added before posting is released here.
                this.scanner.doneCount = 0;
                LongBgTaskQuotaManager.INSTANCE.remove(ContextGetter.context, "NomediaScanner.startNomediaCheckTask post delayed");
                return;
        }
    }
}
