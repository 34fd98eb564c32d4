/*
 * Runs a list of checks in order over shared order parameters and a status Resource. Each check
 * marks any failure on the Resource and then calls back into the chain, and the chain then starts
 * the next check.
 */
package com.oplus.pay.opensdk.chain;

import android.content.Context;

import com.oplus.pay.opensdk.eum.PaySdkEnum;
import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.utils.Resource;

import java.util.ArrayList;
import java.util.List;

public class CheckChain implements ICheck {
    public final List<ICheck> checks;
    /**
     * Position of the next check to run; it only ever grows, so once a chain has run to its end,
     * any later call returns at once.
     */
    public int index;

    public CheckChain(){
        checks = new ArrayList<>();
        index =0;
    }

    public CheckChain addCheck(ICheck check){
        checks.add(check);
        return this;
    }

    @Override
    public void check(Context context, PreOrderParameters parameters, Resource Resource, CheckChain checkChain) {
        if (index == checks.size()) {
            return;
        }
        // Stops at the first failure: once any check has set a non-success code, the remaining
        // checks never run.
        if(Resource.getCode() != PaySdkEnum.CheckSuccess.getCode()) {
            return;
        }

        ICheck check = checks.get(index);
        index++;
        check.check(context, parameters, Resource, checkChain);
    }
}
