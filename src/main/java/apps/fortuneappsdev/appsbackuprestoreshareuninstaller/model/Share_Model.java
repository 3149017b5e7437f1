/*
 * Holds one app row on the share screen: display texts, icon, the app's ApplicationInfo, a raw
 * size, an int time and a mutable checked flag.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

public class Share_Model {

	String link, appName, appSize, appDate, appVersion;
	Bitmap appImage;
	ApplicationInfo app;
	long size;
	int time;
	boolean checked;

	public Share_Model(String link, Bitmap appImage, String appName, String appSize, String appDate,
			ApplicationInfo app, String appVersion, long size, int time, boolean checked) {
		this.link = link;
		this.appImage = appImage;
		this.appName = appName;
		this.appSize = appSize;
		this.appDate = appDate;
		this.app = app;
		this.appVersion = appVersion;
		this.size = size;
		this.time = time;
		this.checked = checked;
	}

	public String getLink() {
		return link;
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

	public String getAppversion() {
		return appVersion;
	}

	/**
	 * The package id is read from the held ApplicationInfo on each call instead of being stored,
	 * so a model built with a null app throws a NullPointerException here.
	 */
	public String getAppUri() {
		return app.packageName;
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
