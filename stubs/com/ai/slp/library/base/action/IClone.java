package com.ai.slp.library.base.action;

/** A value that makes copies of itself. */
public interface IClone<T> {
    T clones();
}
