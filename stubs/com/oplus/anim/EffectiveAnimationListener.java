// Stand-in for the outside animation library's result listener.
package com.oplus.anim;

public interface EffectiveAnimationListener<T> {
    void onResult(T result);
}
