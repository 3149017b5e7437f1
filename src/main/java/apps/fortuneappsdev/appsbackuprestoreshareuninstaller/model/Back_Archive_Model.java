/*
 * Holds one backup-file row: icon, name, size, date and version as display text, plus the package
 * id, file path and two flags. Every field is fixed after construction except checked, which
 * setChecked changes for selection.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model;

import android.graphics.Bitmap;

public class Back_Archive_Model {

	Bitmap appImage;
	String appName, appSize, appDate, appVer, appUri, appPath;
	boolean checked, installed;

	/**
	 * The parameter order differs from the field order: appPath comes last, after the two flags,
	 * so the arguments must be passed in that order.
	 */
	public Back_Archive_Model(Bitmap appImage, String appName, String appSize, String appDate, String appVer,
			String appUri, boolean checked, boolean installed, String appPath) {
		this.appImage = appImage;
		this.appName = appName;
		this.appSize = appSize;
		this.appDate = appDate;
		this.appVer = appVer;
		this.appUri = appUri;
		this.checked = checked;
		this.installed = installed;
		this.appPath = appPath;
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

	public String getAppVer() {
		return appVer;
	}

	public String getAppUri() {
		return appUri;
	}

	public String getAppPath() {
		return appPath;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isInstalled() {
		return installed;
	}
}
