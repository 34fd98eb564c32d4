/*
 * Adapts one SimpleBasePlayer.State into a ListenerSet.Event whose invoke is called with a
 * Player.Listener. The caseId given at construction picks one of twenty-five static
 * SimpleBasePlayer methods. Every one of them is passed the same stored state and the listener.
 */
package com.oplus.aiunit.vision;

import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.util.ListenerSet;

public final class PlayerStateEvent implements ListenerSet.Event {
    public final int caseId;
    /**
     * Set at construction and shared by every listener the event is invoked for; the object holds
     * no other data.
     */
    public final SimpleBasePlayer.State state;

    /**
     * The arguments come as state, then caseId. Both fields are final, so an instance always
     * dispatches to the same method.
     */
    public PlayerStateEvent(SimpleBasePlayer.State state, int i) {
        this.caseId = i;
        this.state = state;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // Ids 0 to 23 each map to their own method, and every other id, including 24 and negative
        // values, falls to the default branch. The argument must be a Player.Listener, or the cast
        // throws ClassCastException before the target method runs.
        switch (this.caseId) {
            case 0:
                // Each branch returns right after its call, so exactly one method runs per invoke.
                SimpleBasePlayer.i(this.state, (Player.Listener) obj);
                return;
            case 1:
                SimpleBasePlayer.d0(this.state, (Player.Listener) obj);
                return;
            case 2:
                SimpleBasePlayer.M(this.state, (Player.Listener) obj);
                return;
            case 3:
                SimpleBasePlayer.j(this.state, (Player.Listener) obj);
                return;
            case 4:
                SimpleBasePlayer.P(this.state, (Player.Listener) obj);
                return;
            case 5:
                SimpleBasePlayer.B(this.state, (Player.Listener) obj);
                return;
            case 6:
                SimpleBasePlayer.L(this.state, (Player.Listener) obj);
                return;
            case 7:
                SimpleBasePlayer.s(this.state, (Player.Listener) obj);
                return;
            case 8:
                SimpleBasePlayer.r(this.state, (Player.Listener) obj);
                return;
            case 9:
                SimpleBasePlayer.w(this.state, (Player.Listener) obj);
                return;
            case 10:
                SimpleBasePlayer.z(this.state, (Player.Listener) obj);
                return;
            case 11:
                SimpleBasePlayer.Q(this.state, (Player.Listener) obj);
                return;
            case 12:
                SimpleBasePlayer.b0(this.state, (Player.Listener) obj);
                return;
            case 13:
                SimpleBasePlayer.V(this.state, (Player.Listener) obj);
                return;
            case 14:
                SimpleBasePlayer.x(this.state, (Player.Listener) obj);
                return;
            case 15:
                SimpleBasePlayer.W(this.state, (Player.Listener) obj);
                return;
            case 16:
                SimpleBasePlayer.C(this.state, (Player.Listener) obj);
                return;
            case 17:
                SimpleBasePlayer.m(this.state, (Player.Listener) obj);
                return;
            case 18:
                SimpleBasePlayer.b(this.state, (Player.Listener) obj);
                return;
            case 19:
                SimpleBasePlayer.o(this.state, (Player.Listener) obj);
                return;
            case 20:
                SimpleBasePlayer.a0(this.state, (Player.Listener) obj);
                return;
            case 21:
                SimpleBasePlayer.F(this.state, (Player.Listener) obj);
                return;
            case 22:
                SimpleBasePlayer.K(this.state, (Player.Listener) obj);
                return;
            case 23:
                SimpleBasePlayer.h(this.state, (Player.Listener) obj);
                return;
            default:
                // The default target, reached by caseId 24 and by every value not listed above.
                SimpleBasePlayer.Z(this.state, (Player.Listener) obj);
                return;
        }
    }
}
