// Stand-in for the speech framework's web socket component parameters.
package com.ai.slp.library.impl.component;

import com.ai.slp.library.base.config.IParamsKey;
import com.ai.slp.library.base.config.ParamsKey;

import java.util.HashMap;

public interface IWsComponentParams {
    IParamsKey<String> WS_URL = new ParamsKey<>(null);
    IParamsKey<HashMap<String, String>> WS_HEADERS = new ParamsKey<>(null);
}
