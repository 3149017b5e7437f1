/*
 * Lists the apps installed under /data/app/ with icon, size, install date and version, and lets
 * the user search, sort six ways, select rows and uninstall them, above bars for free and total
 * storage. onCreate wires the views and starts AsyncListViewLoader, whose background step
 * setapplist fills modellist (every loaded app) and listdata (the rows shown) one reflective size
 * callback at a time. setappadapter then shows the rows and applies the sort saved in default
 * SharedPreferences. The j counter and checkbox_check track the checked rows in listdata.
 * uninstall records each package and row index through Un_DatabaseHelper, and appInstalledOrNot
 * uses those records to drop apps that are gone.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.R;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter.Un_CustomeAdapter;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter.Un_CustomeAdapterSortListItem;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter.Back_MenuListAdapter;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.dbhelper.Un_DatabaseHelper;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Un_DB_Item;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Un_Model;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Un_SetByItem;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Acts as the adapter's Un_CustomeAdapter.MainActivity callback, which receives checkselected, and
 * as the item listener for the rows of the options menu dialog.
 */
public class Un_Activity extends Activity implements View.OnClickListener, Un_CustomeAdapter.MainActivity,
		AdapterView.OnItemClickListener {

	ImageView options, refresh_btn, search_app;
	ListView lv_app;
	TextView title;
	RelativeLayout r_searchbar;

	EditText edit_app;

	ImageView back;
	ImageView setbybtn, img_uninstall;
	ListView sortList, menu_listview;
	Dialog dialog;
	TextView txt_app_Count;

	/**
	 * listdata holds the rows on screen, filtered and sorted, while modellist keeps every loaded
	 * app in load order. Both hold the same Un_Model objects, so a checked flag set through one
	 * list shows in the other.
	 */
	ArrayList<Un_Model> listdata;
	ArrayList<Un_Model> modellist;
	ImageView img_cancel_popup;
	ImageView selectallbtn;

	ProgressBar prog_sdcard, prog_phones;
	TextView txt_sdcard_space, txt_phone_space;
	TextView txt_sdcard, txt_phone, txt_total_apps;

	int w, h, right;

	/**
	 * True when every row in listdata is checked. selectall reads it to decide whether to check or
	 * clear all rows.
	 */
	boolean checkbox_check = false;
	Context context = this;

	/**
	 * Scratch values written by each size callback. totalCodeSize adds up the code and data bytes
	 * of every app loaded.
	 */
	long codesize = 0, totalCodeSize = 0;
	long codesize1 = 0;
	
	/**
	 * Number of checked rows in listdata. countApps shows it, and the uninstall action needs it to
	 * be non-zero.
	 */
	int j = 0;
	long time;
	/**
	 * time holds the install time in milliseconds, and time1 is that value narrowed to int for the
	 * model.
	 */
	int time1;

	// set values in model

	String appName, appSize, appDate, appUri, appVersion;

	/**
	 * First existing path from SECONDARY_STORAGE, or null when there is none.
	 */
	String sdpath;
	String freeSdcard, freePhone, totalSdcard, totalPhone, phonepath, searchtext;

	long sdcardtotal, sdcardfree_memory, phonetotal, phonefree_memory;
	/**
	 * Index 0 to 5 of the current sort, in the order of nameList. showDialogList marks this row as
	 * selected.
	 */
	int st = 0;
	List<Un_DB_Item> list;
	Un_DatabaseHelper helper;

	/**
	 * Preference keys, one boolean per sort order. sortingselected clears all six and then sets
	 * one, so at most one is stored as true.
	 */
	public static final String N_ASN = "Un_N_ASC";
	public static final String N_DSN = "Un_N_DES";
	public static final String S_ASN = "Un_S_ASC";
	public static final String S_DSN = "Un_S_DES";
	public static final String D_ASN = "Un_D_ASC";
	public static final String D_DSN = "Un_D_DES";

	/**
	 * These flags are static, so every instance of the class shares them. loadSavedPreferences
	 * refills them from the stored keys.
	 */
	static boolean check_name_asc = false;
	static boolean check_name_des = false;
	static boolean check_size_asc = false;
	static boolean check_size_des = false;
	static boolean check_date_asc = false;
	static boolean check_date_des = false;

	ArrayList<Un_SetByItem> sortlst;
	Un_SetByItem bitem;
	Typeface tf, menu_tf;

	Un_CustomeAdapter adapter;
	Un_CustomeAdapterSortListItem sortAdapter;

	/**
	 * The order must match positions 0 to 5 in sortingselected and the st values in applySort.
	 */
	String[] nameList = { "By Name Ascending", "By Name Descending", "By Size Ascending", "By Size Descending",
			"By Date Ascending", "By Date Descending" };

	// menu list item
	String rate = "Rate Us";
	String moreapps = "More Apps";
	String share = "Share";
	String feedback = "Feedback";
	/**
	 * onItemClick matches a row by identity against these four fields, so the array must hold
	 * these same String objects. imageId runs parallel to it.
	 */
	String[] web = { rate, moreapps, share, feedback };
	Integer[] imageId = { R.drawable.menu_rate, R.drawable.menu_more_apps, R.drawable.menu_share,
			R.drawable.menu_feedback };

	/**
	 * Used to format install dates and also to parse them back in the date sorts, so both uses
	 * must share one pattern.
	 */
	String datePattern = "dd-MM-yyyy";
	
	
	private AdView adView;

	private com.facebook.ads.AdView fbadView;
	private RelativeLayout footer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.un_main);
		// Typefaces load before initialization because it applies tf to the views. The storage
		// readers need the views it finds, and the list loads last.
		menu_tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.menu_font));
		tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font));
		initialization();
		totalPhoneMemory();
		totalSdcardMemory();

		new AsyncListViewLoader().execute();

	}

	/**
	 * Finds the views, registers this activity for clicks, refilters on every search edit and
	 * starts the banner ad.
	 */
	private void initialization() {

		helper = new Un_DatabaseHelper(this);

		sortlst = new ArrayList<Un_SetByItem>();
		listdata = new ArrayList<Un_Model>();
		modellist = new ArrayList<Un_Model>();

		title = (TextView) findViewById(R.id.title);
		r_searchbar = (RelativeLayout) findViewById(R.id.searchbar);

		lv_app = (ListView) findViewById(R.id.un_app_list);
		// The checked state shown on each row lives in Un_Model.isChecked, which the click
		// handlers flip.
		lv_app.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		options = (ImageView) findViewById(R.id.option);
		refresh_btn = (ImageView) findViewById(R.id.refresh);
		search_app = (ImageView) findViewById(R.id.search);
		back = (ImageView) findViewById(R.id.back);

		edit_app = (EditText) findViewById(R.id.ed_search);

		setbybtn = (ImageView) findViewById(R.id.app_set);
		img_uninstall = (ImageView) findViewById(R.id.img_uninstall);
		txt_app_Count = (TextView) findViewById(R.id.txt_app_Count);
		txt_app_Count.setText(getResources().getString(R.string.un_uninstaller));
		selectallbtn = (ImageView) findViewById(R.id.select_all);

		prog_sdcard = (ProgressBar) findViewById(R.id.prog_sdcard);
		prog_phones = (ProgressBar) findViewById(R.id.prog_phones);

		txt_sdcard_space = (TextView) findViewById(R.id.txt_sdcard_space);
		txt_phone_space = (TextView) findViewById(R.id.txt_phone_space);
		txt_sdcard = (TextView) findViewById(R.id.txt_sdcard);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_total_apps = (TextView) findViewById(R.id.txt_total_apps);
		txt_total_apps.setTypeface(tf);

		txt_sdcard_space.setTypeface(tf);
		txt_phone_space.setTypeface(tf);

		txt_sdcard.setTypeface(tf);
		txt_phone.setTypeface(tf);
		title.setTypeface(tf);
		txt_app_Count.setTypeface(tf);
		

		options.setOnClickListener(this);
		refresh_btn.setOnClickListener(this);
		search_app.setOnClickListener(this);
		back.setOnClickListener(this);
		setbybtn.setOnClickListener(this);
		img_uninstall.setOnClickListener(this);
		txt_app_Count.setOnClickListener(this);
		selectallbtn.setOnClickListener(this);

		edit_app.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// filter lowercases the text again, so the text passes through lowercasing twice.
				String text = edit_app.getText().toString().toLowerCase(Locale.getDefault());
				filter(text);
			}
		});

		footer = (RelativeLayout) findViewById(R.id.banner);
		// The Audience Network banner is tried first. Only a loaded banner is added to the footer,
		// and an error falls back to an AdMob banner.
		fbadView = new com.facebook.ads.AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID",
				com.facebook.ads.AdSize.BANNER_320_50);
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
			public void onAdClicked(Ad arg0) {
			}
		});
		fbadView.loadAd();

	}
	
	/**
	 * Replaces the footer content with an AdMob smart banner. Once adView is set, onResume,
	 * onPause and onDestroy act on it.
	 */
	private void showAdmobAdvertisement() {
		Log.i("Admob", "Admob");
		adView = new AdView(this);
		adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
		adView.setAdUnitId(Un_Activity.this.getString(R.string.admobBannerID));
		footer.removeAllViews();
		footer.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());

	}

	@SuppressLint("SdCardPath")
	public long totalPhoneMemory() {
		File home = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		StatFs statFs = new StatFs(home.getPath());
		long blockCount = statFs.getBlockCount();
		long blockSize = statFs.getBlockSize();
		long internalSize = blockCount * blockSize;
		long availableBlocks = statFs.getAvailableBlocks();
		long internalFree = availableBlocks * blockSize;
		phonetotal = internalSize;
		totalPhone = getFileSize(phonetotal);
		phonefree_memory = internalFree;
		freePhone = getFileSize(phonefree_memory);

		txt_phone_space.setText(freePhone + " free of " + totalPhone);

		long phonepro = (phonefree_memory * 100) / phonetotal;
		prog_phones.setSecondaryProgress((int) phonepro);

		return phonetotal;
	}

	private void secondaryStorage() {
		// SECONDARY_STORAGE is split on ':', and the first entry that exists becomes sdpath. After
		// that, extpath stays false, so later entries are ignored. An empty or absent variable
		// leaves sdpath unchanged.
		String secStore = System.getenv("SECONDARY_STORAGE");
		if (!TextUtils.isEmpty(secStore)) {
			String[] secstorArray = secStore.split(":");
			boolean extpath = true;
			for (String f : secstorArray) {
				File path = new File(f);
				if (extpath) {
					if (path.exists()) {
						sdpath = f;
						extpath = false;
					}
				}
			}
		}

	}

	/**
	 * Uses the same block arithmetic as totalPhoneMemory on sdpath. The bar and text update only
	 * when some space is free, and with no path the text shows the no-card string. Returns
	 * sdcardtotal, which stays 0 when no card was found.
	 */
	public long totalSdcardMemory() {
		secondaryStorage();
		if (sdpath != null) {
			File home = new File(sdpath);
			StatFs statFs = new StatFs(home.getPath());
			long blockCount = statFs.getBlockCount();
			long blockSize = statFs.getBlockSize();
			long extSize = blockCount * blockSize;
			long availableBlocks = statFs.getAvailableBlocks();
			long extfreeMemory = availableBlocks * blockSize;

			sdcardtotal = extSize;
			totalSdcard = getFileSize(sdcardtotal);

			sdcardfree_memory = extfreeMemory;
			freeSdcard = getFileSize(sdcardfree_memory);

			if (sdcardfree_memory > 0) {
				long sdcardpro = (sdcardfree_memory * 100) / sdcardtotal;
				prog_sdcard.setSecondaryProgress((int) sdcardpro);
				txt_sdcard_space.setText(freeSdcard + " free of " + totalSdcard);
			}

		} else {
			txt_sdcard_space.setText(getResources().getString(R.string.back_no_extsdcard));
		}
		return sdcardtotal;

	}

	/**
	 * Picks the largest unit of 1024 that fits, with at most two decimals. For example, 1536 gives
	 * log1024 of about 1.05, so 1 digit group, and shows "1.5 KB". Zero or negative input returns
	 * "0".
	 */
	public String getFileSize(long size) {
		String hrSize = "";
		if (size <= 0) {
			hrSize = "0";
		} else {
			final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
			// digitGroups is the whole part of the log base 1024. For example, 5,000,000 gives
			// about 2.22, so 2, and 5,000,000 / 1024² shows as "4.77 MB".
			int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
			hrSize = new DecimalFormat("#,##0.##").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
		}
		return hrSize;
	}

	private void setappadapter() {
		// Builds the adapter over listdata and registers this activity as its callback for
		// checkselected.
		adapter = new Un_CustomeAdapter(getApplicationContext(), R.layout.un_main, listdata);
		adapter.setCallback(this);
		lv_app.setSelector(getResources().getDrawable(android.R.color.transparent));
		lv_app.setAdapter(adapter);
		// On a worker thread, waits 500 ms. It then switches to the UI thread to load the saved
		// sort, sort listdata and show the count, such as "Apps : 07".
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Un_Activity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadSavedPreferences();
						applySort();
						txt_total_apps.setText("Apps : " + String.format("%02d", listdata.size()));
					}

				});
			}
		}).start();
		lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap flips the row's flag and moves j with it. checkbox_check becomes true only
				// when j equals the number of shown rows, for example 3 of 3.
				Un_Model mod = listdata.get(position);
				if (mod.isChecked()) {
					mod.setChecked(false);
					j--;
				} else {
					mod.setChecked(true);
					j++;
				}
				int total = listdata.size();
				if (j == total) {
					checkbox_check = true;
				} else {
					checkbox_check = false;
				}
				countApps();
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Appends j as two digits to the label, so 7 shows "(07)". When j is zero, only the plain
	 * label shows.
	 */
	private void countApps() {

		if (j != 0) {
			txt_app_Count.setText(getResources().getString(R.string.un_uninstaller) + "("
					+ String.format("%02d", j) + ")");
		} else {
			txt_app_Count.setText(getResources().getString(R.string.un_uninstaller));
		}
		
		
	}

	/**
	 * Runs on the loader's background thread. For each app, it takes the semaphore's one permit
	 * before asking for the sizes, and the callback gives it back. Only one request is out at a
	 * time, so callbacks never overwrite each other's shared fields, such as codesize and appName.
	 */
	private void setapplist() {
		final PackageManager pm = getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);
		final Semaphore codeSizeSemaphore = new Semaphore(1, true);

		for (final ApplicationInfo app : apps) {
			// Only apps whose code lives under /data/app/ are listed. Apps installed elsewhere are
			// skipped.
			if ((app.sourceDir.startsWith("/data/app/"))) {

				try {
					codeSizeSemaphore.acquire();
					Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class,
							IPackageStatsObserver.class);

					// getPackageSizeInfo is looked up by reflection because it is not part of the
					// public PackageManager API. If the lookup or the call throws, no callback
					// comes, so the catch blocks release the permit taken above.
					getPackageSizeInfo.invoke(pm, app.packageName, new IPackageStatsObserver.Stub() {

						@Override
						public void onGetStatsCompleted(PackageStats upStats, boolean succeeded)
								throws RemoteException {
							// The shown size is code plus data bytes, also passed to the model whole
							// for size sorting.
							codesize = upStats.codeSize + upStats.dataSize;
							codesize1 = codesize;
							appSize = getFileSize(codesize);
							// Running total over all apps loaded.
							totalCodeSize += codesize;
							appName = (String) pm.getApplicationLabel(app);
							// The "package:" form is parsed as intent data by uninstall.
							// appInstalledOrNot strips these 8 characters to get the package name
							// back.
							appUri = "package:" + app.packageName;
							Drawable icon = pm.getApplicationIcon(app);
							Bitmap bitmap = MainActivity.getBitmap(icon);
							PackageInfo pi = null;
							try {
								pi = pm.getPackageInfo(app.packageName, 0);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
								// The app is gone: it is left out, and the next one may be asked.
								codeSizeSemaphore.release();
								return;
							}
							time = pi.firstInstallTime;
							time1 = (int) time;
							// Formats the date as day-month-year, for example "05-03-2021". The
							// date sorts parse this string back.
							appDate = getDate(time, datePattern);

							appVersion = pi.versionName;

							Un_Model data = new Un_Model(bitmap, appName, appSize, appDate, appUri, appVersion,
									codesize1, time1, false);

							// The same object goes into both lists, so filtering and the checked
							// flags stay shared.
							listdata.add(data);
							modellist.add(data);

							// Giving the permit back lets the loop request the next app.
							codeSizeSemaphore.release();
						}
					});

				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					codeSizeSemaphore.release();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					codeSizeSemaphore.release();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					codeSizeSemaphore.release();
				}
			}
		}
		// Waits for the last callback, so the list is whole before the loader returns.
		codeSizeSemaphore.acquireUninterruptibly();

	}

	/**
	 * Rebuilds listdata from modellist, keeping names that contain the lower-cased text, so an
	 * empty string keeps every app. Checked flags live on the shared model objects and carry over,
	 * and j is recounted over the rows kept, as the actions work on those rows.
	 */
	@SuppressLint("DefaultLocale")
	public void filter(String charText) {
		String s = charText.toLowerCase(Locale.getDefault());
		if (listdata != null) {
			listdata.clear();
		}
		j = 0;
		for (Un_Model wp : modellist) {
			// Matches anywhere in the name, so "cam" keeps "Camera" and "Webcam".
			if (wp.getAppName().toLowerCase().contains(s)) {
				listdata.add(wp);
				if (wp.isChecked()) {
					j++;
				}
			}
		}
		// With no rows kept, j is 0 and the size is 0, so checkbox_check becomes true.
		checkbox_check = j == listdata.size();
		countApps();

		// A fresh adapter is built over the same listdata object each time.
		adapter = new Un_CustomeAdapter(getApplicationContext(), R.layout.un_main, listdata);
		adapter.setCallback(this);
		adapter.notifyDataSetChanged();
		lv_app.setAdapter(adapter);
	}

	/**
	 * The first true flag wins, in the order name, size, date. With none set, it falls back to
	 * name ascending. st is set to match so the dialog marks that row.
	 */
	private void applySort() {
		if (check_name_asc) {
			st = 0;
			sortByNameAsc();
		} else if (check_name_des) {
			st = 1;
			sortByNameDesc();
		} else if (check_size_asc) {
			st = 2;
			sortBySizeAsc();
		} else if (check_size_des) {
			st = 3;
			sortBySizeDesc();
		} else if (check_date_asc) {
			st = 4;
			sortByDateAsc();
		} else if (check_date_des) {
			st = 5;
			sortByDateDesc();
		} else {
			st = 0;
			sortByNameAsc();
		}
	}

	private void loadSavedPreferences() {
		// Missing keys read as false, so a first run sorts by name ascending.
		SharedPreferences un_pref = PreferenceManager.getDefaultSharedPreferences(context);
		check_name_asc = un_pref.getBoolean(N_ASN, false);
		check_name_des = un_pref.getBoolean(N_DSN, false);
		check_size_asc = un_pref.getBoolean(S_ASN, false);
		check_size_des = un_pref.getBoolean(S_DSN, false);
		check_date_asc = un_pref.getBoolean(D_ASN, false);
		check_date_des = un_pref.getBoolean(D_DSN, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.option:
			moreOption();
			break;
		case R.id.refresh:
			// Empties both lists, the count and j, then runs the loader again from scratch.
			txt_total_apps.setText("Apps : " + String.format("%02d", 0));
			lv_app.setAdapter(null);
			listdata.clear();
			modellist.clear();
			adapter.notifyDataSetChanged();
			j = 0;
			countApps();
			new AsyncListViewLoader().execute();
			checkbox_check = false;
			break;
		case R.id.search:
			r_searchbar.setVisibility(View.VISIBLE);
			search_app.setVisibility(View.GONE);
			refresh_btn.setVisibility(View.GONE);
			break;
		case R.id.back:
			// Hides the keyboard 200 ms later, then reapplies the saved sort, because the rebuilt
			// list comes back in load order.
			edit_app.postDelayed(new Runnable() {
				@Override
				public void run() {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit_app.getWindowToken(), 0);
					loadSavedPreferences();
					applySort();
					countApps();
				}
			}, 200L);

			r_searchbar.setVisibility(View.GONE);
			search_app.setVisibility(View.VISIBLE);
			refresh_btn.setVisibility(View.VISIBLE);
			listdata.clear();
			// Restores every app at once. Clearing the text next fires afterTextChanged, so
			// filter("") rebuilds listdata and recounts j.
			listdata.addAll(modellist);
			edit_app.setText("");
			break;
		case R.id.app_set:
			showDialogList();
			break;
		case R.id.img_uninstall:
		// The uninstall icon and the count label run the same action, which needs at least one
		// checked row.
		case R.id.txt_app_Count:
			if (j != 0) {
				uninstall();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.back_select_apps), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.select_all:
			selectall();
			break;

		}
	}

	/**
	 * Opens a dialog with the four menu entries. Row clicks reach this activity's onItemClick.
	 */
	private void moreOption() {
		final Dialog d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		d.setCanceledOnTouchOutside(false);
		d.setContentView(R.layout.un_menu_round);
		TextView txt_menu_header = (TextView) d.findViewById(R.id.txt_menu_header);
		txt_menu_header.setTypeface(menu_tf);
		menu_listview = (ListView) d.findViewById(R.id.menu_listview);
		menu_listview.setSelector(getResources().getDrawable(R.drawable.un_sort_round));
		menu_listview.setOnItemClickListener(this);

		img_cancel_popup = (ImageView) d.findViewById(R.id.img_cancel_popup);
		img_cancel_popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});

		adapter();

		d.show();
	}

	private void adapter() {

		// Labels come from web and icons from imageId, matched by position.
		Back_MenuListAdapter adapter = new Back_MenuListAdapter(getApplicationContext(), R.layout.un_menu_round, web, imageId);

		menu_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		menu_listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Share sends plain text naming the app with its store page. Rate tries the market scheme
		// first and falls back to the web page when no activity handles it.
		if (web[position] == share) {

			Intent in = new Intent(Intent.ACTION_SEND);
			in.setType("text/plain");
			String body = "Take a look at \"" + getResources().getString(R.string.app_name)
					+ "\"" + "\n\n" + "http://play.google.com/store/apps/details?id="
					+ getPackageName();
			in.putExtra(Intent.EXTRA_TEXT, body);
			startActivity(Intent.createChooser(in, "Share " + "\"" + getResources().getString(R.string.app_name) + "\"" + " via"));

		} else if (web[position] == rate) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			}

		} else if (web[position] == feedback) {

			Intent i = new Intent(Intent.ACTION_SEND);
			// message/rfc822 limits the chooser to mail apps. The address and subject come from
			// string resources.
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.email) });
			i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			i.putExtra(Intent.EXTRA_TEXT, "");
			try {
				startActivity(Intent.createChooser(i,
						getResources().getString(R.string.send_mail)));
			} catch (android.content.ActivityNotFoundException ex) {
				Toast.makeText(this, getResources().getString(R.string.send_mail_fail),
						Toast.LENGTH_SHORT).show();
			}

		} else if (web[position] == moreapps) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:\"Example Publisher\"")));
			} catch (Exception e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("https://play.google.com/store/apps/developer?id=Example Publisher")));
			}
		}

	}

	/**
	 * Writes all six flags together with commit, which writes at once and blocks until done.
	 */
	private void savePreferences() {
		SharedPreferences un_sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor un_editor = un_sp.edit();
		un_editor.putBoolean(N_ASN, check_name_asc);
		un_editor.putBoolean(N_DSN, check_name_des);
		un_editor.putBoolean(S_ASN, check_size_asc);
		un_editor.putBoolean(S_DSN, check_size_des);
		un_editor.putBoolean(D_ASN, check_date_asc);
		un_editor.putBoolean(D_DSN, check_date_des);
		un_editor.commit();
	}

	/**
	 * Also cancels the sort dialog, so showDialogList must have set dialog first.
	 */
	public void clearSortFlags() {
		dialog.cancel();
		check_name_asc = false;
		check_name_des = false;
		check_size_asc = false;
		check_size_des = false;
		check_date_asc = false;
		check_date_des = false;
	}

	/**
	 * Acts only on rows in listdata. Apps hidden by a search keep their flags.
	 */
	public void selectall() {
		if (!checkbox_check) {
			for (int i = 0; i < listdata.size(); i++) {
				Un_Model mod = listdata.get(i);
				mod.setChecked(true);
			}
			j = listdata.size();
			checkbox_check = true;
		} else {

			for (int i = 0; i < listdata.size(); i++) {
				Un_Model mod = listdata.get(i);
				mod.setChecked(false);
			}
			j = 0;
			checkbox_check = false;
		}

		adapter.setCallback(this);
		adapter.notifyDataSetChanged();
		countApps();
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void uninstall() {
		for (int i = 0; i < listdata.size(); i++) {
			Un_Model mod = listdata.get(i);
			if (mod.isChecked()) {
				Intent uninstallIntent;

				String uri = mod.getAppUri();
				Uri packageURI = Uri.parse(uri);
				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, packageURI);
				} else {
					uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
				}
				startActivityForResult(uninstallIntent, 2);
				helper.addItem(new Un_DB_Item(uri, String.valueOf(i)));

			}
			adapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			appInstalledOrNot();
			break;
		}
	}

	/**
	 * Runs after each uninstall result. For each stored record, it asks PackageManager whether the
	 * package still exists. A missing package is removed from both lists, j drops by one and the
	 * label refreshes. Every record is then passed to deleteItem. The method relies on listdata
	 * keeping the order it had when uninstall stored the indices.
	 */
	public void appInstalledOrNot() {

		PackageManager pm = context.getPackageManager();
		int n = 0;
		list = helper.getallData();
		for (Un_DB_Item dbi : list) {
			String requestedPackageName = dbi.getPkg_name();
			int pNo = Integer.valueOf(dbi.getPkg_no());

			try {
				// strip the "package:" prefix
				pm.getPackageInfo(requestedPackageName.substring(8), PackageManager.GET_ACTIVITIES);
			} catch (PackageManager.NameNotFoundException e) {

				// n counts the rows already removed in this pass, and each removal moves later
				// rows up. For example, records 2 and 5 both gone remove row 2 and then row 5 − 1
				// = 4.
				if (n == 0) {
					listdata.remove(pNo);
				} else {
					pNo = pNo - n;
					listdata.remove(pNo);
				}
				// modellist is searched by URI, because its order differs from listdata.
				for (int i = 0; i < modellist.size(); i++) {
					Un_Model modl = modellist.get(i);
					if (modl.getAppUri().equals(requestedPackageName)) {
						modellist.remove(i);
					}
				}
				n = n + 1;
				j--;
				countApps();
				adapter.notifyDataSetChanged();
			}
			helper.deleteItem(new Un_DB_Item(requestedPackageName, String.valueOf(pNo)));

		}
		list.clear();

	}

	public void showDialogList() {
		// Rebuilds the six rows each time the dialog opens, giving the row at st the selected
		// image.
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.un_sortby_dialog);
		sortList = (ListView) dialog.findViewById(R.id.sort_list_item);
		sortList.setSelector(getResources().getDrawable(R.drawable.un_sort_round));
		if (sortlst != null) {
			sortlst.clear();
		}
		for (int s = 0; s < 6; s++) {

			int img;
			if (st == s) {
				img = R.drawable.un_sort_selected;
			} else {
				img = R.drawable.sort_unselected;
			}
			Un_SetByItem data1 = new Un_SetByItem(nameList[s], img);
			sortlst.add(data1);
		}
		sortAdapter = new Un_CustomeAdapterSortListItem(context, R.layout.un_sortby_dialog, sortlst);
		sortList.setAdapter(sortAdapter);
		sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Moves the selected image to the tapped row, then sorts, saves and closes through
				// sortingselected.
				st = position;
				for (int i = 0; i < sortlst.size(); i++) {
					Un_SetByItem setb = sortlst.get(i);
					if (st == i) {
						setb.setSort_img(R.drawable.un_sort_selected);
					} else {
						setb.setSort_img(R.drawable.sort_unselected);
					}
				}
				sortAdapter.notifyDataSetChanged();
				sortingselected(position);
			}
		});

		dialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDate(long milliSeconds, String dateFormat) {
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}


	@Override
	public void checkselected(int position) {
		checkbox_check = false;
		Un_Model mod = listdata.get(position);
		if (mod.isChecked()) {
			j++;
		} else {
			j--;
		}
		int total = listdata.size();
		if (j == total) {
			checkbox_check = true;
		} else {
			checkbox_check = false;
		}
		countApps();
	}

	/**
	 * Sorts first and then stores the choice. The dialog is closed inside clearSortFlags.
	 */
	public void sortingselected(int pos) {

		if (pos == 0) {
			sortByNameAsc();
			clearSortFlags();
			check_name_asc = true;
			savePreferences();
		} else if (pos == 1) {

			sortByNameDesc();
			clearSortFlags();
			check_name_des = true;
			savePreferences();
		} else if (pos == 2) {
			sortBySizeAsc();
			clearSortFlags();
			check_size_asc = true;
			savePreferences();
		} else if (pos == 3) {
			sortBySizeDesc();
			clearSortFlags();
			check_size_des = true;
			savePreferences();
		} else if (pos == 4) {
			sortByDateAsc();
			clearSortFlags();
			check_date_asc = true;
			savePreferences();
		} else if (pos == 5) {
			sortByDateDesc();
			clearSortFlags();
			check_date_des = true;
			savePreferences();
		}

	}

	/**
	 * Compares names case-insensitively. Only listdata is sorted in place, and modellist keeps
	 * load order.
	 */
	public void sortByNameAsc() {
		Comparator<Un_Model> comparator = new Comparator<Un_Model>() {
			@Override
			public int compare(Un_Model object1, Un_Model object2) {
				return object1.getAppName().compareToIgnoreCase(object2.getAppName());
			}
		};
		Collections.sort(listdata, comparator);

		adapter.notifyDataSetChanged();
	}

	public void sortByNameDesc() {
		Comparator<Un_Model> comparator = new Comparator<Un_Model>() {
			@Override
			public int compare(Un_Model object1, Un_Model object2) {
				return object2.getAppName().compareToIgnoreCase(object1.getAppName());
			}
		};
		Collections.sort(listdata, comparator);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Compares the raw byte counts, not the formatted text, so "900 KB" sorts before "1.2 MB".
	 */
	public void sortBySizeAsc() {
		Comparator<Un_Model> comparator = new Comparator<Un_Model>() {
			@Override
			public int compare(Un_Model object1, Un_Model object2) {
				return Long.compare(object1.getSize(), object2.getSize());
			}
		};
		Collections.sort(listdata, comparator);

		adapter.notifyDataSetChanged();
	}

	public void sortBySizeDesc() {
		Comparator<Un_Model> comparator = new Comparator<Un_Model>() {
			@Override
			public int compare(Un_Model object1, Un_Model object2) {
				return Long.compare(object2.getSize(), object1.getSize());
			}
		};
		Collections.sort(listdata, comparator);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Parses the day-month-year strings back into dates, so the order is by day only.
	 * Collections.sort is stable, so apps installed on the same day keep their current order.
	 */
	@SuppressLint("SimpleDateFormat")
	public void sortByDateAsc() {
		Comparator<Un_Model> comparator = new Comparator<Un_Model>() {
			String lhs, rhs;
			SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);

			@Override
			public int compare(Un_Model object1, Un_Model object2) {
				Integer i = null;
				try {

					lhs = object1.getAppDate();
					rhs = object2.getAppDate();
					i = dateFormat.parse(lhs).compareTo(dateFormat.parse(rhs));

				} catch (ParseException e) {
					e.printStackTrace();
				}
				return i;
			}
		};
		Collections.sort(listdata, comparator);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Swaps the operands of the ascending date comparison.
	 */
	public void sortByDateDesc() {
		Comparator<Un_Model> comparator = new Comparator<Un_Model>() {
			String lhs, rhs;
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
			@Override
			public int compare(Un_Model object1, Un_Model object2) {
				Integer i = null;
				try {
					lhs = object2.getAppDate();
					rhs = object1.getAppDate();
					i = dateFormat.parse(lhs).compareTo(dateFormat.parse(rhs));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return i;
			}
		};
		Collections.sort(listdata, comparator);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
	
	/**
	 * Shows a spinner that cannot be cancelled, runs setapplist on a background thread, then
	 * dismisses the spinner and builds the adapter on the UI thread. The returned list is listdata
	 * itself, and onPostExecute does not use it.
	 */
	public class AsyncListViewLoader extends AsyncTask<String, Void, List<Un_Model>> {
		private final ProgressDialog dialog = new ProgressDialog(Un_Activity.this);

		@Override
		protected void onPostExecute(List<Un_Model> result) {
			super.onPostExecute(result);
			dialog.dismiss();
				setappadapter();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			this.dialog.setCancelable(false);
			this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.dialog.show();
		}

		@Override
		protected List<Un_Model> doInBackground(final String... args) {
			setapplist();
			return listdata;

		}
	}
	
	/****************************** Ad lifecycle *************************************/
		
		
    @Override
    protected void onResume() {
        // Only the AdMob banner is resumed and paused here. onDestroy destroys whichever banners
        // were created.
        super.onResume();
        if (adView != null) {
            adView.resume();
            Log.i("Admob", "Resumed");
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
            Log.i("Admob", "Paused");
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (fbadView != null) {
            fbadView.destroy();
        }
        if (adView != null) {
            adView.destroy();
            Log.i("Admob", "Destroyed");
        }
        super.onDestroy();
    }


}
