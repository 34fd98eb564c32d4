/*
 * Table-name constants matching the tableName values of the two download entities.
 */
package com.oplus.gallery.foundation.networkaccess.db;

public interface Consts {
    String TB_URL_FILE_MAP = "tb_url_file_map";
    String TB_DOWNLOAD_INFO = "tb_download_info";
}
