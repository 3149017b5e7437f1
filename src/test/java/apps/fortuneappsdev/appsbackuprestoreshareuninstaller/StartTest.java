/*
 * Robolectric smoke tests for the three screens. Each screen is opened through Device.open and
 * must list the same three apps in default order. The second test registers StatFs figures for
 * Device.CARD, and each screen must report them as terabytes.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller;

import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.names;
import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main.Back_Installed_MainActivity;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main.Back_swap_main;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main.Share_Activity;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main.Un_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/** Starts the app: MainActivity opens each of its three screens, whose lists load. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	@Test
	public void eachChoiceOpensItsScreen() {
		Device.open(Back_swap_main.class, R.id.btn_backup, "Apps : 03");
		// The backup screen's rows are read from the static list_backup field, not from a view
		// found on the opened activity.
		assertEquals("Alpha,Beta,Gamma", names(Back_Installed_MainActivity.list_backup));

		Share_Activity share = Device.open(Share_Activity.class, R.id.btn_share, "Apps : 03");
		ListView shareList = share.findViewById(R.id.share_app_list);
		assertEquals("Alpha,Beta,Gamma", names(shareList));

		Un_Activity un = Device.open(Un_Activity.class, R.id.btn_uninstall, "Apps : 03");
		ListView unList = un.findViewById(R.id.un_app_list);
		assertEquals("Alpha,Beta,Gamma", names(unList));
	}

	@Test
	public void eachScreenMeasuresATerabyteCard() {
		// Robolectric's StatFs shadow uses 4096-byte blocks, so 2^29 blocks come to 2^41 bytes (2
		// TB) and 2^28 to 1 TB. Those byte counts are beyond int range, so the size display must
		// use long arithmetic to show them.
		ShadowStatFs.registerStats(Device.CARD, 1 << 29, 1 << 28, 1 << 28);
		Back_swap_main back = Device.open(Back_swap_main.class, R.id.btn_backup, "Apps : 03");
		assertEquals("1 TB free of 2 TB", text(back, R.id.txt_sdcard_space));
		Share_Activity share = Device.open(Share_Activity.class, R.id.btn_share, "Apps : 03");
		assertEquals("1 TB free of 2 TB", text(share, R.id.txt_sdcard_space));
		Un_Activity un = Device.open(Un_Activity.class, R.id.btn_uninstall, "Apps : 03");
		assertEquals("1 TB free of 2 TB", text(un, R.id.txt_sdcard_space));
	}
}
