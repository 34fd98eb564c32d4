// Stand-in for the speech framework's common action parameters.
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.config.IParamsKey;
import com.ai.slp.library.base.config.ParamsKey;

public interface IBaseActionParams {
    /** Stop at once, dropping queued data (false: queued data is still handed on before stopping). */
    IParamsKey<Boolean> ACTION_STOP_NOW = new ParamsKey<>(false);
}
