// Stand-in for the player library fork's player interface: the player whose events analytics listeners get.
package com.oplus.tbl.exoplayer2;

public interface Player {
}
