/*
 * Builds the failure message for photo data initialization from the model's data session, its data
 * ability and that ability's data, all read at the moment the message is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.data.IDataAbility
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel

class InitPhotoDataFailureLog(private val model: PhotoDataLoadingViewModel) : () -> String? {
    override fun invoke(): String? {
        // The ability is kept in a local so its data can be read with a safe call; a null ability
        // prints as null instead of throwing.
        val ability: IDataAbility? = model.dataAbility
        return "[initPhotoData]init dataSession failed , dataSession : ${model.dataSession}" +
                " , ability : ${model.dataAbility} , data manager : ${ability?.data}"
    }
}
