/*
 * Runnable that records one CommonBean with a statistics agent, passing the bean's own context.
 */
package com.oplus.aiunit.vision;

import com.oplus.statistics.agent.AtomAgent;
import com.oplus.statistics.agent.CommonAgent;
import com.oplus.statistics.data.CommonBean;

public final class CommonRecordRunnable implements Runnable {
    public final int type;
    public final CommonBean commonBean;

    public CommonRecordRunnable(CommonBean commonBean, int type) {
        this.type = type;
        this.commonBean = commonBean;
    }

    @Override
    public final void run() {
        // Type 0 goes to CommonAgent.recordCommon, and any other type goes to
        // AtomAgent.recordAtomCommon, with the same bean and context.
        switch (this.type) {
            case 0:
                CommonAgent.recordCommon(this.commonBean.getContext(), this.commonBean);
                return;
            default:
                AtomAgent.recordAtomCommon(this.commonBean.getContext(), this.commonBean);
                return;
        }
    }
}
