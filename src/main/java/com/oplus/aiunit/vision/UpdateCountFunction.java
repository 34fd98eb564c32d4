/*
 * Runs one database update over a batch of file paths and adds the number of changed rows to a
 * shared counter, always returning an empty list. Mode 0 applies
 * OperationDispatcher.FAVORITE_CANCEL_VALUES and any other mode FAVORITE_ADD_VALUES, matching rows
 * whose _data is in the batch.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;
import com.oplus.gallery.foundation.dbaccess.req.UpdateReq;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class UpdateCountFunction implements Function1 {
    /**
     * Only element 0 is used; since the array comes from the caller, several invocations add up
     * there, so batches changing 3 and then 2 rows raise it by 5.
     */
    public final int[] counter;
    public final int mode;

    public UpdateCountFunction(int[] counter, int kind) {
        this.mode = kind;
        this.counter = counter;

    }

    @Override
    public final Object invoke(Object payload) {
        switch(this.mode) {
            case 0: {
                int[] counter = this.counter;
                List<String> payloadList = (List)payload;
                // The list size sets the IN placeholder count and the same list supplies the bound
                // arguments, so the two always match one to one.
                counter[0] += new UpdateReq.Builder().setDaoType(0).setTableType(0).setWhere(BaseProviderUtils.getWhereForInKeyword(payloadList.size(), "_data").toString()).setWhareArgs((String[])payloadList.toArray(new String[0])).setConvert((IConvert) OperationDispatcher.FAVORITE_CANCEL_VALUES).build().exec().intValue();
                return Collections.emptyList();
            }
            default: {
                int[] counter2 = this.counter;
                List<String> localPathList = (List)payload;
                counter2[0] += new UpdateReq.Builder().setDaoType(0).setTableType(0).setWhere(BaseProviderUtils.getWhereForInKeyword(localPathList.size(), "_data").toString()).setWhareArgs((String[])localPathList.toArray(new String[0])).setConvert((IConvert) OperationDispatcher.FAVORITE_ADD_VALUES).build().exec().intValue();
                return Collections.emptyList();
            }
       }
    }
}
