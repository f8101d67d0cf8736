/*
 * Records one behaviour event per call. The page becomes the module name and the item the event
 * type. A JSON object holding the class name and the optional extra string becomes the event
 * parameter. The record is stamped with the current time and handed to
 * BehaviorRecord.addEventRecord. The View overload takes the class name from the view's context
 * class.
 */
package bellalia.aspectjx.track;

import android.view.View;

import com.bellalia.dclog.BehaviorRecord;
import com.bellalia.dclog.data.BehaviorInfo;

import org.json.JSONObject;

/** Manual event tracking: each call is one event record of the behaviour log. */
public final class TrackProcessKt {
    private TrackProcessKt() {
    }

    public static void trackInfo(String page, String item, String className, String extraJson) {
        BehaviorInfo info = new BehaviorInfo();
        info.setModuleName(page);
        info.setEventType(item);
        JSONObject json = new JSONObject();
        try {
            json.put("className", className);
            if (extraJson != null) {
                // extraJson is stored as a string value, so it appears escaped inside the
                // parameter, not as a nested object.
                json.put("extra", extraJson);
            }
        } catch (Exception ignored) {
            // JSONObject.put only refuses null keys
        }
        info.setEventParam(json.toString());
        info.setTimestamp(System.currentTimeMillis());
        BehaviorRecord.addEventRecord(info);
    }

    public static void trackInfo(View view, String page, String item) {
        // A null view gives an empty class name instead of failing.
        String className = view == null ? "" : view.getContext().getClass().getName();
        trackInfo(page, item, className, null);
    }
}
