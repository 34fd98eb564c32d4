// Stand-in for the search SDK's detector interface: a link of a chain of responsibility over an input and a
// shared output.
package com.oplus.dmp.sdk.analyzer.timeextractor;

public interface IDetector<I, O> {
    O detect(Chain<I, O> chain);

    interface Chain<I, O> {
        I getInput();

        O getOutput();

        O proceed();

        O proceed(I input);
    }
}
