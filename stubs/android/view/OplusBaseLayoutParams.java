// Stand-in for the phone's hidden window attributes with vendor flags. Plain Android window
// attributes are not one.
package android.view;

public interface OplusBaseLayoutParams {
    int getOplusFlags();

    void setOplusFlags(int flags);
}
