package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM
import java.util.function.BiConsumer

/** BiConsumer that forwards both arguments to a two-argument function, chosen by kind. */
public class BiConsumerAdapter(
  map: (Any?, Any?) -> Unit,
  kind: Int,
) : BiConsumer<Any?, Any?> {
  private final val `$function`: (Any?, Any?) -> Unit

  private final val `$kind`: Int

  init {
    `$function` = map
    `$kind` = kind
  }

  /**
   * Kind 0 calls the function directly. Any other kind went through DownloadMapHandler's
   * forwarding bridge, which passes the same two arguments on to the function.
   */
  public override fun accept(p0: Any?, p1: Any?) {
    when (`$kind`) {
      0 -> `$function`.invoke(p0, p1)
      else -> `$function`.invoke(p0, p1)
    }
  }


}
