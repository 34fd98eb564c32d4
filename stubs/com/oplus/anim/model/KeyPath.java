// Stand-in for the outside animation library's key path: wraps lottie's KeyPath.
package com.oplus.anim.model;

public class KeyPath {
    private final com.airbnb.lottie.model.KeyPath keyPath;

    public KeyPath(String... keys) {
        this.keyPath = new com.airbnb.lottie.model.KeyPath(keys);
    }

    public com.airbnb.lottie.model.KeyPath getLottieKeyPath() {
        return keyPath;
    }
}
