/*
 * Looks up the URL's file mapping in DownloadDb and reuses its saved part rows when they are still
 * valid. Otherwise it splits the content into one to three byte ranges and stores a fresh row for
 * each. The returned value is the list of DownloadInfoEntity rows for the mapped file path, read
 * back from the database after any inserts.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.networkaccess.convert.FileSizeResponseConvert;
import com.oplus.gallery.foundation.networkaccess.db.DownloadDb;
import com.oplus.gallery.foundation.networkaccess.db.beans.DownloadInfoEntity;
import com.oplus.gallery.foundation.networkaccess.db.beans.UrlFileMapEntity;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.file.File;

import java.util.List;
import java.util.concurrent.Callable;

public final class DownloadPartsLoader implements Callable {
	public final DownloadDb db;
	public final String url;
	public final FileSizeResponseConvert.FileSizeBean sizeBean;
	public final File file;

	public DownloadPartsLoader(DownloadDb downloadDb, String str, FileSizeResponseConvert.FileSizeBean fileSizeBean, File file) {
		this.db = downloadDb;
		this.url = str;
		this.sizeBean = fileSizeBean;
		this.file = file;
	}

	@Override // java.util.concurrent.Callable
	public final Object call() {
		DownloadDb downloadDb = this.db;
		String str = this.url;
		FileSizeResponseConvert.FileSizeBean fileSizeBean = this.sizeBean;
		File file = this.file;
		UrlFileMapEntity urlFileMapEntity = downloadDb.urlFileMapDao().getByUrl(str);
		// Stays null unless saved parts can be reused, and null forces the rebuild below.
		List<DownloadInfoEntity> arrayList = null;
		if (urlFileMapEntity != null) {
			File file2 = new File(urlFileMapEntity.getFilePath());
			// Saved parts are reused only if the mapped path is an existing regular file and its
			// stored length equals the server's length. Otherwise the file is deleted, the mapping
			// takes the server's length and parts are rebuilt.
			if (file2.exists() && file2.isFile() && urlFileMapEntity.getContentLength() == fileSizeBean.getContentLength()) {
				arrayList = downloadDb.downloadInfoDao().getByFilePath(urlFileMapEntity.getFilePath());
			} else {
				file2.delete();
				urlFileMapEntity.setContentLength(fileSizeBean.getContentLength());
				downloadDb.urlFileMapDao().update(urlFileMapEntity);
			}
		} else {
			// A URL with no mapping yet is mapped to the given file's absolute path, using the
			// server's length.
			urlFileMapEntity = new UrlFileMapEntity();
			urlFileMapEntity.setUrl(str);
			urlFileMapEntity.setFilePath(file.getAbsolutePath());
			urlFileMapEntity.setContentLength(fileSizeBean.getContentLength());
			long insert = downloadDb.urlFileMapDao().insert(urlFileMapEntity);
			GLog.d("DownloadSend", "getDbData : UrlFileMapEntity.insertRowId:" + insert);
		}
		// An empty saved list is treated like a missing one, so a mapping that has no part rows
		// also gets rebuilt.
		if (arrayList == null || arrayList.size() == 0) {
			int i5 = 1;
			// The part count follows the length: up to 1048576 gives 1 part, up to 3145728 gives
			// 2, and anything larger gives 3.
			if (urlFileMapEntity.getContentLength() <= 1048576) {
				i5 = 1;
			} else if (urlFileMapEntity.getContentLength() <= 3145728) {
				i5 = 2;
			} else {
				i5 = 3;
			}
			// Old rows for this path are cleared first, so no part index is stored twice.
			downloadDb.downloadInfoDao().deleteByFilePath(urlFileMapEntity.getFilePath());
			for (int i8 = 0; i8 < i5; i8++) {
				DownloadInfoEntity downloadInfoEntity = new DownloadInfoEntity();
				downloadInfoEntity.setFilePath(urlFileMapEntity.getFilePath());
				downloadInfoEntity.setPartIndex(i8);
				// Each part spans (length + count) / count bytes. With length 2000000 and 2 parts
				// that is 1000001, so part 0 covers 0..1000000 and part 1 starts at 1000001, with
				// its end clamped to 1999999.
				downloadInfoEntity.setStartPos(((urlFileMapEntity.getContentLength() + i5) / i5) * i8);
				downloadInfoEntity.setEndPos(Math.min((((urlFileMapEntity.getContentLength() + i5) / i5) * (i8 + 1)) - 1, urlFileMapEntity.getContentLength() - 1));
				downloadInfoEntity.setDownloadSize(0L);
				long insert2 = downloadDb.downloadInfoDao().insert(downloadInfoEntity);
				GLog.d("DownloadSend", "getDbData : UrlFileMapEntity.insertRowId2:" + insert2);
			}
			arrayList = downloadDb.downloadInfoDao().getByFilePath(urlFileMapEntity.getFilePath());
		}
		return arrayList;
	}
}
