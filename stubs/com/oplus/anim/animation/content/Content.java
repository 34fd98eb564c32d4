// Stand-in for the outside animation library's drawable-content marker: one named piece of a layer.
package com.oplus.anim.animation.content;

public interface Content {
    String getName();
}
