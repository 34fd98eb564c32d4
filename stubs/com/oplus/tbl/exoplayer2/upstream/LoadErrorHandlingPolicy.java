// Stand-in for the player library fork's policy for load errors (retry delays, blacklisting).
package com.oplus.tbl.exoplayer2.upstream;

public interface LoadErrorHandlingPolicy {
}
