/*
 * One step of a CheckChain. Each shown step calls checkChain.check to run the next one, and a step
 * that does not ends the chain.
 */
package com.oplus.pay.opensdk.chain;

import android.content.Context;

import com.oplus.pay.opensdk.model.PreOrderParameters;
import com.oplus.pay.opensdk.utils.Resource;

public interface ICheck {
    void check(Context context, PreOrderParameters parameters, Resource Resource, CheckChain checkChain);
}
