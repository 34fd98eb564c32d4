/*
 * A rebound spring that registers itself with its spring system on construction and asks that
 * system to keep advancing it only while it is not at rest.
 */
package com.facebook.rebound;

public class COUISpring extends Spring {
    @Override
    public boolean systemShouldAdvance() {
        return !isAtRest();
    }
    public COUISpring(BaseSpringSystem springSystem){
        super(springSystem);
        springSystem.registerSpring(this);
    }
}
