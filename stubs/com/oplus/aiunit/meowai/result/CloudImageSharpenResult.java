// Stand-in for the AI service SDK's cloud sharpen result: the sharpened image (set only on success)
// and the service's JSON reply (code, specificCode, msg), as CloudImageSharpenClient fills them.
package com.oplus.aiunit.meowai.result;

import android.graphics.Bitmap;

public class CloudImageSharpenResult {
    private Bitmap img;
    private String jsonStr;

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    @Override
    public String toString() {
        return "CloudImageSharpenResult(img=" + (img == null ? "null" : img.getWidth() + "x" + img.getHeight())
                + ", json=" + jsonStr + ")";
    }
}
