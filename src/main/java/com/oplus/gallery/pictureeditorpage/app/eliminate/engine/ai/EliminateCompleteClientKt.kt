/*
 * Treats an inpainting result as sensitive when its specificCode is the sensitive-content code or
 * the library's no-permission code.
 */
@file:JvmName("EliminateCompleteClientKt")

package com.oplus.gallery.pictureeditorpage.app.eliminate.engine.ai

import com.oplus.aiunit.core.protocol.common.ErrorCode
import com.oplus.aiunit.eraser.data.InpaintingResult

fun InpaintingResult.isContentSensitive() = specificCode == EliminateCompleteClient.SENSITIVE_CONTENT_CODE || specificCode == ErrorCode.kErrorOperationNoPerm.value()
