// Stand-in for the older system widget library's share-target item (the name before its rename):
// the current library's item (label, text, icon).
package com.calvofen.widget;

public class ColorItem extends com.oplus.widget.OplusItem {
}
