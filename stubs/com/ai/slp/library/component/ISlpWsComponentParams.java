// Stand-in for the speech framework's cloud web socket parameters (the app key and secret; unset = the SDK's own).
package com.ai.slp.library.component;

import com.ai.slp.library.base.config.IParamsKey;
import com.ai.slp.library.base.config.ParamsKey;

public interface ISlpWsComponentParams {
    IParamsKey<String> SLP_APPKEY = new ParamsKey<>(null);
    IParamsKey<String> SLP_SECRETKEY = new ParamsKey<>(null);
}
