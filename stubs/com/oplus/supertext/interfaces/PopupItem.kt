// Stand-in for the super text SDK's link popup actions.
package com.oplus.supertext.interfaces

enum class PopupItem {
    CALL_PHONE_NUMBER,
    SMS_PHONE_NUMBER,
    COPY_PHONE_NUMBER,
    SAVE_PHONE_NUMBER,
    SEND_EMAIL,
    COPY_EMAIL_ADDRESS,
    SAVE_EMAIL_ADDRESS,
    OPEN_URL,
    OPEN_URL_IN_ZOOM,
    COPY_URL,
    SAVE_URL,
    NAVIGATE_TO,
    COPY_ADDRESS,
    SEND_ADDRESS_TO_CAR
}
