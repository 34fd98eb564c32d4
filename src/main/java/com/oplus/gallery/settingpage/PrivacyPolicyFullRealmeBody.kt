/*
 * Supplies the alternate-brand second body paragraph, which PrivacyPolicyFullSection uses in place
 * of PrivacyPolicyFullBody2 when PrivacyPolicyViewContentImpl.isAlternateBrand is true.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.widget.TextView

/**
 * 隐私声明 (8.0.0.0版本) - Realme版本
 */
internal class PrivacyPolicyFullRealmeBody(private val context: Context) : (TextView) -> CharSequence {
    override fun invoke(textView: TextView): String = context.getString(R.string.export_settings_privacy_statement_8_0_0_0_gallery04_realme)
}
