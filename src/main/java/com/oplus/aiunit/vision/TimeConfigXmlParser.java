/*
 * Reads time configuration values from an XML string and stores them in the TimeConfig singleton,
 * keeping only tags whose names already exist as default keys.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.gallery.foundation.database.statistics.TimeConfig;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TimeConfigXmlParser {
    /**
     * A content URI built from the brand's ROM update authority with the path update_list.
     */
    public static final String UPDATE_LIST_URI = new Uri.Builder().scheme("content")
            .authority(AppBrandConstants.Authority.getAUTHORITY_ROM_UPDATE())
            .path("update_list").build().toString();

    public Context context;

    public TimeConfigXmlParser(Context context) {
        // Keeps the application context rather than the one passed in, so the parser never holds
        // an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 解析XML文件，并将配置值保存
     *
     * @param xml xml
     */
    public final void parseConfigXml(String xml) {
        if (TextUtils.isEmpty(xml)) {
            GLog.d("g_db.TimeConfigUpdate", "parseConfigValueFromXml, xml is empty.");
            return;
        }
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            StringReader reader = new StringReader(xml);
            xmlPullParser.setInput(reader);
            // nextTag skips leading whitespace to the first tag and throws if other content comes
            // first.
            int eventType = xmlPullParser.nextTag();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (XmlPullParser.START_TAG == eventType) {
                    String keyName = xmlPullParser.getName();
                    if (!TextUtils.isEmpty(keyName)) {
                        if (TimeConfig.getInstance().mDefaultConfigs.containsKey(keyName)) {
                            // nextText reads the element's text and moves to its end tag.
                            String value = xmlPullParser.nextText();
                            // Non-numeric text throws NumberFormatException, which ends parsing;
                            // values stored before it stay in effect.
                            TimeConfig.getInstance().putTimeConfig(keyName, Integer.parseInt(value));
                        }
                    }
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            VisionLogHelper.logErrorMessage("parseConfigValueFromXml, error: ", e, "g_db.TimeConfigUpdate");
        }
    }
}
