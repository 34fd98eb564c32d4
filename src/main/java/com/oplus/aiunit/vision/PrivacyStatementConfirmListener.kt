/*
 * On a dialog click, marks as checked each entry in itemInfoList whose title and description match
 * a currently checked privacy item. It then passes the whole list to the positive-statement
 * listener. Both type branches do the same work.
 */
package com.oplus.aiunit.vision

import android.content.DialogInterface
import android.text.TextUtils

import com.oplus.gallery.foundation.authorizing.ui.ListStatementBuilder

class PrivacyStatementConfirmListener(val builder: ListStatementBuilder, val listener: ListStatementBuilder.OnPositiveStatementClick, val type: Int)
    : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when(type) {
           0-> {
              // TextUtils.equals treats two nulls as equal. Only the first matching entry for each
              // checked item is marked, and no entry is ever unchecked here.
              builder.getCheckedPrivacyItems().forEach { itemBean ->
                  builder.itemInfoList.find { TextUtils.equals(itemBean.titleText, it.title) && TextUtils.equals(itemBean.summaryText, it.description) }?.isChecked = true
              }
              listener.onPositiveClick(builder.itemInfoList)
            }
           else -> {
              builder.getCheckedPrivacyItems().forEach { itemBean ->
                  builder.itemInfoList.find { TextUtils.equals(itemBean.titleText, it.title) && TextUtils.equals(itemBean.summaryText, it.description) }?.isChecked = true
              }
              listener.onPositiveClick(builder.itemInfoList)
            }
        }
    }
}
