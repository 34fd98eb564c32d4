package com.oplus.gallery.explorepage;

public final class R {

  public static final class layout {
    public static final int explore_card_layout = 2131558777;
    public static final int explore_fragment_person_detail = 2131558778;
    public static final int explore_main_fragment_layout = 2131558779;
    public static final int explore_memories_album_set_item = 2131558780;
    public static final int explore_memory_header_layout = 2131558781;
    public static final int explore_person_detail_header = 2131558782;

    private layout() {
    }
  }

  public static final class id {
    public static final int explore_memory_detail_header = 2131362665;
    public static final int explore_memory_detail_header_container = 2131362666;
    public static final int explore_memory_detail_related_title = 2131362667;
    public static final int explore_person_detail_header_profile = 2131362668;
    public static final int explorer_container = 2131362670;
    public static final int explorer_label_container = 2131362673;
    public static final int explorer_memories_container = 2131362674;
    public static final int explorer_person_location_container = 2131362675;
    public static final int explorer_scroll_view = 2131362676;
    public static final int main_explorer_album_set_item_image = 2131363026;
    public static final int main_explorer_album_set_item_sub_title_text = 2131363027;
    public static final int main_explorer_album_set_item_title_text = 2131363028;
    public static final int main_left_title = 2131363031;
    public static final int main_memories_album_set_item_checkbox = 2131363032;
    public static final int main_right_title = 2131363033;
    public static final int main_single_column_container_title = 2131363034;
    public static final int main_single_line = 2131363035;
    public static final int timeline_fast_scroller = 2131364033;
    public static final int timeline_frame_layout = 2131364035;
    public static final int timeline_header = 2131364036;
    public static final int timeline_top_translucent_view = 2131364042;
    public static final int timeline_view = 2131364043;

    private id() {
    }
  }
}
