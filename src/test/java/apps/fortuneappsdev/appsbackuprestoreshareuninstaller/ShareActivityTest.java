/*
 * Robolectric tests that drive Share_Activity through its app list, sort choices, search bar,
 * select-all toggle and share buttons. Each test gets a fresh device from Device.setUp, then
 * open() launches the screen and fills the share and list fields that row and tap read. Selections
 * show up in the count label as "Share (NN)", or plain "Share" when nothing is counted. Sharing
 * copies each selected APK into a Share folder on external storage and starts a chooser. chooser()
 * waits for that start and unwraps the inner send intent.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller;

import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.apk;
import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.idleUntil;
import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.names;
import static apps.fortuneappsdev.appsbackuprestoreshareuninstaller.Device.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main.Share_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/**
	 * Set by open(); row and tap read it, so every test calls open() before touching the list.
	 */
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
		// The same launch call opens this screen in StartTest, which shows the three listed apps
		// as Alpha, Beta, Gamma in default order.
		share = Device.open(Share_Activity.class, R.id.btn_share, "Apps : 03");
		list = share.findViewById(R.id.share_app_list);
	}

	View row(int pos) {
		// Builds the row straight from the adapter with no view to reuse, so it works without the
		// ListView having laid out its children.
		return list.getAdapter().getView(pos, null, list);
	}

	void tap(int pos) {
		// The position is passed as both position and id, so item-click handlers that read either
		// see the same value.
		list.performItemClick(row(pos), pos, pos);
	}

	@Test
	public void listsAppsWithSizeDateAndVersion() {
		open();
		Device.assertListed(list);
	}

	@Test
	public void sortChoicesOrderMarkAndPersist() {
		open();
		Device.assertSortChoices(share, list, R.drawable.share_sort_selected, 5, 4, 3, 2, 1, 0, 4);
		// Reopening after the last choice, index 4, shows that the choice outlives the activity.
		open();
		assertEquals(Device.ORDERS[4], names(list));
	}

	@Test
	public void searchFiltersAndBackRestoresSavedOrder() {
		open();
		Device.assertSortChoices(share, list, R.drawable.share_sort_selected, 1);
		// This row is selected before searching; it counts again once the search is closed.
		tap(2);
		share.findViewById(R.id.search).performClick();
		assertEquals(View.VISIBLE, share.findViewById(R.id.searchbar).getVisibility());
		((EditText) share.findViewById(R.id.ed_search)).setText("gAm");
		assertEquals("Gamma", names(list));
		// The row tapped before searching does not show in the label while the list is filtered.
		assertEquals("Share", text(share, R.id.txt_app_Count));
		share.findViewById(R.id.select_all).performClick();
		assertEquals("Share (01)", text(share, R.id.txt_app_Count));
		share.findViewById(R.id.back).performClick();
		// Advances the main looper clock 200 ms so the work queued by back runs before visibility
		// and order are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, share.findViewById(R.id.searchbar).getVisibility());
		assertEquals(Device.ORDERS[1], names(list));
		// Two selections: the row tapped before searching plus Gamma from select-all, shown in the
		// saved sort order.
		assertEquals("Share (02)", text(share, R.id.txt_app_Count));
	}

	@Test
	public void shareCopiesSelectedApksAndOpensChooser() throws Exception {
		open();
		share.findViewById(R.id.img_share).performClick();
		// With nothing selected, sharing only shows a toast, which is why no chooser is read here.
		assertEquals("Please select apps", ShadowToast.getTextOfLatestToast());
		tap(0);
		assertEquals("Share (01)", text(share, R.id.txt_app_Count));
		row(2).findViewById(R.id.chk_backup).performClick();
		assertEquals("Share (02)", text(share, R.id.txt_app_Count));
		share.findViewById(R.id.select_all).performClick();
		assertEquals("Share (03)", text(share, R.id.txt_app_Count));
		// A second select-all clears every selection, taking the label from "Share (03)" back to
		// "Share".
		share.findViewById(R.id.select_all).performClick();
		assertEquals("Share", text(share, R.id.txt_app_Count));

		File dir = new File(Environment.getExternalStorageDirectory(),
				"apps.fortuneappsdev.appsbackuprestoreshareuninstaller/Apps Backup/Share");
		// Row 1 in default order is Beta. Tapping the count label then starts sharing, as the
		// share icon does.
		tap(1);
		share.findViewById(R.id.txt_app_Count).performClick();
		Intent send = chooser();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// One selection gives ACTION_SEND with a single file URI for the copy in the Share folder.
		assertEquals(Uri.fromFile(new File(dir, "Beta.apk")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("\n\nBeta\nhttps://play.google.com/store/apps/details?id=com.example.beta",
				send.getStringExtra(Intent.EXTRA_TEXT));
		// The copied file must match the source APK byte for byte.
		assertArrayEquals(Files.readAllBytes(apk(2).toPath()), Files.readAllBytes(new File(dir, "Beta.apk").toPath()));

		// Beta stays selected, so adding Alpha makes two and switches the intent to
		// ACTION_SEND_MULTIPLE, with the streams in list order.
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

	@Test
	public void shareLeavesOutAnApkThatCouldNotBeCopied() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(),
				"apps.fortuneappsdev.appsbackuprestoreshareuninstaller/Apps Backup/Share");
		// A plain file now sits where the Share folder would go, so the folder cannot be created
		// and the APK copy fails.
		dir.getParentFile().mkdirs();
		dir.createNewFile();
		open();
		tap(0);
		share.findViewById(R.id.img_share).performClick();
		Intent send = chooser();
		// The failed APK is left out, leaving an empty stream list, yet the chooser still opens
		// and the text still names the app.
		assertEquals("[]", String.valueOf(send.getExtras().get(Intent.EXTRA_STREAM)));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.example.alpha"));
	}

	Intent chooser() {
		// The chooser is started some time after the click, so this waits until an activity start
		// is recorded before reading it.
		idleUntil(() -> shadowOf(share).peekNextStartedActivity() != null);
		Intent in = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, in.getAction());
		// Returns the send intent the chooser wraps, not the chooser itself.
		return in.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void refreshReloadsAndStorageShows() {
		open();
		Device.assertRefreshAndStorage(share, list, "Share");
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
