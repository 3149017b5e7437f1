/*
 * Robolectric tests for the backup screen Back_swap_main. Each test opens the screen through
 * MainActivity's backup button with Device.open, then clicks views on its installed and archived
 * pager pages. The tests check row texts, selection count labels, files written to or removed from
 * the backup folder HOME, and the intents the screen starts. setUp builds Device's three apps,
 * creates HOME and resets two static flags on the screen; background loading and copying are
 * awaited with idleUntil.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller;

import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.apk;
import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.idleUntil;
import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.names;
import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter.Back_ArchiveListAdapter;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main.Back_Installed_MainActivity;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main.Back_swap_main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BackSwapMainTest {

	static File HOME;
	Back_swap_main back;
	View installed, archived;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		HOME = new File(Environment.getExternalStorageDirectory(),
				"apps.fortuneappsdev.appsbackuprestoreshareuninstaller/Apps Backup/Backup");
		HOME.mkdirs();
		// These flags are static, so each test sets them itself: the installed page is current and
		// the search bar is closed.
		Back_swap_main.installed = true;
		Back_swap_main.searchOpen = false;
	}

	@After
	public void tearDown() {
		Device.tearDown();
	}

	void open() {
		open("Apps : 03");
	}

	/**
	 * count is the txt_total_apps text that open waits for, for example "Apps : 02" once one app
	 * has been removed.
	 */
	void open(String count) {
		back = Device.open(Back_swap_main.class, R.id.btn_backup, count);
		// FragmentPagerAdapter tags the installed page "android:switcher:<pager id>:0"; the
		// archived page's tag comes from the screen itself.
		installed = back.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
		archived = back.getSupportFragmentManager().findFragmentByTag(back.getTabFragmentB()).getView();
	}

	/**
	 * Builds the name the screen gives a backup by joining label, package and version, for example
	 * Alpha-com.example.alpha-v1.0.apk for app 1.
	 */
	static File backup(int app) {
		return new File(HOME, Device.LABELS[app] + "-" + Device.PACKAGES[app] + "-v" + Device.VERSIONS[app] + ".apk");
	}

	static ListView list(View page) {
		return (ListView) page.findViewById(R.id.app_list);
	}

	/**
	 * A fresh row with no recycled view reflects the adapter's current data, not whatever the list
	 * has laid out.
	 */
	static View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	/**
	 * Goes through the list's item click listener, as a user tap does; the position also serves as
	 * the id.
	 */
	static void tap(ListView list, int pos) {
		list.performItemClick(row(list, pos), pos, pos);
	}

	/**
	 * Matches how rows show sizes in KB, with grouping and up to two decimals; for example, 1536
	 * bytes gives "1.5 KB".
	 */
	static String size(File f) {
		return new DecimalFormat("#,##0.##").format(f.length() / 1024.0) + " KB";
	}

	/**
	 * Only a dialog that is still showing counts, so a dismissed popup that ShadowDialog still
	 * records reads as null.
	 */
	static Dialog pathPopup() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.txt_path) != null) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void installedPageListsAppsAndCountsSelection() throws Exception {
		// A backup of Beta exists before the screen opens, so Beta's row reads Archived and the
		// other rows read empty.
		Files.copy(apk(2).toPath(), backup(2).toPath());
		open();
		ListView list = list(installed);
		assertEquals("Alpha,Beta,Gamma", names(list));
		View alpha = row(list, 0);
		assertEquals("v1.0", text(alpha, R.id.txt_version));
		// The size shown is the apk file's length in KB, not the PackageStats sizes.
		assertEquals(size(apk(1)), text(alpha, R.id.txt_size));
		assertEquals("20/03/2024", text(alpha, R.id.txt_date));
		assertEquals("", text(alpha, R.id.txt_archived));
		assertEquals("Archived", text(row(list, 1), R.id.txt_archived));

		// A row tap and the row checkbox both toggle the row: 01, 02, back to 01. Select-all marks
		// all three, and pressing it again clears them, which drops the count from the label.
		tap(list, 0);
		assertEquals("Backup (01)", text(installed, R.id.txt_app_Count));
		row(list, 2).findViewById(R.id.chk_backup).performClick();
		assertEquals("Backup (02)", text(installed, R.id.txt_app_Count));
		tap(list, 0);
		assertEquals("Backup (01)", text(installed, R.id.txt_app_Count));
		installed.findViewById(R.id.chk_all).performClick();
		assertEquals("Backup (03)", text(installed, R.id.txt_app_Count));
		installed.findViewById(R.id.chk_all).performClick();
		assertEquals("Backup", text(installed, R.id.txt_app_Count));

		// With the file gone, img_delete rebuilds the page; the wait watches for the static
		// adapter to be replaced, and Beta then loses its mark.
		backup(2).delete();
		Object before = Back_Installed_MainActivity.installedListAdapter;
		installed.findViewById(R.id.img_delete).performClick();
		idleUntil(() -> Back_Installed_MainActivity.installedListAdapter != before);
		assertEquals("Alpha,Beta,Gamma", names(list));
		assertEquals("", text(row(list, 1), R.id.txt_archived));
	}

	@Test
	public void backupCopiesSelectedApks() throws Exception {
		open();
		installed.findViewById(R.id.img_backup).performClick();
		assertEquals("Please select apps", ShadowToast.getTextOfLatestToast());

		ListView list = list(installed);
		// In name order, rows 0 and 2 are Alpha and Gamma, so backups of apps 1 and 0 are expected
		// and Beta's is not.
		tap(list, 0);
		tap(list, 2);
		installed.findViewById(R.id.img_backup).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Copying runs in the background, so the test waits for the dialog's done button before
		// reading "02/02" and "100%".
		idleUntil(() -> dialog.findViewById(R.id.img_done).getVisibility() == View.VISIBLE);
		assertEquals("02/02", text(dialog.findViewById(R.id.txt_totalapps), R.id.txt_totalapps));
		assertEquals("100%", text(dialog.findViewById(R.id.txt_appper), R.id.txt_appper));
		assertArrayEquals(Files.readAllBytes(apk(1).toPath()), Files.readAllBytes(backup(1).toPath()));
		assertArrayEquals(Files.readAllBytes(apk(0).toPath()), Files.readAllBytes(backup(0).toPath()));
		assertFalse(backup(2).exists());

		// Closing the dialog refreshes both pages: the archived list holds the two new files, and
		// Alpha and Gamma read Archived.
		dialog.findViewById(R.id.img_done).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, list(archived).getAdapter().getCount());
		assertEquals("Archived", text(row(list, 0), R.id.txt_archived));
		assertEquals("", text(row(list, 1), R.id.txt_archived));
		assertEquals("Archived", text(row(list, 2), R.id.txt_archived));
	}

	@Test
	public void archivedPageRestoresAndDeletesBackups() throws Exception {
		// Gamma is uninstalled after its backup is made, so only two installed apps are counted.
		Files.copy(apk(1).toPath(), backup(1).toPath());
		Files.copy(apk(0).toPath(), backup(0).toPath());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(Device.PACKAGES[0]);
		open("Apps : 02");
		ListView list = list(archived);
		assertEquals(2, list.getAdapter().getCount());
		// The archive order is not asserted, so the test finds Alpha's row and treats the other
		// row as Gamma.
		int alpha = text(row(list, 0), R.id.txt_name).equals("Alpha") ? 0 : 1;
		View a = row(list, alpha), g = row(list, 1 - alpha);
		assertEquals("Gamma", text(g, R.id.txt_name));
		// Alpha is still installed, so its row shows Installed; Gamma's status text is empty.
		assertEquals("v1.0 " + size(backup(1)) + " Installed", text(a, R.id.txt_version) + " "
				+ text(a, R.id.txt_size) + " " + text(a, R.id.txt_archived));
		// The date comes from the backup file's last-modified time, in dd/MM/yyyy.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(backup(1).lastModified())), text(a, R.id.txt_date));
		assertEquals("v3.2 ", text(g, R.id.txt_version) + " " + text(g, R.id.txt_archived));

		tap(list, alpha);
		assertEquals("Restore (01)", text(archived, R.id.txt_app_Count));
		// Pausing and resuming clears the restore selection.
		Device.controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Restore", text(archived, R.id.txt_app_Count));
		archived.findViewById(R.id.img_backup).performClick();
		assertEquals("Please select apps", ShadowToast.getTextOfLatestToast());
		archived.findViewById(R.id.chk_all).performClick();
		assertEquals("Restore (02)", text(archived, R.id.txt_app_Count));
		// Restoring both starts one package-archive view intent per backup file, in row order, and
		// then clears the selection.
		archived.findViewById(R.id.img_backup).performClick();
		for (int i : new int[] { alpha, 1 - alpha }) {
			Intent in = shadowOf(back).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, in.getAction());
			assertEquals("application/vnd.android.package-archive", in.getType());
			assertEquals(Uri.fromFile(backup(i == alpha ? 1 : 0)), in.getData());
		}
		assertNull(shadowOf(back).getNextStartedActivity());
		assertEquals("Restore", text(archived, R.id.txt_app_Count));

		archived.findViewById(R.id.img_delete).performClick();
		assertEquals("Please select apps", ShadowToast.getTextOfLatestToast());
		// Deleting Gamma's row removes only its file and lowers the header count to one.
		tap(list, 1 - alpha);
		archived.findViewById(R.id.img_delete).performClick();
		assertFalse(backup(0).exists());
		assertTrue(backup(1).exists());
		assertEquals("Alpha", names(list));
		assertEquals("Apps : 01", text(back, R.id.txt_total_apps));
		((Back_ArchiveListAdapter) list.getAdapter()).chkDisable();
		assertFalse(row(list, 0).findViewById(R.id.chk_backup).isEnabled());
	}

	@Test
	public void backupFolderThatCannotBeMadeListsNothingAndBackupReportsFailure() throws Exception {
		// A plain file now sits where the folder should be, so mkdirs fails, nothing is listed and
		// every copy into it fails.
		HOME.delete();
		HOME.createNewFile();
		open();
		assertEquals(0, list(archived).getAdapter().getCount());
		tap(list(installed), 0);
		installed.findViewById(R.id.img_backup).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		idleUntil(() -> dialog.findViewById(R.id.img_done).getVisibility() == View.VISIBLE);
		assertEquals("Some apps were not backed up", text(dialog.findViewById(R.id.txt_appName), R.id.txt_appName));
		dialog.findViewById(R.id.img_done).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void searchFiltersInstalledAndTabsSwitchPages() {
		open();
		// Beta is selected first, so the test shows that filtering hides it from the count and
		// that closing the search brings it back.
		tap(list(installed), 1);
		back.findViewById(R.id.img_serach_apps).performClick();
		assertEquals(View.VISIBLE, back.findViewById(R.id.searchbar).getVisibility());
		((EditText) back.findViewById(R.id.ed_search)).setText("aLP");
		assertEquals("Alpha", names(list(installed)));
		assertEquals("Apps : 01", text(back, R.id.txt_total_apps));
		assertEquals("Backup", text(installed, R.id.txt_app_Count));
		back.findViewById(R.id.img_back).performClick();
		assertEquals(View.GONE, back.findViewById(R.id.searchbar).getVisibility());
		assertEquals("Alpha,Beta,Gamma", names(list(installed)));
		assertEquals("Apps : 03", text(back, R.id.txt_total_apps));
		assertEquals("Backup (01)", text(installed, R.id.txt_app_Count));

		ViewPager pager = back.findViewById(R.id.pager);
		// Tab clicks and pager swipes both switch pages, and the header shows the count for the
		// current page.
		back.findViewById(R.id.rl_archived).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Apps : 00", text(back, R.id.txt_total_apps));
		back.findViewById(R.id.rl_Installed).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("Apps : 03", text(back, R.id.txt_total_apps));
		pager.setCurrentItem(1);
		assertEquals("Apps : 00", text(back, R.id.txt_total_apps));
	}

	@Test
	public void pathPopupShowsOnFirstStartAndFromStorage() {
		// The popup shows on the first open; after OK it does not show when the screen is opened
		// again.
		open();
		Dialog popup = pathPopup();
		assertEquals("\"" + HOME + "\"", text(popup.findViewById(R.id.txt_path), R.id.txt_path));
		popup.findViewById(R.id.img_noti_ok).performClick();
		assertNull(pathPopup());
		open();
		assertNull(pathPopup());

		back.findViewById(R.id.img_storage).performClick();
		pathPopup().findViewById(R.id.img_noti_cancel).performClick();
		assertNull(pathPopup());
		back.findViewById(R.id.txt_store).performClick();
		assertEquals("\"" + HOME + "\"", text(pathPopup().findViewById(R.id.txt_path), R.id.txt_path));

		// These figures come from the StatFs stats Device registers; the secondary progress is the
		// free share in percent, 256 of 1024 MB giving 25 and 1 of 2 GB giving 50.
		assertEquals("256 MB free of 1 GB", text(back, R.id.txt_phone_space));
		assertEquals(25, ((ProgressBar) back.findViewById(R.id.prog_phones)).getSecondaryProgress());
		assertEquals("1 GB free of 2 GB", text(back, R.id.txt_sdcard_space));
		assertEquals(50, ((ProgressBar) back.findViewById(R.id.prog_sdcard)).getSecondaryProgress());
	}

	@Test
	public void menuStartsItsIntents() {
		open();
		Device.assertMenu(back, R.id.img_menu);
	}

	@Test
	public void backStartsMainAndFooterFallsBackToAdmob() {
		open();
		// Checks that back opens MainActivity and finishes this screen, and that the footer holds
		// one ad view.
		Device.assertBackAndFooter(back);
	}
}
