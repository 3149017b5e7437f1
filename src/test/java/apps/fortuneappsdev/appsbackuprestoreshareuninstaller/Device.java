package apps.fortuneappsdev.appsbackuprestoreshareuninstaller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main.MainActivity;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Back_SetByItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/**
 * The device the tests set up: storage, three user apps under /data/app/ and their sizes. While
 * Gamma is installed, its icon and its backups' icons are the platform's adaptive icon; the
 * others' are bitmaps.
 */
public class Device {

	/**
	 * Indexes line up across LABELS, PACKAGES, VERSIONS, DAYS and SIZES. Name order
	 * Alpha,Beta,Gamma is indexes 1, 2, 0.
	 */
	public static final String[] LABELS = { "Gamma", "Alpha", "Beta" };
	public static final String[] PACKAGES = { "com.example.gamma", "com.example.alpha", "com.example.beta" };
	public static final String[] VERSIONS = { "3.2", "1.0", "2.1" };
	/** Install days in March 2024: Beta first, then Gamma, then Alpha. */
	public static final int[] DAYS = { 5, 20, 1 };
	/** Code and data bytes: 1.5 KB, 1.5 MB and 3 GB, past the int range. */
	public static final long[][] SIZES = { { 1024, 512 }, { 1024 * 1024, 512 * 1024 }, { 3L << 30, 0 } };
	/** The card that SECONDARY_STORAGE names (set in the pom). */
	public static final File CARD = new File(System.getenv("SECONDARY_STORAGE"));
	public static final File APPS = new File("/data/app/");

	public static void setUp() throws Exception {
		// 4096-byte blocks: the phone has 256 MB free of 1 GB, the card 1 GB free of 2 GB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 65536, 65536);
		CARD.mkdirs();
		ShadowStatFs.registerStats(CARD, 524288, 262144, 262144);
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (int i = 0; i < LABELS.length; i++) {
			File apk = apk(i);
			apk.getParentFile().mkdirs();
			// The source apk is named by the package after its 12-character "com.example." prefix,
			// e.g. target/test-apks/gamma.apk.
			Files.copy(new File("target/test-apks/" + PACKAGES[i].substring(12) + ".apk").toPath(), apk.toPath(),
					java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			// Robolectric answers getPackageArchiveInfo for an installed package's sourceDir with that
			// package's own record, which the caller may change, and gives an installed package empty
			// resources; a device parses the file anew and loads the package's resources from it.
			PackageInfo parsed = pm.getPackageArchiveInfo(apk.getPath(), 0);
			// The parsed record's paths point at the copied file before resources are loaded from
			// it.
			parsed.applicationInfo.sourceDir = parsed.applicationInfo.publicSourceDir = apk.getPath();
			Resources res = pm.getResourcesForApplication(parsed.applicationInfo);
			shadowOf(pm).setPackageArchiveInfo(apk.getPath(), parsed);
			install(pm, i, apk.getPath());
			// Gamma (index 0) gets no resources entry here and no icon in install, as the class
			// comment describes.
			if (i > 0) {
				ShadowPackageManager.resources.put(PACKAGES[i], res);
			}
		}
	}

	/**
	 * Registers package i as installed with its label, version, code and data sizes, and an
	 * install time at noon on DAYS[i] of March 2024.
	 */
	static void install(PackageManager pm, int i, String sourceDir) {
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = PACKAGES[i];
		ai.sourceDir = sourceDir;
		ai.publicSourceDir = sourceDir;
		ai.nonLocalizedLabel = LABELS[i];
		ai.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageInfo pi = new PackageInfo();
		pi.packageName = PACKAGES[i];
		pi.versionName = VERSIONS[i];
		pi.applicationInfo = ai;
		Calendar c = Calendar.getInstance();
		c.set(2024, Calendar.MARCH, DAYS[i], 12, 0);
		pi.firstInstallTime = c.getTimeInMillis();
		PackageStats stats = new PackageStats(PACKAGES[i]);
		stats.codeSize = SIZES[i][0];
		stats.dataSize = SIZES[i][1];
		shadowOf(pm).addPackage(pi, stats);
		if (i > 0) {
			shadowOf(pm).setApplicationIcon(PACKAGES[i],
					new BitmapDrawable(null, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		}
	}

	public static void tearDown() {
		for (String p : PACKAGES) {
			// Removes each copied apk and then its folder; the folder must be empty to be deleted.
			File dir = new File(APPS, p + "-1");
			new File(dir, "base.apk").delete();
			dir.delete();
		}
	}

	public static File apk(int i) {
		// Each app sits at /data/app/<package>-1/base.apk, which is also its sourceDir.
		return new File(APPS, PACKAGES[i] + "-1/base.apk");
	}

	/** The screen that open started last. */
	public static ActivityController<?> controller;

	/**
	 * Opens a screen as MainActivity does: presses its choice and builds the started intent, then
	 * waits until the screen's loader shows the count of apps.
	 */
	public static <T extends Activity> T open(Class<T> screen, int button, String count) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(button).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		// Fails when the button opened a different screen than the one asked for.
		if (!started.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError(started);
		}
		// The screen is built from the intent MainActivity started, so it gets the same extras.
		ActivityController<T> c = Robolectric.buildActivity(screen, started).setup();
		controller = c;
		T a = c.get();
		idleUntil(() -> text(a, R.id.txt_total_apps).equals(count));
		return a;
	}

	/** Runs the main looper (and lets background work go on) until the condition holds. */
	public static void idleUntil(BooleanSupplier done) {
		// Up to 2000 rounds with a 10 ms sleep each: roughly 20 s before giving up.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Checked again before sleeping, so a condition met by idling returns at once.
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** The list orders of the six sort choices: name, size and date, each ascending then descending. */
	public static final String[] ORDERS = { "Alpha,Beta,Gamma", "Gamma,Beta,Alpha", "Gamma,Alpha,Beta",
			"Beta,Alpha,Gamma", "Beta,Gamma,Alpha", "Alpha,Gamma,Beta" };

	/** The share and uninstall rows: label, size (code + data), install date and version. */
	public static void assertListed(ListView list) {
		assertEquals(ORDERS[0], names(list));
		String[] rows = new String[3];
		for (int i = 0; i < 3; i++) {
			View r = list.getAdapter().getView(i, null, list);
			rows[i] = text(r, R.id.txt_size) + " " + text(r, R.id.txt_date) + " " + text(r, R.id.txt_version);
		}
		// Size is code plus data: Alpha's 1 MB + 512 KB shows 1.5 MB, and Gamma's 1024 + 512 bytes
		// shows 1.5 KB. Dates here use dashes.
		assertArrayEquals(new String[] { "1.5 MB 20-03-2024 1.0", "3 GB 01-03-2024 2.1", "1.5 KB 05-03-2024 3.2" }, rows);
	}

	/** Picks each sort choice in turn: the list takes its order, only its row is marked, the dialog closes. */
	public static void assertSortChoices(Activity a, ListView list, int selected, int... picks) {
		for (int pos : picks) {
			// Picking closes the dialog, so each pick reopens it.
			a.findViewById(R.id.app_set).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			ListView sort = dialog.findViewById(R.id.sort_list_item);
			sort.performItemClick(sort.getAdapter().getView(pos, null, sort), pos, pos);
			// By size ascending the order is Gamma, Alpha, Beta (1.5 KB, 1.5 MB, 3 GB). By install
			// date it is Beta (day 1), Gamma (5), Alpha (20).
			assertEquals(ORDERS[pos], names(list));
			assertFalse(dialog.isShowing());
			for (int i = 0; i < 6; i++) {
				assertEquals(i == pos ? selected : R.drawable.sort_unselected,
						((Back_SetByItem) sort.getAdapter().getItem(i)).getSort_img());
			}
		}
	}

	/** Refresh reloads the list with nothing selected; the storage texts read from StatFs. */
	public static void assertRefreshAndStorage(Activity a, ListView list, String label) {
		a.findViewById(R.id.select_all).performClick();
		// Refresh empties the list at once, so the total reads 00 before the reload ends.
		a.findViewById(R.id.refresh).performClick();
		assertEquals("Apps : 00", text(a, R.id.txt_total_apps));
		idleUntil(() -> text(a, R.id.txt_total_apps).equals("Apps : 03"));
		assertEquals(ORDERS[0], names(list));
		assertEquals(label, text(a, R.id.txt_app_Count));
		assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chk_backup)).isChecked());
		assertEquals("256 MB free of 1 GB", text(a, R.id.txt_phone_space));
		assertEquals("1 GB free of 2 GB", text(a, R.id.txt_sdcard_space));
	}

	/** Opens the more-options menu and checks the intent that each of its four rows starts. */
	public static void assertMenu(Activity a, int button) {
		a.findViewById(button).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_listview);
		String pkg = a.getPackageName();
		String[] started = new String[4];
		for (int i = 0; i < 4; i++) {
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			Intent in = shadowOf(a).getNextStartedActivity();
			// Share rows come wrapped in a chooser; the inner intent is the one checked.
			if (Intent.ACTION_CHOOSER.equals(in.getAction())) {
				in = in.getParcelableExtra(Intent.EXTRA_INTENT);
			}
			started[i] = in.getAction() + " " + in.getType() + " " + in.getData() + " "
					+ in.getStringExtra(Intent.EXTRA_TEXT) + " " + Arrays.toString(in.getStringArrayExtra(Intent.EXTRA_EMAIL));
		}
		assertEquals("Rate Us", text(menu.getAdapter().getView(0, null, menu), R.id.txt_menu_item));
		assertEquals(Intent.ACTION_VIEW + " null market://details?id=" + pkg + " null null", started[0]);
		assertTrue(started[1], started[1].startsWith(Intent.ACTION_VIEW + " null market://search?q=pub:"));
		assertTrue(started[2], started[2].startsWith(Intent.ACTION_SEND + " text/plain null Take a look at"));
		assertTrue(started[2], started[2].contains("details?id=" + pkg));
		assertEquals(Intent.ACTION_SEND + " message/rfc822 null  [feedback@example.com]", started[3]);
	}

	/** Back starts MainActivity and finishes the screen; the AdMob stand-in holds the footer. */
	public static void assertBackAndFooter(Activity a) {
		ViewGroup footer = a.findViewById(R.id.banner);
		assertEquals(1, footer.getChildCount());
		assertTrue(footer.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
		a.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The label of each row that the list's adapter holds, in order. */
	public static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A comma goes before every label but the first.
			b.append(b.length() == 0 ? "" : ",").append(text(row, R.id.txt_name));
		}
		return b.toString();
	}
}
