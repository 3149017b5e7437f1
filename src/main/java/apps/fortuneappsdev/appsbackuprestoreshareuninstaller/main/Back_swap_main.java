/*
 * Activity with two swipeable tabs, installed apps and archived backups, under a header that shows
 * the app count, free and total space on external storage, a search bar for the installed list, a
 * menu dialog and a banner ad. onCreate binds the views, creates the backup folder, and wires the
 * tab buttons and page listener to installed() and archived(). Those two methods flip the static
 * installed flag that filter checks. Typed search text goes to filter, which rebuilds the static
 * lists of Back_Installed_MainActivity and refreshes its adapter. Several views and flags are
 * public static, so they can be reached without an instance of this activity.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.R;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter.Back_MenuListAdapter;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter.Back_TabsAdapter;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.fragment.FragmentLifecycle;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Back_Installed_Model;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

@SuppressLint("SdCardPath")
public class Back_swap_main extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Byte counts set by totalPhoneMemory and totalSdcardMemory; the matching formatted strings go
	 * in totalPhone, freePhone, totalSdcard and freeSdcard.
	 */
	long sdcardfree_memory, sdcardtotal, phonefree_memory, phonetotal;
	TextView txt_header, txt_Installed, txt_archived, txt_menu_header;
	RelativeLayout rl_Installed, rl_archived;
	private RelativeLayout footer;
	public static TextView txt_total_apps;
	public static ImageView img_menu, img_serach_apps;
	Typeface menu_tf, tf;
	public static EditText edit_app;
	ViewPager pager;
	int cnt;
	public static RelativeLayout r_searchbar;
	String APPS_BACKUP_FOLDER, TabFragmentB, sdpath2, totalSdcard, totalPhone, freeSdcard, freePhone, searchtext;
	/**
	 * searchOpen stays true while the search bar is open, even across a switch to the archived
	 * tab, so installed() can reopen the bar. installed is true while the installed tab is
	 * showing, and filter does nothing when it is false.
	 */
	public static boolean searchOpen = false, installed = true;
	/**
	 * Backup folder built in sdcard() during onCreate and shown in both path popups, so those
	 * popups must not open before onCreate has run.
	 */
	public static File home;
	Back_Installed_MainActivity installed_MainActivity;
	Back_TabsAdapter pageAdapter;
	TextView txt_store, txt_sdcard, txt_phone, txt_sdcard_space, txt_phone_space;
	ProgressBar prog_sdcard, prog_phones;
	ImageView img_storage, img_back, img_line, img_cancel_popup;
	ListView menu_listview;
	String rate = "Rate Us";
	String moreapps = "More Apps";
	String share = "Share";
	String feedback = "Feedback";

	/**
	 * onItemClick finds the tapped row by comparing web[position] with these same field
	 * references. The array holds those very objects, so the match does not depend on the label
	 * text.
	 */
	String[] web = { rate, moreapps, share, feedback };
	/**
	 * Icons matched to web by index; the menu adapter gets both arrays together.
	 */
	Integer[] imageId = { R.drawable.menu_rate, R.drawable.menu_more_apps, R.drawable.menu_share,
			R.drawable.menu_feedback };
	String FILE_EXT = ".apk";
	String phonepath2;
	int j;
	private AdView adView;
	SharedPreferences mPrefs;
	/**
	 * Preference key read in onCreate; showFirstRunPopup stores true under it when either of its
	 * buttons is pressed.
	 */
	String welcomeScreenShownPref = "welcomeScreenShown";
	
	public void setTabFragmentB(String tabFragmentB) {
		TabFragmentB = tabFragmentB;
	}

	public String getTabFragmentB() {
		return TabFragmentB;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.back_swap_main);
		tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font));
		menu_tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.menu_font));
		init();
		// Must be set before sdcard(), which uses it as the last segment of the backup path.
		APPS_BACKUP_FOLDER = getResources().getString(R.string.back_app_name);
		sdcard();
		
		// Set Typefaces
		txt_header.setTypeface(tf);
		txt_Installed.setTypeface(tf);
		txt_archived.setTypeface(tf);
		txt_sdcard_space.setTypeface(tf);
		txt_phone_space.setTypeface(tf);
		txt_store.setTypeface(tf);
		txt_total_apps.setTypeface(tf);
		txt_sdcard.setTypeface(tf);
		txt_phone.setTypeface(tf);

		pager.setClipToPadding(false);
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(pageChangeListener);

		rl_Installed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves one page left of the current page, so from page 1 it goes to page 0.
				// installed() is also called here, not only from the page listener, so the tab
				// styling updates right away.
				pager.setCurrentItem(getItem(-1), true);
				installed();
			}
		});
		rl_archived.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(getItem(1), true);
				archived();
			}
		});
		edit_app.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The query is lowercased here and again inside filter. An empty field, as after
				// searchBack, passes "" and so matches every name.
				searchtext = edit_app.getText().toString().toLowerCase(Locale.getDefault());

				filter(searchtext);

			}

		});
		// Both run after init, because they write into the storage labels and progress bars it
		// binds.
		totalPhoneMemory();
		totalSdcardMemory();
		// First Run Dialog For Notification
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The default of false means the popup shows on every launch until one of its buttons
		// stores true.
		Boolean welcomeScreenShown = mPrefs.getBoolean(welcomeScreenShownPref, false);
		if (welcomeScreenShown == false) {
			showFirstRunPopup();
		}
		
		
		// Facebook banner, falls back to Admob on error
		footer = (RelativeLayout) findViewById(R.id.banner);
		// The footer is cleared so that only an ad that actually loads is shown. onAdLoaded adds
		// the banner, and onError replaces it with the AdMob banner.
		fbadView = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_320_50);

		footer.removeAllViews();
		fbadView.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				showAdmobAdvertisement();
			}
			@Override
			public void onAdLoaded(Ad ad) {
				footer.addView(fbadView);
			}
			@Override
			public void onAdClicked(Ad ad) {
			}
		});

		fbadView.loadAd();
	}

	private com.facebook.ads.AdView fbadView;

	/**
	 * adView stays null unless this fallback runs, which is why onResume, onPause and onDestroy
	 * check it first. The smart banner takes its unit id from resources and replaces anything
	 * already in the footer.
	 */
	private void showAdmobAdvertisement() {
		Log.i("Admob", "Admob");
		adView = new AdView(this);
		adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admobBannerID));
		footer.removeAllViews();
		footer.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	/**
	 * currentPosition holds the previously shown page and starts at 0 because the pager opens on
	 * the first page. On each change, the old fragment gets onPauseFragment and the new one gets
	 * onResumeFragment, so every page from pageAdapter must implement FragmentLifecycle.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		int currentPosition = 0;

		@Override
		public void onPageSelected(int newPosition) {
			FragmentLifecycle fragmentToHide = (FragmentLifecycle) pageAdapter.getItem(currentPosition);
			fragmentToHide.onPauseFragment();

			FragmentLifecycle fragmentToShow = (FragmentLifecycle) pageAdapter.getItem(newPosition);
			fragmentToShow.onResumeFragment();

			// Page 0 is the installed tab; any other position is treated as the archived tab.
			if (newPosition == 0) {
				installed();
			} else {
				archived();

			}
			// Updated last, so the next change pauses the page now shown.
			currentPosition = newPosition;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Builds external storage / MainActivity.PACKAGE_NAME / app name / APPS_BACKUP_FOLDER. mkdirs
	 * creates every missing parent in one call, and its result is not checked.
	 */
	private void sdcard() {
		String packageName = MainActivity.PACKAGE_NAME;
		String mainAppname = getResources().getString(R.string.app_name);
		home = new File(Environment.getExternalStorageDirectory() + "/" + packageName + "/" + mainAppname,
				APPS_BACKUP_FOLDER);
		if (!home.exists()) {
			home.mkdirs();
		}
	}

	/**
	 * Binds the layout views and creates the tab adapter on the support fragment manager. It
	 * registers this activity as the click listener for the search icon, menu icon, back icon,
	 * storage icon and storage text, which onClick tells apart by view id.
	 */
	private void init() {
		txt_header = (TextView) findViewById(R.id.txt_header);
		rl_Installed = (RelativeLayout) findViewById(R.id.rl_Installed);
		rl_archived = (RelativeLayout) findViewById(R.id.rl_archived);
		pageAdapter = new Back_TabsAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		txt_Installed = (TextView) findViewById(R.id.txt_Installed);
		txt_archived = (TextView) findViewById(R.id.txt_archived);
		txt_sdcard_space = (TextView) findViewById(R.id.txt_sdcard_space);
		txt_phone_space = (TextView) findViewById(R.id.txt_phone_space);
		txt_total_apps = (TextView) findViewById(R.id.txt_total_apps);
		txt_store = (TextView) findViewById(R.id.txt_store);
		prog_sdcard = (ProgressBar) findViewById(R.id.prog_sdcard);
		prog_phones = (ProgressBar) findViewById(R.id.prog_phones);
		img_menu = (ImageView) findViewById(R.id.img_menu);
		img_storage = (ImageView) findViewById(R.id.img_storage);
		img_serach_apps = (ImageView) findViewById(R.id.img_serach_apps);
		txt_sdcard = (TextView) findViewById(R.id.txt_sdcard);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		img_serach_apps.setImageResource(R.drawable.back_search);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setImageResource(R.drawable.back_cancel);
		img_line = (ImageView) findViewById(R.id.img_line);
		img_line.setImageResource(R.drawable.back_line_select);
		r_searchbar = (RelativeLayout) findViewById(R.id.searchbar);
		edit_app = (EditText) findViewById(R.id.ed_search);
		img_serach_apps.setOnClickListener(this);
		img_menu.setOnClickListener(this);
		img_back.setOnClickListener(this);
		img_storage.setOnClickListener(this);
		txt_store.setOnClickListener(this);

	}

	@SuppressLint("DefaultLocale")
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		if (installed == true) {
			if (Back_Installed_MainActivity.listdata != null) {
				Back_Installed_MainActivity.listdata.clear();
			}
			// modellist is the full set and listdata the shown subset. listdata is cleared and
			// refilled from modellist, so an empty query shows every app. k is recounted over the
			// rows kept, as backup and select all work on those rows.
			Back_Installed_MainActivity.k = 0;
			for (Back_Installed_Model wp : Back_Installed_MainActivity.modellist) {
				if (wp.getAppName().toLowerCase().contains(charText)) {
					Back_Installed_MainActivity.listdata.add(wp);
					if (wp.isChecked()) {
						Back_Installed_MainActivity.k++;
					}
				}

			}
			// Select-all is on only when every shown row is checked. With 5 rows shown and 5
			// checked it is true; with 4 checked it is false. With no rows, 0 equals 0, so it is
			// true.
			installed_MainActivity.checkbox_check = Back_Installed_MainActivity.k == Back_Installed_MainActivity.listdata.size();
			installed_MainActivity.countApps();
			twoDecimalAppCount();
			// Both lists are sorted, so the full list and the shown subset keep the same name
			// order.
			Collections.sort(Back_Installed_MainActivity.modellist, new listdataComparator());
			Collections.sort(Back_Installed_MainActivity.listdata, new listdataComparator());
			Back_Installed_MainActivity.installedListAdapter.notifyDataSetChanged();
			Back_Installed_MainActivity.list_backup.setAdapter(Back_Installed_MainActivity.installedListAdapter);

		}

	}

	private int getItem(int i) {
		return pager.getCurrentItem() + i;
	}

	/**
	 * The search bar and search icon are hidden because search applies only to the installed list.
	 * The archived count is zero-padded by %02d, so 7 shows "07" and 123 shows "123".
	 */
	private void archived() {
		hideKeyboard();
		rl_Installed.setEnabled(true);
		rl_archived.setEnabled(false);
		rl_Installed.setBackgroundResource(R.drawable.back_unselect);
		rl_archived.setBackgroundResource(R.drawable.back_select);
		r_searchbar.setVisibility(View.GONE);
		img_serach_apps.setVisibility(View.INVISIBLE);
		installed = false;
		int total = Back_Archieved_MainActivity.listdata.size();
		txt_total_apps.setText("Apps : " + String.format("%02d", total));
	}

	/**
	 * When the search was left open, the last query is put back into the field and the bar is
	 * shown in place of the search icon. installed is then set true and the installed count
	 * redrawn.
	 */
	private void installed() {
		rl_Installed.setEnabled(false);
		rl_archived.setEnabled(true);
		rl_archived.setBackgroundResource(R.drawable.back_unselect);
		rl_Installed.setBackgroundResource(R.drawable.back_select);
		img_serach_apps.setVisibility(View.VISIBLE);
		if (searchOpen == true) {
			edit_app.setText(searchtext);
			edit_app.setFocusable(false);
			edit_app.setFocusableInTouchMode(true);
			r_searchbar.setVisibility(View.VISIBLE);
			img_serach_apps.setVisibility(View.GONE);
		}
		installed = true;
		twoDecimalAppCount();
	}

	/**
	 * Pads to two digits from the shown installed rows: 7 gives "Apps : 07" and 12 gives "Apps :
	 * 12".
	 */
	private void twoDecimalAppCount() {
		int total = Back_Installed_MainActivity.listdata.size();
		if (total > 9) {
			txt_total_apps.setText("Apps : " + total);
		} else {
			txt_total_apps.setText("Apps : 0" + total);
		}

	}

	@Override
	public void onClick(View v) {
		// The search icon marks the search as open and shows the bar. The back icon closes it. The
		// storage icon and the storage text both open the backup path popup.
		switch (v.getId()) {
		case R.id.img_menu:
			moreOption();
			break;
		case R.id.img_serach_apps:
			searchOpen = true;
			r_searchbar.setVisibility(View.VISIBLE);
			img_serach_apps.setVisibility(View.GONE);
			break;
		case R.id.img_back:
			searchBack();
			hideKeyboard();
			break;
		case R.id.img_storage:
		case R.id.txt_store:
			showNotifyPopup();
			break;
		}

	}

	/* function to hide keyboard */
	private void hideKeyboard() {
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		}

	}

	/**
	 * Clearing the text fires the watcher's afterTextChanged, which runs filter with "" and so
	 * shows the full list again while the installed tab is active.
	 */
	public void searchBack() {
		r_searchbar.setVisibility(View.GONE);
		img_serach_apps.setVisibility(View.VISIBLE);
		edit_app.setText("");
		Collections.sort(Back_Installed_MainActivity.modellist, new listdataComparator());
		Collections.sort(Back_Installed_MainActivity.listdata, new listdataComparator());
		searchOpen = false;
	}

	// Compare Name
	class listdataComparator implements Comparator<Back_Installed_Model> {

		@Override
		public int compare(Back_Installed_Model o1, Back_Installed_Model o2) {
			// String.compareTo is case sensitive, so capitalised names sort before lowercase ones:
			// "Zoo" comes before "apple".
			return o1.getAppName().compareTo(o2.getAppName());
		}
	}

	/***** Back button action *****/
	@Override
	public void onBackPressed() {
		// Returns to MainActivity as a new start and finishes this activity.
		super.onBackPressed();
		startActivity(new Intent(Back_swap_main.this, MainActivity.class));
		finish();
	}

	@Override
	public void onResume() {
		// The AdMob banner exists only after the fallback ran, hence the null check.
		super.onResume();
		if (adView != null) {
			adView.resume();
			Log.i("Admob", "Resumed");
		}		
		edit_app.setFocusable(false);
		edit_app.setFocusableInTouchMode(true);
	}

	@Override
	public void onPause() {
		// The ad is paused before super.onPause, in reverse order of onResume.
		if (adView != null) {
			adView.pause();
			Log.i("Admob", "Paused");
		}
		super.onPause();

	}

	@Override
	public void onDestroy() {
		// Both banners are destroyed if they were created, before super.onDestroy.
		if (fbadView != null) {
			fbadView.destroy();
		}
		if (adView != null) {
			adView.destroy();
			Log.i("Admob", "Destroyed");
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Share sends plain text with a store link through a chooser. Rate tries the market scheme
		// first and opens the web store page if no app handles it. Feedback opens an email chooser
		// and shows a toast if nothing can send. More apps falls back to the web page on any
		// exception.
		if (web[position] == share) {
			Intent in = new Intent(android.content.Intent.ACTION_SEND);
			in.setType("text/plain");
			String body = "Take a look at " + "\"" + getResources().getString(R.string.app_name) + "\""
					+ "\n\nhttp://play.google.com/store/apps/details?id=" + getPackageName();
			in.putExtra(Intent.EXTRA_TEXT, body);
			startActivity(Intent.createChooser(in, "Share \"" + getResources().getString(R.string.app_name) + "\" via"));
		} else if (web[position] == rate) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + this.getPackageName())));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
			}
		} else if (web[position] == feedback) {
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type narrows the chooser to apps that send email.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.email) });
			i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			i.putExtra(Intent.EXTRA_TEXT, "");
			try {
				startActivity(Intent.createChooser(i, getResources().getString(R.string.send_mail)));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(Back_swap_main.this, getResources().getString(R.string.send_mail_fail),
						Toast.LENGTH_SHORT).show();
			}
		} else if (web[position] == moreapps) {

			try {

				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:\"Example Publisher\"")));

			} catch (Exception e) {

				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
						"https://play.google.com/store/apps/developer?id=Example Publisher")));
			}
		}
	}

	// Popup showing the backup path
	public void showNotifyPopup() {
		// Full-screen translucent dialog that shows the backup path in quotes. Both buttons only
		// dismiss it, unlike the first-run popup.
		final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		d.setContentView(R.layout.back_path_notify);
		TextView txt_appName = (TextView) d.findViewById(R.id.txt_appName);
		TextView txt_warn = (TextView) d.findViewById(R.id.txt_warn);
		TextView txt_backupPath = (TextView) d.findViewById(R.id.txt_backupPath);
		TextView txt_path = (TextView) d.findViewById(R.id.txt_path);
		TextView txt_workarounds = (TextView) d.findViewById(R.id.txt_workarounds);
		TextView txt_workarounds1 = (TextView) d.findViewById(R.id.txt_workarounds1);
		TextView txt_workarounds2 = (TextView) d.findViewById(R.id.txt_workarounds2);
		txt_path.setText("\"" + home.toString() + "\"");
		txt_path.setTypeface(tf);
		txt_appName.setTypeface(tf);
		txt_warn.setTypeface(tf);
		txt_backupPath.setTypeface(tf);
		txt_path.setTypeface(tf);
		txt_workarounds.setTypeface(tf);
		txt_workarounds1.setTypeface(tf);
		txt_workarounds2.setTypeface(tf);
		Button close_btn = (Button) d.findViewById(R.id.img_noti_cancel);
		close_btn.setTypeface(tf);
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		Button ok_btn = (Button) d.findViewById(R.id.img_noti_ok);
		ok_btn.setTypeface(tf);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();
	}

	// First-run popup showing the backup path; dismissing it marks it as shown
	public void showFirstRunPopup() {
		// Either button commits the flag synchronously before dismissing. Closing the dialog any
		// other way, such as with the back key, stores nothing, so the popup appears again on the
		// next launch.
		final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		d.setContentView(R.layout.back_path_notify);
		TextView txt_appName = (TextView) d.findViewById(R.id.txt_appName);
		TextView txt_warn = (TextView) d.findViewById(R.id.txt_warn);
		TextView txt_backupPath = (TextView) d.findViewById(R.id.txt_backupPath);
		TextView txt_path = (TextView) d.findViewById(R.id.txt_path);
		TextView txt_workarounds = (TextView) d.findViewById(R.id.txt_workarounds);
		TextView txt_workarounds1 = (TextView) d.findViewById(R.id.txt_workarounds1);
		TextView txt_workarounds2 = (TextView) d.findViewById(R.id.txt_workarounds2);
		txt_path.setText("\"" + home.toString() + "\"");
		txt_path.setTypeface(tf);
		txt_appName.setTypeface(tf);
		txt_warn.setTypeface(tf);
		txt_backupPath.setTypeface(tf);
		txt_path.setTypeface(tf);
		txt_workarounds.setTypeface(tf);
		txt_workarounds1.setTypeface(tf);
		txt_workarounds2.setTypeface(tf);
		Button close_btn = (Button) d.findViewById(R.id.img_noti_cancel);
		close_btn.setTypeface(tf);
		close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putBoolean(welcomeScreenShownPref, true);
				editor.commit();
				d.dismiss();
			}
		});
		Button ok_btn = (Button) d.findViewById(R.id.img_noti_ok);
		ok_btn.setTypeface(tf);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putBoolean(welcomeScreenShownPref, true);
				editor.commit();
				d.dismiss();
			}
		});
		d.show();
	}
	
	
	// Custom Dialog And Display Listview
	private void moreOption() {
		// A touch outside does not close this menu; only the cancel icon or the back key does.
		// menu_listview is bound here, and adapter() depends on that.
		final Dialog d = new Dialog(Back_swap_main.this, android.R.style.Theme_Translucent_NoTitleBar);
		d.setCanceledOnTouchOutside(false);
		d.setContentView(R.layout.back_menu_round);

		txt_menu_header = (TextView) d.findViewById(R.id.txt_menu_header);
		txt_menu_header.setTypeface(menu_tf);
		menu_listview = (ListView) d.findViewById(R.id.menu_listview);
		menu_listview.setSelector(getResources().getDrawable(R.drawable.back_list_round));
		menu_listview.setOnItemClickListener(this);
		img_cancel_popup = (ImageView) d.findViewById(R.id.img_cancel_popup);
		img_cancel_popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				d.dismiss();
			}
		});
		adapter();
		d.show();
	}

	/**
	 * Fills the menu from the parallel web and imageId arrays and routes row taps to onItemClick.
	 */
	private void adapter() {
		Back_MenuListAdapter adapter = new Back_MenuListAdapter(getApplicationContext(), R.layout.back_menu_round, web,
				imageId);
		menu_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		menu_listview.setOnItemClickListener(this);
	}
	
	// Free and total space of the primary external storage
		public long totalPhoneMemory() {
			// Size comes from StatFs on the external storage root: block count times block size
			// gives the total, and available blocks times block size gives the free space. Both
			// products are long. It returns the total in bytes.
			File home = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
			StatFs statFs = new StatFs(home.getPath());
			long blockSize = statFs.getBlockSize();
			long bootTotal = (statFs.getBlockCount() * blockSize);
			long bootAvail = (statFs.getAvailableBlocks() * blockSize);
			phonetotal = bootTotal;
			totalPhone = getMemory(phonetotal);
			phonefree_memory = bootAvail;
			freePhone = getMemory(phonefree_memory);

			txt_phone_space.setText(freePhone+" free of "+totalPhone);
			// Percent free uses integer division, which truncates: 16 GB free of 64 GB gives 25,
			// and 1 of 3 gives 33. It sets the secondary progress.
			long phonepro = (phonefree_memory * 100) / phonetotal;
			prog_phones.setSecondaryProgress((int) phonepro);

			return phonetotal;
		}
	
		private void secondaryStorage() {

			// SECONDARY_STORAGE holds paths separated by colons. The first path that exists goes
			// into sdpath2, and extpath stops any later match from replacing it. If the variable
			// is unset or empty, sdpath2 stays null.
			final String value = System.getenv("SECONDARY_STORAGE");
			boolean extpath = true;
			if (!TextUtils.isEmpty(value)) {
				final String[] paths = value.split(":");
				for (String path : paths) {
					final File file = new File(path);
					if (extpath)

						if (file.exists()) {
							sdpath2 = path;
							extpath = false;
						}

				}
				return;
			}

		}
		
		/**
		 * Returns sdcardtotal, which stays 0 when no secondary path was found. The bar and label
		 * are set only when the free space is above zero.
		 */
		public long totalSdcardMemory() {
			secondaryStorage();
			if (sdpath2 != null) {
				File home = new File(sdpath2);
				StatFs statFs = new StatFs(home.getPath());
				long blockSize = statFs.getBlockSize();
				long bootTotal = (statFs.getBlockCount() * blockSize);
				long bootAvail = (statFs.getAvailableBlocks() * blockSize);
				sdcardtotal = bootTotal;
				totalSdcard = getMemory(sdcardtotal);
				sdcardfree_memory = bootAvail;
				freeSdcard = getMemory(sdcardfree_memory);
				if (sdcardfree_memory > 0) {
					
					long sdcardpro = (sdcardfree_memory * 100) / sdcardtotal;
					prog_sdcard.setSecondaryProgress((int) sdcardpro);
					txt_sdcard_space.setText(freeSdcard+" free of "+totalSdcard);
				}
			}
			return sdcardtotal;
		}

	// Convert to KB/MB
	public String getMemory(long size) {
		// Non-positive sizes return "0". The pattern "#,##0.##" gives at most two decimals and
		// group separators: 1000 stays in bytes as "1,000 B", and 1310720 gives "1.25 MB".
		String hrSize = null;
		if (size <= 0)
			return "0";

		final String[] suffixes = new String[] { "B", "KB", "MB", "GB", "TB" };
		// Unit index is floor(log base 1024 of size): 1536 gives 1 ("1.5 KB"), 3 * 1024^3 gives 3
		// ("3 GB"), 2 * 1024^4 gives 4 ("2 TB").
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		hrSize = new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups));
		return hrSize + " " + suffixes[digitGroups];
	}

}
