// Stand-in for the phone's hidden rich-haptics player. A plain Android phone has no such engine:
// isAvailable() says so, and a player that is built anyway plays nothing.
package android.os;

public class HapticPlayer {
    private final DynamicEffect effect;

    public HapticPlayer(DynamicEffect effect) {
        this.effect = effect;
    }

    public static boolean isAvailable() {
        return false;
    }

    public void start(int loop) {
        // no haptics engine on a plain Android phone
    }

    public void start(int loop, int interval, int amplitude, int frequency) {
        // no haptics engine on a plain Android phone
    }
}
