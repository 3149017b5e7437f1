/*
 * Supplies the two pages of a pager: position 0 gets a new Back_Installed_MainActivity and every
 * other position, which is 1 since getCount returns 2, gets a new Back_Archieved_MainActivity.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main.Back_Archieved_MainActivity;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main.Back_Installed_MainActivity;

public class Back_TabsAdapter extends FragmentPagerAdapter {

	public Back_TabsAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		if (index == 0) {
			return new Back_Installed_MainActivity();
		}
		return new Back_Archieved_MainActivity();
	}

	@Override
	public int getCount() {
		return 2;
	}
}
