/*
 * A named group of recommend items whose expanded flag can change after construction; isEmpty
 * reflects itemList.
 */
package com.oplus.gallery.searchpage.bean

class SearchResultRecommendGroupEntry(
    val groupType: Int,
    val groupName: String,//分组名称
    var isExpanded: Boolean,//是否展开
    val itemList: List<SearchResultRecommendItemEntry>,//item集合
    val sortType: Int

) {

    val isEmpty: Boolean get() = itemList.isEmpty()

}
