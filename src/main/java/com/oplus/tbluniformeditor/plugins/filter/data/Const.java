/*
 * Holds the filter plugin's constants: command names, their matching argument keys, effect index
 * and parameter names, and result codes with their messages. Commands and keys pair by name: each
 * "cmd_" value has a "key_" twin with the same suffix. FILTER_CMD_LIST and FILTER_KEY_LIST gather
 * these pairs in the same order. The class defines constants only, and its private constructor
 * blocks instances.
 */
package com.oplus.tbluniformeditor.plugins.filter.data;

import java.util.ArrayList;
import java.util.Arrays;

public class Const {
    private Const() {}

    /**
     * Log tag equal to the class name.
     */
    public static final String TAG = "Const";

    /**
     * Used for recording licence file path.
     */
    public static final String MEICAM_LICENCE_FILE_PATH = "meicam_licence_file_path";

    /**
     * Command
     */
    public static final String CMD_FILTER_LUT = "cmd_lut";
    /**
     * CMD_FILTER_ORIGINAL is the first entry of FILTER_CMD_LIST and CMD_FILTER_LUT is the last;
     * only the first has a key constant, KEY_FILTER_ORIGINAL.
     */
    public static final String CMD_FILTER_ORIGINAL = "cmd_original";

    /**
     * internal command
     */
    public static final String CMD_FILTER_FRESH = "cmd_f_common_1";
    /**
     * Each internal command shares its suffix with the KEY_FILTER_ constant of the same name. For
     * example, CMD_FILTER_FRESH "cmd_f_common_1" pairs with KEY_FILTER_FRESH "key_f_common_1", so
     * renaming one side alone breaks the pairing.
     */
    public static final String CMD_FILTER_CLEAR = "cmd_f_common_3";
    public static final String CMD_FILTER_WARM = "cmd_g_gr3slide_2020";
    public static final String CMD_FILTER_FILM = "cmd_g_ssx04_2020";
    public static final String CMD_FILTER_MODERN = "cmd_oplus_black_gold_2020";
    public static final String CMD_FILTER_JIANG_WEN_ONE = "cmd_jiangwen_1";
    public static final String CMD_FILTER_JIANG_WEN_TWO = "cmd_jiangwen_2";

    /**
     * These commands fill positions 8 to 23 of FILTER_CMD_LIST in the order declared here, and
     * their keys hold the same positions in FILTER_KEY_LIST.
     */
    public static final String CMD_FILTER_BKANDWH = "cmd_f_common_5";
    public static final String CMD_FILTER_CONTRAST = "cmd_g_gr3hc_2020";
    public static final String CMD_FILTER_GRAY = "cmd_f_common_6";
    public static final String CMD_FILTER_COOL = "cmd_f_back_4";
    public static final String CMD_FILTER_VINTAGE = "cmd_f_common_4";
    public static final String CMD_FILTER_FADE = "cmd_f_back_2";
    public static final String CMD_FILTER_MIST = "cmd_bowu_2020";
    public static final String CMD_FILTER_FOOD = "cmd_meiwei_2020";
    public static final String CMD_FILTER_AUTUMN = "cmd_qiuri_2020";
    public static final String CMD_FILTER_CITY = "cmd_f_back_3";
    public static final String CMD_FILTER_COUNTRY = "cmd_jiari_2020";
    public static final String CMD_FILTER_SUNSET = "cmd_yuanqi_2020";
    public static final String CMD_FILTER_VOYAGE = "cmd_lvtu_2020";
    public static final String CMD_FILTER_FOREST = "cmd_senlin_2020";
    public static final String CMD_FILTER_FLAMINGO = "cmd_oplus_infra_2020";
    public static final String CMD_FILTER_CYBERPUNK = "cmd_oplus_cyberpunk_2020";

    /**
     * Camera Filter command and key;
     */
    public static final String CMD_CAMERA_FILTER_FUJI_ETERNA = "cmd_camera_fuji_eterna";
    /**
     * Each camera filter command pairs with a KEY_CAMERA_FILTER_ constant of the same name, "cmd_"
     * becoming "key_". In both lists the camera entries take positions 24 to 39, in the order
     * declared here.
     */
    public static final String CMD_CAMERA_FILTER_VIVID_WARM = "cmd_camera_vivid_warm";
    public static final String CMD_CAMERA_FILTER_VIVID_COOL = "cmd_camera_vivid_cool";
    public static final String CMD_CAMERA_FILTER_VIVID_LUT = "cmd_camera_vivid_lut";
    public static final String CMD_CAMERA_FILTER_MONO = "cmd_camera_mono";
    public static final String CMD_CAMERA_FILTER_BLACK_AND_WHITE = "cmd_camera_black_and_white";
    public static final String CMD_CAMERA_FILTER_NATURAL = "cmd_camera_natural";
    public static final String CMD_CAMERA_FILTER_GOURMET = "cmd_camera_gourmet";
    public static final String CMD_CAMERA_FILTER_KODAK = "cmd_camera_kodak";
    public static final String CMD_CAMERA_FILTER_FUJI = "cmd_camera_fuji";
    public static final String CMD_CAMERA_FILTER_MORANDI = "cmd_camera_morandi";
    public static final String CMD_CAMERA_FILTER_CYBERPUNK = "cmd_camera_cyberpunk";
    public static final String CMD_CAMERA_FILTER_RADIANCE = "cmd_camera_radiance";
    public static final String CMD_CAMERA_FILTER_SERENITY = "cmd_camera_serenity";
    public static final String CMD_CAMERA_FILTER_EMERALD = "cmd_camera_emerald";
    public static final String CMD_CAMERA_FILTER_NEON_2020 = "cmd_camera_neon_2020";

    /**
     * Camera Filter key list
     */
    public static final String KEY_CAMERA_FILTER_FUJI_ETERNA = "key_camera_fuji_eterna";
    /**
     * Each key repeats its command's suffix exactly, including year suffixes such as "_2020", so
     * the key can be derived from the command string.
     */
    public static final String KEY_CAMERA_FILTER_VIVID_WARM = "key_camera_vivid_warm";
    public static final String KEY_CAMERA_FILTER_VIVID_COOL = "key_camera_vivid_cool";
    public static final String KEY_CAMERA_FILTER_VIVID_LUT = "key_camera_vivid_lut";
    public static final String KEY_CAMERA_FILTER_MONO = "key_camera_mono";
    public static final String KEY_CAMERA_FILTER_BLACK_AND_WHITE = "key_camera_black_and_white";
    public static final String KEY_CAMERA_FILTER_NATURAL = "key_camera_natural";
    public static final String KEY_CAMERA_FILTER_GOURMET = "key_camera_gourmet";
    public static final String KEY_CAMERA_FILTER_KODAK = "key_camera_kodak";
    public static final String KEY_CAMERA_FILTER_FUJI = "key_camera_fuji";
    public static final String KEY_CAMERA_FILTER_MORANDI = "key_camera_morandi";
    public static final String KEY_CAMERA_FILTER_CYBERPUNK = "key_camera_cyberpunk";
    public static final String KEY_CAMERA_FILTER_RADIANCE = "key_camera_radiance";
    public static final String KEY_CAMERA_FILTER_SERENITY = "key_camera_serenity";
    public static final String KEY_CAMERA_FILTER_EMERALD = "key_camera_emerald";
    public static final String KEY_CAMERA_FILTER_NEON_2020 = "key_camera_neon_2020";

    /**
     * Filter key
     */
    public static final String KEY_FILTER_ORIGINAL = "key_original";
    /**
     * Together with KEY_FILTER_ORIGINAL, these keys fill positions 0 to 23 of FILTER_KEY_LIST, the
     * same positions their commands hold in FILTER_CMD_LIST.
     */
    public static final String KEY_FILTER_FRESH = "key_f_common_1";
    public static final String KEY_FILTER_CLEAR = "key_f_common_3";
    public static final String KEY_FILTER_WARM = "key_g_gr3slide_2020";
    public static final String KEY_FILTER_FILM = "key_g_ssx04_2020";
    public static final String KEY_FILTER_MODERN = "key_oplus_black_gold_2020";
    public static final String KEY_FILTER_JIANG_WEN_ONE = "key_jiangwen_1";
    public static final String KEY_FILTER_JIANG_WEN_TWO = "key_jiangwen_2";
    public static final String KEY_FILTER_BKANDWH = "key_f_common_5";
    public static final String KEY_FILTER_CONTRAST = "key_g_gr3hc_2020";
    public static final String KEY_FILTER_GRAY = "key_f_common_6";
    public static final String KEY_FILTER_COOL = "key_f_back_4";
    public static final String KEY_FILTER_VINTAGE = "key_f_common_4";
    public static final String KEY_FILTER_FADE = "key_f_back_2";
    public static final String KEY_FILTER_MIST = "key_bowu_2020";
    public static final String KEY_FILTER_FOOD = "key_meiwei_2020";
    public static final String KEY_FILTER_AUTUMN = "key_qiuri_2020";
    public static final String KEY_FILTER_CITY = "key_f_back_3";
    public static final String KEY_FILTER_COUNTRY = "key_jiari_2020";
    public static final String KEY_FILTER_SUNSET = "key_yuanqi_2020";
    public static final String KEY_FILTER_VOYAGE = "key_lvtu_2020";
    public static final String KEY_FILTER_FOREST = "key_senlin_2020";
    public static final String KEY_FILTER_FLAMINGO = "key_oplus_infra_2020";
    public static final String KEY_FILTER_CYBERPUNK = "key_oplus_cyberpunk_2020";

    /**
     * fx index
     */
    public static final String FX_INDEX_FILTER = "index_filter_plugin";
    /**
     * NVE_INDEX_FX_LUT is a capitalised single word rather than a snake_case string like
     * FX_INDEX_FILTER, so any lookup must match its case exactly.
     */
    public static final String NVE_INDEX_FX_LUT = "Lut";

    /**
     * fx key
     */
    public static final String KEY_FILTER_LUT_PATH = "key_lut_path";
    public static final String KEY_FILTER_LUT_INTENSITY = "key_lut_Intensity";

    /**
     * These names mirror KEY_FILTER_LUT_PATH and KEY_FILTER_LUT_INTENSITY but contain spaces and
     * capitals, as in "Data File Path". They must be passed exactly as written.
     */
    public static final String NVE_KEY_LUT_PATH = "Data File Path";
    public static final String NVE_KEY_LUT_INTENSITY = "Intensity";

    /**
     * Filter checking
     */
    public static final ArrayList<String> FILTER_CMD_LIST = new ArrayList<>(Arrays.asList(
            CMD_FILTER_ORIGINAL,
            CMD_FILTER_FRESH,
            CMD_FILTER_CLEAR,
            CMD_FILTER_WARM,
            CMD_FILTER_FILM,
            CMD_FILTER_MODERN,
            CMD_FILTER_JIANG_WEN_ONE,
            CMD_FILTER_JIANG_WEN_TWO,
            CMD_FILTER_BKANDWH,
            CMD_FILTER_CONTRAST,
            CMD_FILTER_GRAY,
            CMD_FILTER_COOL,
            CMD_FILTER_VINTAGE,
            CMD_FILTER_FADE,
            CMD_FILTER_MIST,
            CMD_FILTER_FOOD,
            CMD_FILTER_AUTUMN,
            CMD_FILTER_CITY,
            CMD_FILTER_COUNTRY,
            CMD_FILTER_SUNSET,
            CMD_FILTER_VOYAGE,
            CMD_FILTER_FOREST,
            CMD_FILTER_FLAMINGO,
            CMD_FILTER_CYBERPUNK,
            CMD_CAMERA_FILTER_FUJI_ETERNA,
            CMD_CAMERA_FILTER_VIVID_WARM,
            CMD_CAMERA_FILTER_VIVID_COOL,
            CMD_CAMERA_FILTER_VIVID_LUT,
            CMD_CAMERA_FILTER_MONO,
            CMD_CAMERA_FILTER_BLACK_AND_WHITE,
            CMD_CAMERA_FILTER_NATURAL,
            CMD_CAMERA_FILTER_GOURMET,
            CMD_CAMERA_FILTER_KODAK,
            CMD_CAMERA_FILTER_FUJI,
            CMD_CAMERA_FILTER_MORANDI,
            CMD_CAMERA_FILTER_CYBERPUNK,
            CMD_CAMERA_FILTER_RADIANCE,
            CMD_CAMERA_FILTER_SERENITY,
            CMD_CAMERA_FILTER_EMERALD,
            CMD_CAMERA_FILTER_NEON_2020,
            CMD_FILTER_LUT
            ));

    /**
     * Holds 40 keys, one fewer than the 41 commands in FILTER_CMD_LIST. Both lists follow the same
     * order for positions 0 to 39, and the command list's last entry, CMD_FILTER_LUT, has no key
     * here. Both are mutable ArrayList instances in static fields, so a change made through either
     * field is seen by every reader.
     */
    public static final ArrayList<String> FILTER_KEY_LIST = new ArrayList<>(Arrays.asList(
            KEY_FILTER_ORIGINAL,
            KEY_FILTER_FRESH,
            KEY_FILTER_CLEAR,
            KEY_FILTER_WARM,
            KEY_FILTER_FILM,
            KEY_FILTER_MODERN,
            KEY_FILTER_JIANG_WEN_ONE,
            KEY_FILTER_JIANG_WEN_TWO,
            KEY_FILTER_BKANDWH,
            KEY_FILTER_CONTRAST,
            KEY_FILTER_GRAY,
            KEY_FILTER_COOL,
            KEY_FILTER_VINTAGE,
            KEY_FILTER_FADE,
            KEY_FILTER_MIST,
            KEY_FILTER_FOOD,
            KEY_FILTER_AUTUMN,
            KEY_FILTER_CITY,
            KEY_FILTER_COUNTRY,
            KEY_FILTER_SUNSET,
            KEY_FILTER_VOYAGE,
            KEY_FILTER_FOREST,
            KEY_FILTER_FLAMINGO,
            KEY_FILTER_CYBERPUNK,
            KEY_CAMERA_FILTER_FUJI_ETERNA,
            KEY_CAMERA_FILTER_VIVID_WARM,
            KEY_CAMERA_FILTER_VIVID_COOL,
            KEY_CAMERA_FILTER_VIVID_LUT,
            KEY_CAMERA_FILTER_MONO,
            KEY_CAMERA_FILTER_BLACK_AND_WHITE,
            KEY_CAMERA_FILTER_NATURAL,
            KEY_CAMERA_FILTER_GOURMET,
            KEY_CAMERA_FILTER_KODAK,
            KEY_CAMERA_FILTER_FUJI,
            KEY_CAMERA_FILTER_MORANDI,
            KEY_CAMERA_FILTER_CYBERPUNK,
            KEY_CAMERA_FILTER_RADIANCE,
            KEY_CAMERA_FILTER_SERENITY,
            KEY_CAMERA_FILTER_EMERALD,
            KEY_CAMERA_FILTER_NEON_2020
    ));

    /**
     * Codes 0, 201 and 202 pair with the MSG_FILTER_ strings below by suffix: SUCCESS with
     * "success", FAIL_UNKNOWN with "error unknown", and FAIL_INVALID_PARAM with "invalid
     * parameter".
     */
    public static final int CODE_FILTER_SUCCESS = 0;
    public static final int CODE_FILTER_FAIL_UNKNOWN = 201;
    public static final int CODE_FILTER_FAIL_INVALID_PARAM = 202;

    /**
     * Each message matches the code with the same suffix above, so a new code needs a message
     * constant named the same way.
     */
    public static final String MSG_FILTER_SUCCESS = "success";
    public static final String MSG_FILTER_FAIL_UNKNOWN = "error unknown";
    public static final String MSG_FILTER_FAIL_INVALID_PARAM = "invalid parameter";
}
