/*
 * Update descriptor holding a version code and name, a download address and a change log, filled
 * by a static parser that reads an XML stream. parseUpdateInfo pulls through the document, starts
 * a new object at each info element and fills its fields from the text of matching child elements.
 * Being Serializable lets it travel in a Bundle or an Intent extra.
 */
package com.quatarel.update;

import android.util.Xml;

import com.tools.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfo implements Serializable{


    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateLog;



    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    /**
     * Returns null when no info element appears. Tag matching ignores case, so versionCode and
     * VERSIONCODE both count, and elements before any info element are skipped. A later info
     * element replaces the earlier result. Parser errors are rethrown as IOException.
     */
    public static UpdateInfo parseUpdateInfo(InputStream is) throws IOException {

        XmlPullParser parser = Xml.newPullParser();
        UpdateInfo updateInfo = null;
        try {
            parser.setInput(is, "UTF-8");

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for text events, but only the START_TAG branch uses it.
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:

                        if (nodeName.equalsIgnoreCase("info")) {
                            updateInfo = new UpdateInfo();
                        } else if (updateInfo != null) {
                            if (nodeName.equalsIgnoreCase("versionCode")) {
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, so <versionCode>12</versionCode> yields 12 through
                                // StringUtils.toInt with fallback 0.
                                updateInfo.setVersionCode(StringUtils.toInt(parser.nextText(), 0));
                            } else if (nodeName.equalsIgnoreCase("versionName")) {
                                updateInfo.setVersionName(parser.nextText());
                            } else if (nodeName.equalsIgnoreCase("downloadUrl")) {
                                updateInfo.setDownloadUrl(parser.nextText());
                            } else if (nodeName.equalsIgnoreCase("updateLog")) {
                                updateInfo.setUpdateLog(parser.nextText());
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {

            e.printStackTrace();
            throw new IOException(e);
        }finally {
            // The stream is closed even when parsing fails, so callers must not reuse it.
            is.close();
        }
        return updateInfo;
    }
}
