package com.oplus.tbluniformeditor.common.constvalue;

/**
 * The CommonStr for TBL
 *
 */
public class CommonStr {

    /**
     * not available
     */
    public static final String NA = "NA";
}
