/*
 * Fixed log message for when there are no new hidden albums to add.
 */
package com.oplus.aiunit.vision

object NoNewHideAlbumsLog : () -> String {
  override fun invoke(): String = "addNewHideToFinalAlbums: have not new hide albums"
}
