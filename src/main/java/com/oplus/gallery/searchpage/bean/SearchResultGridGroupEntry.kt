package com.oplus.gallery.searchpage.bean

/**
 * 搜索Grid结果分组类。
 */
internal data class SearchResultGridGroupEntry(

    // 分组整体的header query
    val firstQuery: String,

    // 分组标识
    val albumType: Int,

    /**
     * Grid或JigsawPager分组类型
     */
    val type: Int,

    // 多模态分组信息
    val idList: String,

    // item总数，只包含图片
    val count: Int,

    // 视频总数
    val videoCount: Int,

    // item列表
    val itemEntries: List<SearchResultGridItemEntry>,

    // 分组的query列表
    var queryList: List<String>,

    // 是否是多模分组
    val isMultiModalResult: Boolean
)
