/*
 * One classification result with an id, Chinese and English names and a score; toString prints the
 * id, Chinese name and score separated by tabs, leaving out labelEn.
 */
package com.sensetime.classifyapi.model;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

public class CvVideoLabel {
    public int id;
    public String labelCn;
    public String labelEn;
    public float score;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(LogTextBuilderUtils.newStringBuilder("id = ").append(id).append("\t").toString());
        sb.append("labelCn = " + labelCn + "\t");
        sb.append("score = " + score + "\n");
        return sb.toString();
    }
}
