/*
 * Sort-dialog row for the uninstall screen; it behaves exactly like Back_SetByItem.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model;

public class Un_SetByItem extends Back_SetByItem {

	public Un_SetByItem(String listName, int sortImg) {
		super(listName, sortImg);
	}
}
