// Stand-in for the phone's hidden extra configuration fields: font switch 0 means none.
package android.content.res;

public class OplusExtraConfiguration {
    public int mFlipFont;
}
