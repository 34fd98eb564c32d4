// Stand-in for the customer feedback SDK's header data event.
package feedbackevent;

import org.json.JSONObject;

public class HeaderEvent {
    public final JSONObject data;

    public HeaderEvent(JSONObject data) {
        this.data = data;
    }
}
