// Stand-in for the phone's older hidden activity manager extension: callers find its methods by
// reflection, and a plain Android phone has none of them.
package android.app;

public class OppoActivityManager {
}
