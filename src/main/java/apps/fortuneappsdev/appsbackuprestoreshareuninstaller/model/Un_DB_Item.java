/*
 * A pair of strings, the package name and pkg_no; the no-argument constructor leaves both null
 * until the setters run.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model;

public class Un_DB_Item {

	String pkg_name, pkg_no;

	public Un_DB_Item() {
	}

	public Un_DB_Item(String pkg_name, String pkg_no) {
		this.pkg_name = pkg_name;
		this.pkg_no = pkg_no;
	}

	public String getPkg_name() {
		return pkg_name;
	}

	public void setPkg_name(String pkg_name) {
		this.pkg_name = pkg_name;
	}

	public String getPkg_no() {
		return pkg_no;
	}

	public void setPkg_no(String pkg_no) {
		this.pkg_no = pkg_no;
	}
}
