package apps.fortuneappsdev.appsbackuprestoreshareuninstaller;

import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.apk;
import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.idleUntil;
import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.names;
import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main.Share_Activity;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Share_SetByItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	Share_Activity share;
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
		share = Device.open(Share_Activity.class, R.id.btn_share).get();
		list = share.findViewById(R.id.share_app_list);
		idleUntil(() -> text(share, R.id.txt_total_apps).equals("Apps : 03"));
	}

	View row(int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	void tap(int pos) {
		list.performItemClick(row(pos), pos, pos);
	}

	@Test
	public void listsAppsWithSizeDateAndVersion() {
		open();
		assertEquals("Alpha,Beta,Gamma", names(list));
		String[] rows = new String[3];
		for (int i = 0; i < 3; i++) {
			View r = row(i);
			rows[i] = text(r, R.id.txt_size) + " " + text(r, R.id.txt_date) + " " + text(r, R.id.txt_version);
		}
		assertArrayEquals(new String[] { "1.5 MB 20-03-2024 1.0", "3 MB 01-03-2024 2.1", "1.5 KB 05-03-2024 3.2" }, rows);
	}

	@Test
	public void sortChoicesOrderMarkAndPersist() {
		open();
		String[] orders = { "Alpha,Beta,Gamma", "Gamma,Beta,Alpha", "Gamma,Alpha,Beta", "Beta,Alpha,Gamma",
				"Beta,Gamma,Alpha", "Alpha,Gamma,Beta" };
		for (int pos : new int[] { 5, 4, 3, 2, 1, 0, 4 }) {
			share.findViewById(R.id.app_set).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			ListView sort = dialog.findViewById(R.id.sort_list_item);
			sort.performItemClick(sort.getAdapter().getView(pos, null, sort), pos, pos);
			assertEquals(orders[pos], names(list));
			assertFalse(dialog.isShowing());
			for (int i = 0; i < 6; i++) {
				assertEquals(i == pos ? R.drawable.share_sort_selected : R.drawable.sort_unselected,
						((Share_SetByItem) sort.getAdapter().getItem(i)).getSort_img());
			}
		}
		open();
		assertEquals(orders[4], names(list));
	}

	@Test
	public void searchFiltersAndBackRestoresSavedOrder() {
		open();
		share.findViewById(R.id.app_set).performClick();
		ListView sort = ShadowDialog.getLatestDialog().findViewById(R.id.sort_list_item);
		sort.performItemClick(null, 1, 1);
		share.findViewById(R.id.search).performClick();
		assertEquals(View.VISIBLE, share.findViewById(R.id.searchbar).getVisibility());
		((EditText) share.findViewById(R.id.ed_search)).setText("gAm");
		assertEquals("Gamma", names(list));
		share.findViewById(R.id.back).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, share.findViewById(R.id.searchbar).getVisibility());
		assertEquals("Gamma,Beta,Alpha", names(list));
	}

	@Test
	public void shareCopiesSelectedApksAndOpensChooser() throws Exception {
		open();
		share.findViewById(R.id.img_share).performClick();
		assertEquals("Please select apps", ShadowToast.getTextOfLatestToast());
		tap(0);
		assertEquals("Share (01)", text(share, R.id.txt_app_Count));
		row(2).findViewById(R.id.chk_backup).performClick();
		assertEquals("Share (02)", text(share, R.id.txt_app_Count));
		share.findViewById(R.id.select_all).performClick();
		assertEquals("Share (03)", text(share, R.id.txt_app_Count));
		share.findViewById(R.id.select_all).performClick();
		assertEquals("Share", text(share, R.id.txt_app_Count));

		File dir = new File(Environment.getExternalStorageDirectory(),
				"apps.fortuneappsdev.appsbackuprestoreshareuninstaller/Apps Backup/Share");
		tap(1);
		share.findViewById(R.id.txt_app_Count).performClick();
		Intent send = chooser();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(dir, "Beta.apk")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("\n\nBeta\nhttps://play.google.com/store/apps/details?id=com.example.beta",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertArrayEquals(Files.readAllBytes(apk(2).toPath()), Files.readAllBytes(new File(dir, "Beta.apk").toPath()));

		tap(0);
		share.findViewById(R.id.img_share).performClick();
		send = chooser();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, streams.size());
		assertEquals(Uri.fromFile(new File(dir, "Alpha.apk")), streams.get(0));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Alpha\nhttps://play.google.com/store/apps/details?id=com.example.alpha"));
		assertArrayEquals(Files.readAllBytes(apk(1).toPath()), Files.readAllBytes(new File(dir, "Alpha.apk").toPath()));
	}

	Intent chooser() {
		idleUntil(() -> shadowOf(share).peekNextStartedActivity() != null);
		Intent in = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, in.getAction());
		return in.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void refreshReloadsAndClearsSelection() {
		open();
		share.findViewById(R.id.select_all).performClick();
		share.findViewById(R.id.refresh).performClick();
		assertEquals("Apps : 00", text(share, R.id.txt_total_apps));
		idleUntil(() -> text(share, R.id.txt_total_apps).equals("Apps : 03"));
		assertEquals("Alpha,Beta,Gamma", names(list));
		assertEquals("Share", text(share, R.id.txt_app_Count));
		assertFalse(((android.widget.CheckBox) row(0).findViewById(R.id.chk_backup)).isChecked());
		assertEquals("256 MB free of 1 GB", text(share, R.id.txt_phone_space));
		assertEquals("1 GB free of 2 GB", text(share, R.id.txt_sdcard_space));
	}

	@Test
	public void menuStartsItsIntents() {
		open();
		Device.assertMenu(share, R.id.option);
	}

	@Test
	public void backStartsMainAndFooterFallsBackToAdmob() {
		open();
		Device.assertBackAndFooter(share);
	}
}
