package com.oplus.aiunit.vision;

import android.annotation.TargetApi;
import android.os.SystemClock;
import android.view.Choreographer;

import com.facebook.rebound.SpringLooper;

/**
 * A SpringLooper that uses {@link Choreographer} to drive the Spring simulation.
 */
@TargetApi(16)
public class ChoreographerSpringLooper extends SpringLooper {

  public long lastFrameTime;
  public boolean running;
  public final Choreographer choreographer;
  public final Choreographer.FrameCallback frameCallback;
    public ChoreographerSpringLooper(Choreographer choreographer) {
        this.choreographer = choreographer;
        this.frameCallback = new Choreographer.FrameCallback() {

            @Override
            public void doFrame(long frameTimeNanos) {
                // Returning without reposting ends the frame loop once running is cleared or there
                // is no spring system.
                if (!running || mSpringSystem == null) {
                    return;
                }
                long realTimeMillis = SystemClock.uptimeMillis();
                // Elapsed uptime since the previous frame, e.g. last 1000 and now 1016 passes 16.
                // The first delta counts from start().
                mSpringSystem.loop(realTimeMillis - lastFrameTime);
                lastFrameTime = realTimeMillis;
                // Choreographer frame callbacks fire once, so the loop reposts itself each frame.
                ChoreographerSpringLooper.this.choreographer.postFrameCallback(frameCallback);
            }
        };
    }

  @Override
  public void start() {
    // Calling start() while already running does nothing, which keeps lastFrameTime intact.
    if (running) {
        return;
    }
    running = true;
    lastFrameTime = SystemClock.uptimeMillis();
    // Removing first ensures a callback still queued from a previous run is not posted twice.
    choreographer.removeFrameCallback(frameCallback);
    choreographer.postFrameCallback(frameCallback);
  }

  /**
   * Prevent the SpringSystem from looping. This will also ensure that the
   * currently running loop completes and does not reschedule further loop
   * executions.
   */
  @Override
  public void stop() {
    running = false;
    choreographer.removeFrameCallback(frameCallback);
  }
}
