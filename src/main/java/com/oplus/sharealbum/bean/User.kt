/*
 * Holds optional user profile fields. Every property is a nullable var that defaults to null, so a
 * User can be created empty, filled in later and compared by all five fields.
 */
package com.oplus.sharealbum.bean

import androidx.annotation.Keep

@Keep
data class User(
    var userId: String? = null,               //用户ID
    var userName:String? = null,              //用户名
    var phone: String? = null,                //用户手机号
    var realPhone: String? = null,            //用户真实手机号
    var image: String? = null,                //头像
){
    override fun toString(): String {
        return "User(userId=$userId, userName=$userName, phone=$phone, realPhone=$realPhone, image=$image)"
    }
}
