/*
 * Immutable tap position; each coordinate is annotated to lie from 0 to 1.
 */
package com.oplus.gallery.foundation.liftandshift.data

import androidx.annotation.FloatRange

data class LnsTapLocation(@FloatRange(from = 0.0, to = 1.0) val normalizedXCoordinate: Float,
                          @FloatRange(from = 0.0, to = 1.0) val normalizedYCoordinate: Float)
