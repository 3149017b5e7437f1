/*
 * One sort-dialog row: a fixed label and a drawable resource id for its marker, which setSort_img
 * changes when the choice moves.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model;

public class Back_SetByItem {

	String listName;
	int sortImg;

	public Back_SetByItem(String listName, int sortImg) {
		this.listName = listName;
		this.sortImg = sortImg;
	}

	public String getListName() {
		return listName;
	}

	public int getSort_img() {
		return sortImg;
	}

	public void setSort_img(int sortImg) {
		this.sortImg = sortImg;
	}
}
