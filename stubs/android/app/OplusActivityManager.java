// Stand-in for the phone's hidden activity manager extension. A plain Android phone has no
// fold-adaptation service, so a request to adapt to a folded screen is refused.
package android.app;

public class OplusActivityManager {
    public boolean requestDeviceFolded(int statusId, boolean reserved) {
        return false;
    }
}
