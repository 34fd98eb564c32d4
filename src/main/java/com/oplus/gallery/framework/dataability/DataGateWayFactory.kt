/*
 * Builds a DataGateWay for a DataKey by asking DataRepository for the album model that matches the
 * key's data type and extras. It wraps that model in a DefaultOperator and passes both to a
 * DataModelGateway. When no model exists, it logs the key and returns null instead of a gateway.
 */
package com.oplus.gallery.framework.dataability

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataKey
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.IOperator
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.dataability.impl.DataModelGateway
import com.oplus.gallery.framework.dataability.operator.DefaultOperator

class DataGateWayFactory {

    companion object {
        private const val TAG = "DataAbility.DataGateWayFactory"
    }

    fun <DATA> createDataGateWay(dataKey: DataKey): DataGateWay<DATA>? {
        val baseModel = DataRepository.getAlbumModel(dataKey.dataType, dataKey.extras)
        if (baseModel == null) {
            GLog.i(TAG) {
                "[createDataGateWay]create dataGateWay failed, cause:get albumModel is null, dataKey:$dataKey"
            }
            // Callers must handle null here, since no exception is thrown for an unknown key.
            return null
        }

        // The operator and the gateway share the same model instance.
        val operator: IOperator = DefaultOperator(baseModel)
        // The model's item type is not checked against DATA, so a mismatch shows up only later,
        // when items are read as DATA.
        @Suppress("UNCHECKED_CAST")
        val dataGateway = DataModelGateway<DATA>(dataKey, baseModel as BaseModel<DATA>, operator)
        GLog.i(TAG) {
            "[createDataGateWay]create dataGateWay by dataKey succeeded, dataKey:$dataKey, " +
                "dataGateWay:$dataGateway ,albumModel:$baseModel , operator : $operator"
        }
        return dataGateway
    }
}
