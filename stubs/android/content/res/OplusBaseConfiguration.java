// Stand-in for the phone's hidden configuration base with vendor extras. A plain Android
// Configuration is not one, so casts to it find nothing.
package android.content.res;

public abstract class OplusBaseConfiguration {
    public OplusExtraConfiguration oplusExtraConfiguration = new OplusExtraConfiguration();
}
