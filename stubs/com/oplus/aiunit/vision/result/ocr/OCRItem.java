// Stand-in for the AI vision SDK's OCR line: its text, angle, corner points and character boxes.
package com.oplus.aiunit.vision.result.ocr;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OCRItem {
    /** The line's position in the recognizer's output order. */
    public int itemId;
    public String text = "";
    public int angle;
    /** Four corner points, x0,y0 .. x3,y3. */
    public double[] rect = new double[8];
    public double[][] charBoxesRect = new double[0][];
    /** The character boxes as the recognizer found them (the rect form above is their rotated outline). */
    public double[][] charBoxes = new double[0][];
    /** The line's outline points (x, y pairs), scaled with the rect by the callers. */
    public double[] polygon = new double[0];
    /** Per-character values that the callers scale with the rect. */
    public double[] probabilities = new double[0];
    /** 1 when this item ends its line of text, else 0. */
    public int isEndOfLine;

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("item_id", itemId);
        obj.put("text", text);
        obj.put("angle", angle);
        obj.put("rect", toArray(rect));
        JSONArray boxes = new JSONArray();
        if (charBoxesRect != null) {
            for (double[] box : charBoxesRect) {
                boxes.put(toArray(box));
            }
        }
        obj.put("char_boxes_rect", boxes);
        obj.put("char_boxes", toArray2(charBoxes));
        obj.put("polygon", toArray(polygon));
        obj.put("probabilities", toArray(probabilities));
        obj.put("is_end_of_line", isEndOfLine);
        return obj;
    }

    public static OCRItem fromJson(JSONObject obj) {
        OCRItem item = new OCRItem();
        item.itemId = obj.optInt("item_id");
        item.text = obj.optString("text", "");
        item.angle = obj.optInt("angle");
        item.rect = fromArray(obj.optJSONArray("rect"));
        JSONArray boxes = obj.optJSONArray("char_boxes_rect");
        if (boxes != null) {
            item.charBoxesRect = new double[boxes.length()][];
            for (int i = 0; i < boxes.length(); i++) {
                item.charBoxesRect[i] = fromArray(boxes.optJSONArray(i));
            }
        }
        item.charBoxes = fromArray2(obj.optJSONArray("char_boxes"));
        item.polygon = fromArray(obj.optJSONArray("polygon"));
        item.isEndOfLine = obj.optInt("is_end_of_line");
        item.probabilities = fromArray(obj.optJSONArray("probabilities"));
        return item;
    }

    private static JSONArray toArray(double[] values) throws JSONException {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (double v : values) {
                array.put(v);
            }
        }
        return array;
    }

    private static JSONArray toArray2(double[][] values) throws JSONException {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (double[] v : values) {
                array.put(toArray(v));
            }
        }
        return array;
    }

    private static double[][] fromArray2(JSONArray array) {
        if (array == null) {
            return new double[0][];
        }
        double[][] values = new double[array.length()][];
        for (int i = 0; i < values.length; i++) {
            values[i] = fromArray(array.optJSONArray(i));
        }
        return values;
    }

    private static double[] fromArray(JSONArray array) {
        if (array == null) {
            return new double[0];
        }
        double[] values = new double[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optDouble(i);
        }
        return values;
    }
}
