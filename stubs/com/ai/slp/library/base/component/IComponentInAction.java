// Stand-in for the speech framework's data input of a component (the next link of a pipeline).
package com.ai.slp.library.base.component;

public interface IComponentInAction<IN> {
    void actionIn(IN inData);
}
