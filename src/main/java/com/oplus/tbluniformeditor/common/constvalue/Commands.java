/*
 * Holds the command strings for TBL plugins: two adjustment commands and one command for each of
 * the 23 filters. Each filter command has the same suffix as the matching TBL_FILTER_KEY_ value in
 * Constants, with cmd_ in place of key_. TBL_CMD_ADJUSTMENT_AUTO pairs with
 * TBL_ADJUSTMENT_KEY_AUTO the same way, while the normal command has no matching key. A filter
 * added here therefore comes with its key there.
 */
package com.oplus.tbluniformeditor.common.constvalue;

/**
 * The commands for TBL
 */
public class Commands {

    /**
     * Holds the class name, as in the sibling constant classes, and is not one of the command
     * strings.
     */
    public static final String TAG = "Commands";


    /**
     * 恢复理想状态
     */
    public static final String TBL_CMD_ADJUSTMENT_NORMAL = "cmd_adjustment_plugin_normal";

    /**
     * 自动调节
     */
    public static final String TBL_CMD_ADJUSTMENT_AUTO = "cmd_adjustment_plugin_auto";

    /**
     * The text after cmd_filter_plugin_ is the part shared with the config key, so swapping the
     * prefix turns cmd_filter_plugin_f_common_1 into key_filter_plugin_f_common_1.
     */
    public static final String TBL_CMD_FILTER_FRESH = "cmd_filter_plugin_f_common_1";

    public static final String TBL_CMD_FILTER_FADE = "cmd_filter_plugin_f_back_2";

    public static final String TBL_CMD_FILTER_CITY = "cmd_filter_plugin_f_back_3";

    public static final String TBL_CMD_FILTER_COOL = "cmd_filter_plugin_f_back_4";

    public static final String TBL_CMD_FILTER_CLEAR = "cmd_filter_plugin_f_common_3";

    public static final String TBL_CMD_FILTER_VINTAGE = "cmd_filter_plugin_f_common_4";

    public static final String TBL_CMD_FILTER_BKANDWH = "cmd_filter_plugin_f_common_5";

    public static final String TBL_CMD_FILTER_GRAY = "cmd_filter_plugin_f_common_6";

    /**
     * From here on the suffixes no longer follow the f_common and f_back numbering, and the
     * constant names do not echo them, so pair each command with its key by constant name.
     */
    public static final String TBL_CMD_FILTER_COUNTRY = "cmd_filter_plugin_jiari_2020";

    public static final String TBL_CMD_FILTER_SUNSET = "cmd_filter_plugin_yuanqi_2020";

    public static final String TBL_CMD_FILTER_MODERN = "cmd_filter_plugin_oplus_black_gold_2020";

    public static final String TBL_CMD_FILTER_FOREST = "cmd_filter_plugin_senlin_2020";

    public static final String TBL_CMD_FILTER_CYBERPUNK = "cmd_filter_plugin_oplus_cyberpunk_2020";

    public static final String TBL_CMD_FILTER_JIANG_WEN_ONE = "cmd_filter_plugin_jiangwen_1";

    public static final String TBL_CMD_FILTER_JIANG_WEN_TWO = "cmd_filter_plugin_jiangwen_2";

    public static final String TBL_CMD_FILTER_FLAMINGO = "cmd_filter_plugin_oplus_infra_2020";

    public static final String TBL_CMD_FILTER_VOYAGE = "cmd_filter_plugin_lvtu_2020";

    public static final String TBL_CMD_FILTER_FOOD = "cmd_filter_plugin_meiwei_2020";

    public static final String TBL_CMD_FILTER_MIST = "cmd_filter_plugin_bowu_2020";

    public static final String TBL_CMD_FILTER_FILM = "cmd_filter_plugin_g_ssx04_2020";

    public static final String TBL_CMD_FILTER_AUTUMN = "cmd_filter_plugin_qiuri_2020";

    public static final String TBL_CMD_FILTER_WARM = "cmd_filter_plugin_g_gr3slide_2020";

    /**
     * Constants declares the same 23 filter keys in a different order, with AUTUMN, FILM, FOOD and
     * VOYAGE placed differently, so match entries by name and not by position.
     */
    public static final String TBL_CMD_FILTER_CONTRAST = "cmd_filter_plugin_g_gr3hc_2020";


}
