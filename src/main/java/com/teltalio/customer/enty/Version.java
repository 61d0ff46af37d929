/*
 * Holds a version string, a url and a force flag parsed from a JSON response, and compares version
 * strings part by part to tell whether one is newer.
 */
package com.teltalio.customer.enty;

import com.teltalio.util.StringUtil;

import org.json.JSONObject;

public class Version {
	private String version;
	private String url;
	private boolean force;

	public Version() {

	}

	public Version(String res) {
		if (res != null && res.length() > 0) {
			try {
				JSONObject json = new JSONObject(res);
				this.version = json.optString("version");
				this.url = json.optString("url");
				// force is true only when the field is the integer 1; text that isn't valid JSON
				// leaves every field unset and force false.
				this.force = json.optInt("force") == 1 ? true : false;
			} catch (Exception e) {
			}
		}
	}

	public boolean isNull() {
		return version == null || version.length() <= 0;

	}

	/**
	 * Exact string match that is false when either version is empty; oldVersion must not be null.
	 */
	public boolean isEquals(Version oldVersion) {
		return StringUtil.isEmpty(this.version)
				|| StringUtil.isEmpty(oldVersion.version) ? false : this.version
				.equals(oldVersion.version);
	}

	public boolean toComper(Version oldVersion) {
		if (StringUtil.isEmpty(this.version)) {
			return false;
		}

		if (StringUtil.isEmpty(oldVersion.version)) {
			return true;
		}

		// Numeric order per dot-separated part, so "1.10" sorts after "1.9".
		if (compareVersions(this.version, oldVersion.version) <= 0) {
			return false;

		}
		return true;
	}

	/**
	 * Compares shared parts in turn: all-digit parts lose their leading zeros (a lone 0 is kept)
	 * and are compared by length and then text, which avoids integer overflow, and other parts by
	 * plain text. When all shared parts match, the one with more parts wins, so 1.2.1 is after
	 * 1.2, while 1.02 equals 1.2.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < pa.length && i < pb.length; i++) {
			String sa = pa[i];
			String sb = pb[i];
			int c;
			if (sa.matches("\\d+") && sb.matches("\\d+")) {
				sa = sa.replaceFirst("^0+(?!$)", "");
				sb = sb.replaceFirst("^0+(?!$)", "");
				c = sa.length() != sb.length() ? sa.length() - sb.length()
						: sa.compareTo(sb);
			} else {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return pa.length - pb.length;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public boolean isForce() {
		return force;
	}
}
