/*
 * Parses an update XML stream with a pull parser into an UpdateInfo. It fills only the
 * normal-channel version, description and URL, so the beta fields stay null.
 */
package lx.lib.update_lib;

import android.util.Log;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 更新信息解析类
 */
public class UpdateInfoParser {

	/**
	 * 更新配置xml文件
	 * 
	 * @param xml
	 * @return UpdateInfo
	 * @throws Exception
	 */
	public static UpdateInfo getUpdateInfo(InputStream xml) throws Exception {
		UpdateInfo updateInfo = new UpdateInfo();
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(xml, "utf-8");
		if (BuildConfig.DEBUG) {
			Log.d("xml", "xml");
		}

		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Tags are matched by name at any depth; a repeated tag overwrites the earlier
				// value, and all other tags are ignored.
				if (pullParser.getName().equals("version")) {
					// nextText leaves the parser on the matching end tag, so the next() at the
					// bottom of the loop continues past it.
					updateInfo.setVersion(pullParser.nextText());
					if (BuildConfig.DEBUG) {
						Log.d("ver", updateInfo.getVersion());
					}
				} else if (pullParser.getName().equals("description")) {
					updateInfo.setUpdateinfo(pullParser.nextText());
					if (BuildConfig.DEBUG) {
						Log.d("info", updateInfo.getUpdateinfo());
					}
				} else if (pullParser.getName().equals("apkurl")) {
					updateInfo.setUrl(pullParser.nextText());
					if (BuildConfig.DEBUG) {
						Log.d("url", updateInfo.getUrl());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = pullParser.next();
		}

		return updateInfo;
	}
}
