package com.oplus.andes.photos.kit;

public final class R {
    public static final class dimen {
        public static final int andessearch_monitor_item_height=0x7f070070;
        public static final int andessearch_monitor_item_width=0x7f070071;

        private dimen() {
        }
    }
    public static final class id {
        public static final int andes_search_monitor_layout=0x7f0a0104;
        public static final int btn_batch_search=0x7f0a016f;
        public static final int btn_monitor_switch=0x7f0a017d;
        public static final int btn_result_with_score_switch=0x7f0a018a;
        public static final int btn_search_kit_switch=0x7f0a018b;
        public static final int btn_with_filter=0x7f0a0193;
        public static final int clear_log=0x7f0a0203;
        public static final int et_query_slice_size=0x7f0a0361;
        public static final int et_rp_threshold=0x7f0a0362;
        public static final int gl_switch_group=0x7f0a03c4;
        public static final int ll_slice_size_input=0x7f0a04ab;
        public static final int ll_threshold_input=0x7f0a04ae;
        public static final int result_log=0x7f0a073f;

        private id() {
        }
    }
    public static final class layout {
        public static final int andessearch_monitor_layout=0x7f0d0032;

        private layout() {
        }
    }
}
