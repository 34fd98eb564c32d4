package com.oplus.gallery.pictureeditorpage.common

import com.google.gson.reflect.TypeToken

// TypeToken for [PictureEditTrackHelper.ConfigErrorResponse]
class ErrorDataTypeToken : TypeToken<PictureEditTrackHelper.ConfigErrorResponse>()
