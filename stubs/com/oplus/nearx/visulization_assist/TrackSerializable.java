// Stand-in for the tracking SDK's marker of objects whose @TrackField fields are tracked.
package com.oplus.nearx.visulization_assist;

public interface TrackSerializable {
}
