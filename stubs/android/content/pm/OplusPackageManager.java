// Stand-in for the phone's hidden package manager extension: callers only take its class and
// look its methods up by reflection; a plain Android phone has none of them.
package android.content.pm;

public class OplusPackageManager {
}
