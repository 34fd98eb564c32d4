// Stand-in for the AI vision SDK's OCR result: the angle of the picture and its text lines.
package com.oplus.aiunit.vision.result.ocr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OCRResult {
    public int angle;
    public OCRItem[] items;

    public int getAngle() { return angle; }
    public void setAngle(int angle) { this.angle = angle; }
    public OCRItem[] getItems() { return items; }
    public void setItems(OCRItem[] items) { this.items = items; }

    public String toJsonString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("angle", angle);
            JSONArray array = new JSONArray();
            if (items != null) {
                for (OCRItem item : items) {
                    if (item != null) {
                        array.put(item.toJson());
                    }
                }
            }
            obj.put("items", array);
            return obj.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** Reads a result written by toJsonString (or a unit); null for a missing or broken one. */
    public static OCRResult fromJsonString(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            OCRResult result = new OCRResult();
            result.angle = obj.optInt("angle");
            JSONArray array = obj.optJSONArray("items");
            if (array != null) {
                result.items = new OCRItem[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemObj = array.optJSONObject(i);
                    result.items[i] = itemObj == null ? null : OCRItem.fromJson(itemObj);
                }
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }
}
