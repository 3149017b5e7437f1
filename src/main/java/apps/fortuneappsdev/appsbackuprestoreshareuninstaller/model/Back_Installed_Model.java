/*
 * Holds one installed-app row: icon, display texts and package id, a selection flag, an archived
 * flag, and a raw byte size next to the formatted appSize text. Only checked and archived can
 * change after construction.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model;

import android.graphics.Bitmap;

public class Back_Installed_Model {

	Bitmap appImage;
	String appName, appSize, appDate, appVer, appUri;
	boolean checked, archived;
	long size;

	/**
	 * The two booleans come before size and sit side by side, so swapping checked and archived
	 * still compiles without any warning.
	 */
	public Back_Installed_Model(Bitmap appImage, String appName, String appSize, String appDate, String appVer,
			String appUri, boolean checked, boolean archived, long size) {
		this.appImage = appImage;
		this.appName = appName;
		this.appSize = appSize;
		this.appDate = appDate;
		this.appVer = appVer;
		this.appUri = appUri;
		this.checked = checked;
		this.archived = archived;
		this.size = size;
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

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isArchived() {
		return archived;
	}

	public void setArchived(boolean archived) {
		this.archived = archived;
	}
}
