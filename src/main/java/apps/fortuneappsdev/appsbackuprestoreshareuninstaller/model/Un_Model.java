/*
 * Holds one app row on the uninstall screen: icon, display texts, package id and version, a raw
 * size, an int time and a checked flag. Only checked can change after construction, through
 * setChecked.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model;

import android.graphics.Bitmap;

public class Un_Model {

	Bitmap appImage;
	String appName, appSize, appDate, appUri, appVersion;
	long size;
	int time;
	boolean checked;

	/**
	 * Unlike Share_Model, the package id comes in directly as a string and is not read from an
	 * ApplicationInfo.
	 */
	public Un_Model(Bitmap appImage, String appName, String appSize, String appDate, String appUri,
			String appVersion, long size, int time, boolean checked) {
		this.appImage = appImage;
		this.appName = appName;
		this.appSize = appSize;
		this.appDate = appDate;
		this.appUri = appUri;
		this.appVersion = appVersion;
		this.size = size;
		this.time = time;
		this.checked = checked;
	}

	public Bitmap getAppImage() {
		return appImage;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppSize() {
		return appSize;
	}

	public String getAppDate() {
		return appDate;
	}

	public String getAppUri() {
		return appUri;
	}

	public String getAppversion() {
		return appVersion;
	}

	public long getSize() {
		return size;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
