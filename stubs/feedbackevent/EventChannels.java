// Stand-in for the customer feedback SDK's event channel names.
package feedbackevent;

public final class EventChannels {
    public static final String header = "header";

    private EventChannels() {
    }
}
