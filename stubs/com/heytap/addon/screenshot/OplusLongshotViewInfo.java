// Stand-in for the system add-on library's record that a scrolling screenshot fills from views.
package com.heytap.addon.screenshot;

public class OplusLongshotViewInfo {
}
