/*
 * Sort-dialog row for the share screen; it behaves exactly like Back_SetByItem.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model;

public class Share_SetByItem extends Back_SetByItem {

	public Share_SetByItem(String listName, int sortImg) {
		super(listName, sortImg);
	}
}
