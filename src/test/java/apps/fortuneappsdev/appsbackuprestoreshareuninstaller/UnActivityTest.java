/*
 * Robolectric tests for Un_Activity, the uninstall screen, and its Un_DatabaseHelper table of
 * pending uninstalls. open() launches the screen and fills the un and list fields that row reads.
 * The uninstall test selects all three apps and checks that one ACTION_DELETE request is started
 * per package while the table holds three rows. It then removes two packages from the shadow
 * package manager and delivers one result. After that, only rows for apps still installed remain
 * and the table is empty.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller;

import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.names;
import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.dbhelper.Un_DatabaseHelper;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main.Un_Activity;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Un_DB_Item;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class UnActivityTest {

	/**
	 * Set by open(); row() and the tests read it afterwards.
	 */
	Un_Activity un;
	ListView list;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	void open() {
		un = Device.open(Un_Activity.class, R.id.btn_uninstall, "Apps : 03");
		list = un.findViewById(R.id.un_app_list);
	}

	View row(int pos) {
		// Builds a fresh row from the adapter, so a checkbox in it can be clicked without the list
		// having laid out.
		return list.getAdapter().getView(pos, null, list);
	}

	@Test
	public void listsAppsWithSizeDateAndVersion() {
		open();
		Device.assertListed(list);
	}

	@Test
	public void sortChoicesOrderMarkAndPersistAndSearchFilters() {
		open();
		// The final choice is 2, and reopening below shows it is restored in the new activity.
		Device.assertSortChoices(un, list, R.drawable.un_sort_selected, 5, 4, 3, 2, 1, 0, 2);
		open();
		assertEquals(Device.ORDERS[2], names(list));

		// Selects row 1 before searching; it is counted again after the search closes.
		list.performItemClick(row(1), 1, 1);
		un.findViewById(R.id.search).performClick();
		((EditText) un.findViewById(R.id.ed_search)).setText("BET");
		assertEquals("Beta", names(list));
		// Unlike the share screen, this label has no space before the count, as in
		// "Uninstall(01)".
		assertEquals("Uninstall", text(un, R.id.txt_app_Count));
		un.findViewById(R.id.select_all).performClick();
		assertEquals("Uninstall(01)", text(un, R.id.txt_app_Count));
		un.findViewById(R.id.back).performClick();
		// Advances the main looper 200 ms so the work queued by back runs before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, un.findViewById(R.id.searchbar).getVisibility());
		assertEquals(Device.ORDERS[2], names(list));
		// Two selections: row 1 from before the search plus Beta from select-all.
		assertEquals("Uninstall(02)", text(un, R.id.txt_app_Count));
	}

	@Test
	public void uninstallRemovesRowsOfAppsNoLongerInstalled() {
		open();
		un.findViewById(R.id.img_uninstall).performClick();
		assertEquals("Please select apps", ShadowToast.getTextOfLatestToast());
		list.performItemClick(row(0), 0, 0);
		assertEquals("Uninstall(01)", text(un, R.id.txt_app_Count));
		row(1).findViewById(R.id.chk_backup).performClick();
		assertEquals("Uninstall(02)", text(un, R.id.txt_app_Count));
		un.findViewById(R.id.select_all).performClick();
		assertEquals("Uninstall(03)", text(un, R.id.txt_app_Count));

		// Starts one delete request per selected package, all with request code 2. The start order
		// is not assumed, so the package URIs are sorted in a TreeSet before comparing.
		un.findViewById(R.id.txt_app_Count).performClick();
		TreeSet<String> deleted = new TreeSet<>();
		ShadowActivity.IntentForResult started = null;
		for (int i = 0; i < 3; i++) {
			started = shadowOf(un).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_DELETE + " 2", started.intent.getAction() + " " + started.requestCode);
			deleted.add(started.intent.getDataString());
		}
		assertEquals("[package:com.example.alpha, package:com.example.beta, package:com.example.gamma]", deleted.toString());
		// Before any result comes back, each requested package has a row in the pending table.
		assertEquals(3, new Un_DatabaseHelper(un).getallData().size());

		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Alpha and Gamma now count as uninstalled. One RESULT_OK is enough for the screen to
		// re-check every pending package, leaving Beta still selected and the table cleared.
		shadowOf(pm).removePackage("com.example.alpha");
		shadowOf(pm).removePackage("com.example.gamma");
		shadowOf(un).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals("Beta", names(list));
		assertEquals("Uninstall(01)", text(un, R.id.txt_app_Count));
		assertTrue(new Un_DatabaseHelper(un).getallData().isEmpty());
	}

	@Test
	public void databaseKeepsPendingUninstalls() {
		// Uses the application context, so no activity is needed.
		Un_DatabaseHelper helper = new Un_DatabaseHelper(RuntimeEnvironment.getApplication());
		helper.addItem(new Un_DB_Item("package:a", "0"));
		helper.addItem(new Un_DB_Item("package:b", "1"));
		// A repeated package name with a different number is stored as a separate row, giving
		// three rows.
		helper.addItem(new Un_DB_Item("package:a", "2"));
		List<Un_DB_Item> rows = helper.getallData();
		assertEquals(3, rows.size());
		assertEquals("package:b 1", rows.get(1).getPkg_name() + " " + rows.get(1).getPkg_no());
		// Deleting ("package:a", "0") takes the count from 3 to 1, so it removes both rows named
		// package:a whatever their number.
		helper.deleteItem(new Un_DB_Item("package:a", "0"));
		rows = helper.getallData();
		assertEquals(1, rows.size());
		assertEquals("package:b", rows.get(0).getPkg_name());
		helper.addItem(new Un_DB_Item("package:c", "3"));
		// deleteAll clears the table, including the row added just before.
		helper.deleteAll();
		assertTrue(helper.getallData().isEmpty());
	}

	@Test
	public void refreshReloadsAndStorageShows() {
		open();
		Device.assertRefreshAndStorage(un, list, "Uninstall");
	}

	@Test
	public void menuStartsItsIntents() {
		open();
		Device.assertMenu(un, R.id.option);
	}

	@Test
	public void backStartsMainAndFooterFallsBackToAdmob() {
		open();
		Device.assertBackAndFooter(un);
	}
}
