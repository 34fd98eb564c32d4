// Stand-in for the image analysis SDK's label entry for selection: the label's group (the label it
// counts as), whether it is shown, whether it is blacklisted. A label that is not shown counts as
// a middle label.
package com.cv.imageapi.model;

public class SelectionLabelInfo {
    public final int labelID;
    public final int topLabelID;
    public final boolean isMiddleLabel;
    public final boolean isBlackLabel;

    public SelectionLabelInfo(int labelID, int groupID, boolean visibility, boolean blacklist) {
        this.labelID = labelID;
        this.topLabelID = groupID;
        this.isMiddleLabel = !visibility;
        this.isBlackLabel = blacklist;
    }
}
