/*
 * Holds two release channels, normal and beta, each with a version, a description and a download
 * URL. The fields are filled either by setters or from a JSON object.
 */
package lx.lib.update_lib;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
	private String version;
	private String updateinfo;
	private String url;
	
	private String versionb;
	private String updateinfob;
	private String urlb;
	
	public UpdateInfo() {}
	
	public UpdateInfo(JSONObject jobj) {
		try {
			// Fields are read in order from the "android" object, and getString throws on a
			// missing key, so every field after that key stays null. For example, without
			// "betaver" the normal fields are set but all beta fields stay null.
			JSONObject android = jobj.getJSONObject("android");
			version = android.getString("ver");
			updateinfo = android.getString("info");
			url = android.getString("url");
			
			versionb = android.getString("betaver");
			updateinfob = android.getString("betainfo");
			urlb = android.getString("betaurl");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getVersionb() {
		return versionb;
	}

	public void setVersionb(String versionb) {
		this.versionb = versionb;
	}

	public String getUpdateinfob() {
		return updateinfob;
	}

	public void setUpdateinfob(String updateinfob) {
		this.updateinfob = updateinfob;
	}

	public String getUrlb() {
		return urlb;
	}

	public void setUrlb(String urlb) {
		this.urlb = urlb;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdateinfo() {
		return updateinfo;
	}

	public void setUpdateinfo(String updateinfo) {
		this.updateinfo = updateinfo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
