package com.ai.slp.library.base.action;

/** Something that holds resources until released. */
public interface IRelease {
    void release();
}
