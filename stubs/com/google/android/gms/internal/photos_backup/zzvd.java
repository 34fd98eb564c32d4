// Stand-in for the photos backup SDK's obfuscated result type zzvd, with only what the app's log
// helper reads: zzb() gives its status, whose zza() gives the state (an enum, logged by name).
package com.google.android.gms.internal.photos_backup;

public final class zzvd {
    public enum State {
        UNKNOWN
    }

    public static final class Status {
        private final State state;

        public Status(State state) {
            this.state = state;
        }

        public State zza() {
            return state;
        }
    }

    private final Status status;

    public zzvd(Status status) {
        this.status = status;
    }

    public Status zzb() {
        return status;
    }
}
