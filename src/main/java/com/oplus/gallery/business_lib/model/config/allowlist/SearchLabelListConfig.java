/*
 * Loads a label allowlist, grouped by country, from an XML asset or a remote stream into
 * mCountryLabels. parseStream opens a CountryLabel at each country start tag and a Label at each
 * label start tag. Each label is attached to its country at the label's end tag, and each country
 * is added to the list at its own end tag. The singleton is built when the class initializes, and
 * its constructor runs loadConfig at once.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import com.oplus.gallery.business_lib.model.data.label.LabelSelector.CountryLabel;
import com.oplus.gallery.business_lib.model.data.label.LabelSelector.Label;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 标签白名单解析配置
 */
public class SearchLabelListConfig extends AbsAllowListParser {
    private static final String TAG = "SearchLabelListConfig";

    private static final String ASSET_FILE_NAME = "default_white_label_lists_config.xml";

    /**
     * Created eagerly during class initialization, so the config is loaded the first time the
     * class is used and getInstance needs no locking.
     */
    public static volatile SearchLabelListConfig sInstance = new SearchLabelListConfig();

    /**
     * Filled by parseStream, which appends to it and never clears it.
     */
    public List<CountryLabel> mCountryLabels = new ArrayList<>();

    public SearchLabelListConfig() {
        super("apps_gallery_white_label_lists_config", ASSET_FILE_NAME, "");
        loadConfig();
    }

    public static SearchLabelListConfig getInstance() {
        return sInstance;
    }

    @SuppressWarnings("IllegalCatch")
    public final boolean parseStream(InputStream inputStream) {
        try {
            final XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            pullParser.setInput(inputStream, null);
            // Advances from the start of the document to its first event. Only country and label
            // tags are acted on, so it does not matter which event comes first.
            pullParser.next();
            int eventType = pullParser.getEventType();

            CountryLabel curCountryLabel = null;
            Label curLabel = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                final String name = pullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // The name goes in before the nick name, so index 0 of the country list is
                        // the name and index 1 is the nick name.
                        if (name.equals("country")) {
                            final String country = pullParser.getAttributeValue(null,
                                    "name");
                            final String region = pullParser.getAttributeValue(null,
                                    "region");
                            final String nickName = pullParser.getAttributeValue(null,
                                    "nickName");
                            curCountryLabel = new CountryLabel();
                            curCountryLabel.addCountry(country);
                            curCountryLabel.addRegion(region);
                            curCountryLabel.addCountry(nickName);
                        } else if (name.equals("label")) {
                            curLabel = parseLabel(pullParser);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // A label is attached only while a country is open. Otherwise it is
                        // dropped when the next label start tag replaces it.
                        if (name.equals("label") && curCountryLabel != null &&
                                curLabel != null) {
                            curCountryLabel.addLabels(curLabel);
                            curLabel = null;
                        }

                        if (name.equals("country") && curCountryLabel !=
                                null) {
                            mCountryLabels.add(curCountryLabel);
                            curCountryLabel = null;
                        }
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            GLog.i(TAG, "parseBlock, error: ", e);
            return false;
        }

        return true;
    }

    /**
     * Reads the current label start tag. The reject, recommend and id attributes must be present
     * and numeric; otherwise Integer.parseInt throws, parseStream returns false, and the countries
     * already added are kept.
     */
    public final Label parseLabel(XmlPullParser pullParser) {
        final String labelName = pullParser.getAttributeValue(null, "name");
        final String labelIsReject = pullParser.getAttributeValue(null,
                "reject");
        final String labelIsRecommend = pullParser.getAttributeValue(null,
                "recommend");
        final String labelId = pullParser.getAttributeValue(null,
                "id");
        final Label label = new Label();
        label.setName(labelName);
        label.setIsReject(Integer.parseInt(labelIsReject));
        label.setIsRecommend(Integer.parseInt(labelIsRecommend));
        label.setLabelId(Integer.parseInt(labelId));
        return label;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Both load paths close their stream in finally, whether or not parsing succeeded.
     */
    @Override
    public boolean loadDefaultConfig() {
        final InputStream inputStream = getInputStreamFromAsset();
        try {
            return parseStream(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public boolean loadRemoteConfig() {
        final InputStream inputStream = getInputStreamFromRemote();
        try {
            return parseStream(inputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public void dump() {
        GLog.d(TAG, "dump, getCountryLabels=" + getCountryLabels());
    }

    public List<CountryLabel> getCountryLabels() {
        return mCountryLabels;
    }
}
