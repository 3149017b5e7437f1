/*
 * Lists the user-installed apps (source path under /data/app/) with size, icon, install date,
 * version and a store link. The user can search, sort, select several apps and share copies of
 * their APKs along with the links. onCreate shows storage figures and starts AsyncListViewLoader,
 * whose background setapplist fills listdata (the shown rows) and modellist (all rows).
 * setappadapter then binds the list and applies the sort order saved in the default
 * SharedPreferences. The field j counts checked rows in listdata and checkbox_check records
 * whether every shown row is checked; row clicks, filter, select all and the adapter callback keep
 * both in step.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter.Share_CustomeAdapter;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter.Share_CustomeAdapterSortListItem;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.adapter.Back_MenuListAdapter;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Share_Model;
import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Share_SetByItem;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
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
 * Acts as the click listener for the toolbar views, as the callback object handed to each
 * Share_CustomeAdapter, and as the item listener for the round menu list.
 */
public class Share_Activity extends Activity implements View.OnClickListener,
		Share_CustomeAdapter.MainActivity, AdapterView.OnItemClickListener {
	/**
	 * Most of these strings are scratch values that the size callback in setapplist overwrites for
	 * each app before it builds that app's row; linkpath is the store prefix that gets the package
	 * name appended.
	 */
	String searchtext, appName, linkpath = "https://play.google.com/store/apps/details?id=", path,
			sdpath, receivedAction, receivedType, appSize, freePhone,
			totalPhone, freeSdcard, totalSdcard, appNamePath, appNameonSd,
			appVersion, phonepath, appDate;
	/**
	 * appPath is the folder that receives the APK copies; f2 is the most recent copy target, which
	 * copyApk sets and deletes again if the copy fails.
	 */
	File appPath, f2;
	Uri appUri;
	Dialog dialog;
	/**
	 * True when every row in listdata is checked; selectall checks this flag to decide whether to
	 * check all rows or clear them.
	 */
	boolean checkbox_check = false;
	Typeface tf, menu_tf;
	RelativeLayout r_searchbar;
	private RelativeLayout footer;
	private AdView adView;
	private com.facebook.ads.AdView fbadView;
	ImageView back, search_app, img_share, setbybtn, selectallbtn, options,
			refresh_btn, img_cancel_popup;
	ProgressBar prog_phones, prog_sdcard;
	ListView share_app_list, sortList, menu_listview;
	TextView txt_phone_space, txt_phone, title, txt_app_Count,
			txt_total_apps, txt_sdcard_space, txt_sdcard;
	EditText edit_app;
	/**
	 * listdata backs the adapter and holds the filtered, sorted rows; modellist holds every loaded
	 * row in load order. Both lists hold the same Share_Model objects, so a checked flag set
	 * through one is seen through the other.
	 */
	ArrayList<Share_Model> listdata, modellist;
	Share_SetByItem bitem;
	Share_CustomeAdapter adapter;
	Context context = this;
	/**
	 * Preference keys, one for each of the six sort orders; savePreferences writes all six and
	 * loadSavedPreferences reads them back.
	 */
	public static final String S_ASN = "Share_S_ASC";
	public static final String S_DSN = "Share_S_DES";
	public static final String D_ASN = "Share_D_ASC";
	public static final String D_DSN = "Share_D_DES";
	public static final String N_ASN = "Share_N_ASC";
	public static final String N_DSN = "Share_N_DES";
	long codesize = 0, totalCodeSize = 0, time;
	long codesize1 = 0;
	/**
	 * j is the number of checked rows in listdata. st is the index, from 0 to 5, of the current
	 * sort order; it matches the positions in nameList and in sortingselected.
	 */
	int j = 0, st = 0, time1;
	/**
	 * The order here fixes the dialog positions that sortingselected maps to sort methods: 0 and 1
	 * are name, 2 and 3 are size, 4 and 5 are date.
	 */
	String[] nameList = { "By Name Ascending", "By Name Descending",
			"By Size Ascending", "By Size Descending", "By Date Ascending",
			"By Date Descending" };
	Share_CustomeAdapterSortListItem sortAdapter;
	ArrayList<Share_SetByItem> sortlst;
	/**
	 * After sortingselected runs, exactly one flag is true; when none is true, applySort falls
	 * back to name ascending.
	 */
	boolean check_name_asc = false, check_name_des = false,
			check_size_asc = false, check_size_des = false,
			check_date_asc = false, check_date_des = false;
	/**
	 * Byte counts from StatFs, kept so the free percentage can be worked out.
	 */
	long phonetotal, sdcardtotal, phonefree_memory, sdcardfree_memory;
	String rate = "Rate Us", moreapps = "More Apps", share = "Share",
			feedback = "Feedback";
	/**
	 * onItemClick compares a tapped label with these fields using ==. That works because this
	 * array holds the very same String objects.
	 */
	String[] web = { rate, moreapps, share, feedback };
	/**
	 * Icons in the same order as web, one per menu label.
	 */
	Integer[] imageId = { R.drawable.menu_rate, R.drawable.menu_more_apps,
			R.drawable.menu_share, R.drawable.menu_feedback };
	PackageInfo pI = null;
	ApplicationInfo aI = null;
	PackageManager pm;
	String datePattern = "dd/MM/yyyy";

	/**
	 * The fonts must be loaded before initialization, because initialization applies tf to the
	 * text views. The storage methods come after it, since they write to views that it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_main);

		menu_tf = Typeface.createFromAsset(getAssets(), getResources()
				.getString(R.string.menu_font));
		tf = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font));
		initialization();

		totalPhoneMemory();
		totalSdcardMemory();

		receivedIntent = getIntent();
		receivedAction = receivedIntent.getAction();
		receivedType = receivedIntent.getType();

		// Loads the app list off the UI thread; the adapter is set only when the loader finishes.
		new AsyncListViewLoader().execute();
	}

	/**
	 * Looks up the views, registers this activity for clicks, attaches the search watcher and
	 * starts loading the banner ad.
	 */
	private void initialization() {
		sortlst = new ArrayList<Share_SetByItem>();
		listdata = new ArrayList<Share_Model>();
		modellist = new ArrayList<Share_Model>();
		title = (TextView) findViewById(R.id.title);
		r_searchbar = (RelativeLayout) findViewById(R.id.searchbar);
		share_app_list = (ListView) findViewById(R.id.share_app_list);
		// Lets several rows be chosen at once; the checked state that matters lives in each
		// Share_Model.
		share_app_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		options = (ImageView) findViewById(R.id.option);
		refresh_btn = (ImageView) findViewById(R.id.refresh);
		search_app = (ImageView) findViewById(R.id.search);
		back = (ImageView) findViewById(R.id.back);
		edit_app = (EditText) findViewById(R.id.ed_search);
		setbybtn = (ImageView) findViewById(R.id.app_set);
		img_share = (ImageView) findViewById(R.id.img_share);
		selectallbtn = (ImageView) findViewById(R.id.select_all);

		txt_app_Count = (TextView) findViewById(R.id.txt_app_Count);
		txt_app_Count.setText(getResources().getString(R.string.share_share));

		prog_sdcard = (ProgressBar) findViewById(R.id.prog_sdcard);
		prog_phones = (ProgressBar) findViewById(R.id.prog_phones);
		txt_sdcard_space = (TextView) findViewById(R.id.txt_sdcard_space);
		txt_sdcard = (TextView) findViewById(R.id.txt_sdcard);
		txt_phone_space = (TextView) findViewById(R.id.txt_phone_space);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		txt_total_apps = (TextView) findViewById(R.id.txt_total_apps);

		txt_total_apps.setTypeface(tf);
		txt_sdcard_space.setTypeface(tf);
		txt_sdcard.setTypeface(tf);
		txt_phone_space.setTypeface(tf);
		txt_phone.setTypeface(tf);
		title.setTypeface(tf);
		txt_app_Count.setTypeface(tf);

		options.setOnClickListener(this);
		refresh_btn.setOnClickListener(this);
		search_app.setOnClickListener(this);
		back.setOnClickListener(this);
		setbybtn.setOnClickListener(this);
		img_share.setOnClickListener(this);
		txt_app_Count.setOnClickListener(this);
		selectallbtn.setOnClickListener(this);

		edit_app.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Each edit re-runs filter on the whole text, so deleting characters widens the
				// match again.
				String text = edit_app.getText().toString()
						.toLowerCase(Locale.getDefault());
				filter(text);
			}
		});
		/*Facebook*/
		footer = (RelativeLayout) findViewById(R.id.banner);
		// The Facebook banner is added to the footer only once it has loaded; on any load error
		// the AdMob banner takes its place.
		fbadView = new com.facebook.ads.AdView(this, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_320_50);
		footer.removeAllViews();
		fbadView.setAdListener(new AdListener() {

					@Override
					public void onError(Ad arg0, AdError arg1) {
						showAdmobAdvertisement();
					}

					@Override
					public void onAdLoaded(Ad arg0) {
						footer.addView(fbadView);
					}

					@Override
					public void onAdClicked(Ad arg0) {
					}

				});
		fbadView.loadAd();
	}

	/**
	 * Replaces whatever the footer holds with an AdMob smart banner whose unit id comes from
	 * resources. After this, adView is non-null, so the lifecycle methods start pausing, resuming
	 * and destroying it.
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
	 * Reads the external storage directory through StatFs and shows free and total space. Byte
	 * counts are block count times block size; blockSize is a long, so the product is computed in
	 * long. Example: 8 GB total with 2 GB free gives (2·100)/8 = 25, which becomes the secondary
	 * progress. Returns the total in bytes.
	 */
	@SuppressLint("SdCardPath")
	public long totalPhoneMemory() {

		File home = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		StatFs statFs = new StatFs(home.getPath());
		long blockSize = statFs.getBlockSize();
		long totalSize = statFs.getBlockCount() * blockSize;
		long availableSize = statFs.getAvailableBlocks() * blockSize;
		phonetotal = totalSize;
		totalPhone = getFileSize(phonetotal);
		phonefree_memory = availableSize;
		freePhone = getFileSize(phonefree_memory);
		txt_phone_space.setText(freePhone + " free of "
				+ totalPhone);
		long phonepro = (phonefree_memory * 100) / phonetotal;
		prog_phones.setSecondaryProgress((int) phonepro);
		return phonetotal;
	}

	/**
	 * SECONDARY_STORAGE may list several paths separated by colons. The first path that exists
	 * goes into sdpath, and extpath stops later ones from replacing it. If the variable is unset
	 * or empty, sdpath stays as it was.
	 */
	private void secondaryStorage() {
		String value = System.getenv("SECONDARY_STORAGE");
		boolean extpath = true;
		if (!TextUtils.isEmpty(value)) {
			String[] paths = value.split(":");
			for (String path : paths) {
				File file = new File(path);
				if (extpath && file.exists()) {
					sdpath = path;
					extpath = false;
				}
			}
		}
	}

	/**
	 * Works like totalPhoneMemory, but for the path found by secondaryStorage. The progress and
	 * text are set only when free space is above zero. With no path, the "no external card" string
	 * is shown, and the return value is whatever sdcardtotal already held (0 at first).
	 */
	public long totalSdcardMemory() {
		secondaryStorage();
		if (sdpath != null) {
			File home = new File(sdpath);
			StatFs statFs = new StatFs(home.getPath());
			long blockSize = statFs.getBlockSize();
			long totalSize = statFs.getBlockCount() * blockSize;
			long availableSize = statFs.getAvailableBlocks() * blockSize;
			sdcardtotal = totalSize;
			totalSdcard = getFileSize(sdcardtotal);
			sdcardfree_memory = availableSize;
			freeSdcard = getFileSize(sdcardfree_memory);

			if (sdcardfree_memory > 0) {
				long sdcardpro = (sdcardfree_memory * 100) / sdcardtotal;
				prog_sdcard.setSecondaryProgress((int) sdcardpro);
				txt_sdcard_space.setText(freeSdcard
						+ " free of " + totalSdcard);
			}
		} else {
			txt_sdcard_space.setText(getResources().getString(
					R.string.back_no_extsdcard));
		}
		return sdcardtotal;
	}

	/* set listview adapter */
	private void setappadapter() {
		adapter = new Share_CustomeAdapter(getApplicationContext(),
				R.layout.share_main, listdata);
		adapter.setCallback(this);
		share_app_list.setSelector(getResources().getDrawable(
				android.R.color.transparent));
		share_app_list.setAdapter(adapter);

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadSavedPreferences();
						applySort();

						txt_total_apps.setText("Apps : "
								+ String.format("%02d", listdata.size()));
					}
				});
			}
		});
		t.start();

		// Toggles the tapped row and adjusts j. Example: with 5 rows and 4 checked, tapping the
		// unchecked row makes j 5, which equals total, so checkbox_check becomes true.
		share_app_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {

				Share_Model mod = listdata.get(position);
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
				adapter.notifyDataSetChanged();
				countApps();
			}
		});
	}

	/**
	 * Puts the checked count after the share label as two digits, e.g. j = 3 gives "(03)"; with j
	 * = 0 only the label is shown.
	 */
	private void countApps() {
		if (j != 0) {
			txt_app_Count.setText(getResources().getString(
					R.string.share_share)+" ("+String.format("%02d", j)+")");
		} else {
			txt_app_Count.setText(getResources().getString(
					R.string.share_share));
		}
	}

	/**
	 * Runs on the loader's worker thread. Only apps whose sourceDir starts with /data/app/ are
	 * queried. Because the callback writes shared fields such as codesize and appName, one query
	 * must finish before the next one starts.
	 */
	private void setapplist() {

		PackageManager pm = getPackageManager();
		// get a list of installed apps.
		List<ApplicationInfo> apps = pm.getInstalledApplications(0);

		// one size query at a time; released by the stats callback
		final Semaphore codeSizeSemaphore = new Semaphore(1, true);
		for (ApplicationInfo app : apps) {
			if (app.sourceDir.startsWith("/data/app/")) {
				try {
					codeSizeSemaphore.acquire();
					// getPackageSizeInfo is looked up by reflection, so the missing-method and
					// invocation exceptions below come from that lookup and call. No callback
					// comes then, so they release the permit.
					Method getPackageSizeInfo = pm.getClass().getMethod(
							"getPackageSizeInfo", String.class,
							IPackageStatsObserver.class);
					getPackageSizeInfo.invoke(pm, app.packageName,
							new IPackageStatsObserver.Stub() {
								@SuppressLint("NewApi")
								@Override
								public void onGetStatsCompleted(
										PackageStats pStats, boolean succeeded)
										throws RemoteException {

									// Code plus data bytes; cache size is not counted.
									codesize = pStats.codeSize + pStats.dataSize;
									// The same count goes into the model for size sorting.
									codesize1 = codesize;
									appSize = getFileSize(codesize);
									// Running total over every app loaded so far; refresh does not
									// reset it.
									totalCodeSize += codesize;
									appName = (String) pm.getApplicationLabel(app);
									final Drawable icon = pm
											.getApplicationIcon(app);
									final Bitmap bitmap = MainActivity.getBitmap(icon);
									PackageInfo pinfo = null;

									try {
										pinfo = pm.getPackageInfo(
												app.packageName, 0);
									} catch (PackageManager.NameNotFoundException e1) {
										e1.printStackTrace();
										// The app is gone: it is left out, and the next one may be
										// asked.
										codeSizeSemaphore.release();
										return;
									}
									// get app uri
									appUri = Uri.fromFile(new File(
											app.publicSourceDir));

									// get app setting info
									time = pinfo.firstInstallTime;
									time1 = (int) time;
									// Uses the same dd-MM-yyyy pattern that the date sorts parse
									// back, so install times are compared by day only.
									appDate = getDate(time, "dd-MM-yyyy");
									appVersion = pinfo.versionName;

									// The link text is the label, a newline, then the store URL
									// with this package name; share and the copy task read it back
									// through getLink.
									String mylink = appName + "\n"
											+ linkpath + app.packageName;
									Share_Model data = new Share_Model(
											mylink, bitmap, appName,
											appSize, appDate, app,
											appVersion, codesize1, time1,
											false);
									// The row goes into both lists, so a later filter or refresh
									// can rebuild listdata from modellist.
									listdata.add(data);
									modellist.add(data);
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
	 * Rebuilds listdata from modellist, keeping rows whose lowercased name contains the text;
	 * empty text keeps every row. Kept rows come back in modellist's load order, because sorting
	 * only reorders listdata. If nothing matches, j = 0 equals size 0, so checkbox_check is true.
	 */
	@SuppressLint("DefaultLocale")
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		if (listdata != null) {
			listdata.clear();
		}
		// j is recounted over the rows kept, as share and select all work on those rows.
		j = 0;
		for (Share_Model wp : modellist) {
			if (wp.getAppName().toLowerCase().contains(charText)) {
				listdata.add(wp);
				if (wp.isChecked()) {
					j++;
				}
			}
		}
		checkbox_check = j == listdata.size();
		countApps();
		// A new adapter is bound each time, with this activity as its callback.
		adapter = new Share_CustomeAdapter(getApplicationContext(),
				R.layout.activity_main, listdata);
		adapter.setCallback(this);
		adapter.notifyDataSetChanged();
		share_app_list.setAdapter(adapter);
	}

	/**
	 * The first true flag wins, checked in this fixed order. st records the choice so the sort
	 * dialog can highlight it.
	 */
	private void applySort() {
		if (check_name_asc == true) {
			st = 0;
			sortByNameAsc();
		} else if (check_name_des == true) {
			st = 1;
			sortByNameDesc();
		} else if (check_size_asc == true) {
			st = 2;
			sortBySizeAsc();
		} else if (check_size_des == true) {
			st = 3;
			sortBySizeDesc();
		} else if (check_date_asc == true) {
			st = 4;
			sortByDateAsc();
		} else if (check_date_des == true) {
			st = 5;
			sortByDateDesc();
		} else {
			st = 0;
			sortByNameAsc();
		}

	}

	/**
	 * Every flag defaults to false, so a first launch ends up with name ascending through
	 * applySort's fallback.
	 */
	private void loadSavedPreferences() {
		SharedPreferences share_pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		check_name_asc = share_pref.getBoolean(N_ASN, false);
		check_name_des = share_pref.getBoolean(N_DSN, false);
		check_size_asc = share_pref.getBoolean(S_ASN, false);
		check_size_des = share_pref.getBoolean(S_DSN, false);
		check_date_asc = share_pref.getBoolean(D_ASN, false);
		check_date_des = share_pref.getBoolean(D_DSN, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.option:
			moreOption();
			break;
		// Clears both lists and the checked count, then reloads every app from the package
		// manager.
		case R.id.refresh:
			txt_total_apps.setText("Apps : " + String.format("%02d", 0));
			// The list is detached while the loader refills it, until the new adapter is set.
			share_app_list.setAdapter(null);
			if (listdata != null) {
				listdata.clear();
				j = 0;
			}
			if (modellist != null) {
				modellist.clear();
			}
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
			// After 200 ms, hides the keyboard and re-applies the saved sort. The sort is needed
			// because clearing the text runs filter, which rebuilds listdata in load order.
			edit_app.postDelayed(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) Share_Activity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit_app.getWindowToken(), 0);
					loadSavedPreferences();
					applySort();
					countApps();
				}
			}, 200);
			r_searchbar.setVisibility(View.GONE);
			search_app.setVisibility(View.VISIBLE);
			refresh_btn.setVisibility(View.VISIBLE);
			listdata.clear();
			listdata.addAll(modellist);
			// Clearing the text fires the watcher, so filter("") rebuilds listdata from modellist
			// and binds a new adapter.
			edit_app.setText("");
			break;
		case R.id.app_set:
			showDialogList();
			break;
		case R.id.img_share:
		// Both the share icon and the count label start the copy-and-share task, but only when at
		// least one row is checked.
		case R.id.txt_app_Count:
			if (j != 0) {
				new CopyApktoSdcard().execute();
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.back_select_apps),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.select_all:
			selectall();
			break;

		}
	}

	// creating round menu list
	private void moreOption() {
		final Dialog d = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		d.setCanceledOnTouchOutside(false);
		d.setContentView(R.layout.share_menu_round);
		TextView txt_menu_header;

		txt_menu_header = (TextView) d.findViewById(R.id.txt_menu_header);
		txt_menu_header.setTypeface(menu_tf);
		menu_listview = (ListView) d.findViewById(R.id.menu_listview);
		menu_listview.setSelector(getResources().getDrawable(
				R.drawable.share_sort_round));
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

	// set menu list adapter
	private void adapter() {

		Back_MenuListAdapter adapter = new Back_MenuListAdapter(
				getApplicationContext(), R.layout.share_menu_round, web, imageId);

		menu_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		menu_listview.setOnItemClickListener(this);

	}

	/**
	 * Handles taps in the round menu: position indexes web, and the label picks the action.
	 */
	public void onItemClick(final AdapterView<?> parent, View view,
			final int position, long id) {
		if (web[position] == share) {
			Intent in = new Intent(android.content.Intent.ACTION_SEND);
			in.setType("text/plain");
			String shareBody = "Take a look at \""
					+ getResources().getString(R.string.app_name)
					+ "\"\n\n"
					+ Uri.parse("http://play.google.com/store/apps/details?id="
							+ getPackageName());
			in.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(in, "Share \""
					+ getResources().getString(R.string.app_name) + "\" via"));
		} else if (web[position] == rate) {
			// Tries the market: URI first; if no activity handles it, opens the web store page
			// instead.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + getPackageName())));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://play.google.com/store/apps/details?id="
								+ getPackageName())));
			}

		} else if (web[position] == feedback) {
			final Intent i = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type limits the chooser to apps that can send email; a toast is
			// shown if none exists.
			i.setType("message/rfc822");
			i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources()
					.getString(R.string.email) });
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources()
					.getString(R.string.app_name));
			i.putExtra(android.content.Intent.EXTRA_TEXT, "");
			try {
				startActivity(Intent.createChooser(i,
						getResources().getString(R.string.send_mail)));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(
						this,
						getResources()
								.getString(R.string.send_mail_fail),
						Toast.LENGTH_SHORT).show();
			}
		} else if (web[position] == moreapps) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:\"Sample Publisher\"")));
			} catch (Exception e) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id=Sample Publisher")));
			}

		}

	}

	/*
	 * add shared preferences for sort by
	 */
	private void savePreferences() {
		SharedPreferences share_sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor share_editor = share_sp.edit();
		share_editor.putBoolean(N_ASN, check_name_asc);
		share_editor.putBoolean(N_DSN, check_name_des);
		share_editor.putBoolean(S_ASN, check_size_asc);
		share_editor.putBoolean(S_DSN, check_size_des);
		share_editor.putBoolean(D_ASN, check_date_asc);
		share_editor.putBoolean(D_DSN, check_date_des);
		share_editor.commit();
	}

	/**
	 * Also cancels the sort dialog, so dialog must already have been created by showDialogList;
	 * sortingselected, its caller, is reached from that dialog.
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
	 * Works only on listdata, so while a filter is active only the shown rows change. The hidden
	 * rows keep their flags in modellist.
	 */
	public void selectall() {

		if (checkbox_check == false) {
			for (int i = 0; i < listdata.size(); i++) {
				Share_Model mod = listdata.get(i);
				mod.setChecked(true);
			}
			j = listdata.size();
			checkbox_check = true;
		} else {
			for (int i = 0; i < listdata.size(); i++) {
				Share_Model mod = listdata.get(i);
				mod.setChecked(false);
			}
			j = 0;
			checkbox_check = false;
		}
		adapter.setCallback(this);
		adapter.notifyDataSetChanged();
		countApps();
	}

	Intent receivedIntent;

	/**
	 * Builds a share intent from the checked rows, using "package:" URIs and links separated by
	 * spaces. One checked row gives ACTION_SEND with a single stream; more give
	 * ACTION_SEND_MULTIPLE. Nothing is sent when j is 0.
	 */
	public void share() {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ArrayList<Uri> links = new ArrayList<Uri>();
		String totalLinks = "";
		Uri packageURI = null;
		for (int i = 0; i < listdata.size(); i++) {
			Share_Model mod = listdata.get(i);
			if (mod.isChecked()) {
				String packageName = "package:" + mod.getAppUri();
				packageURI = Uri.parse(packageName);
				String getlink = mod.getLink();
				uris.add(packageURI);
				totalLinks = totalLinks + "       " + getlink;
				Uri myUri = Uri.parse(getlink);
				links.add(myUri);
			}
		}

		if (j != 0) {
			if (uris.size() == 1) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_STREAM, packageURI);
				sendIntent.putExtra(Intent.EXTRA_TEXT, totalLinks);
				startActivity(Intent.createChooser(sendIntent, null));
			} else {
				Intent sendIntent = new Intent(
						android.content.Intent.ACTION_SEND_MULTIPLE);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, totalLinks);
				sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
						uris);
				startActivity(Intent.createChooser(sendIntent, null));
			}
		}
	}

	/**
	 * Rebuilds the six sort entries each time the dialog opens, marking entry st as selected.
	 */
	public void showDialogList() {
		int img;
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.share_sortby_dialog);

		sortList = (ListView) dialog.findViewById(R.id.sort_list_item);
		sortList.setSelector(getResources().getDrawable(
				R.drawable.share_sort_round));
		if (sortlst != null) {
			sortlst.clear();
		}

		// There are exactly six entries, one per nameList string and in the same order as the st
		// indices used by applySort.
		for (int s = 0; s < 6; s++) {
			if (st == s) {
				img = R.drawable.share_sort_selected;
			} else {
				img = R.drawable.sort_unselected;
			}
			Share_SetByItem data1 = new Share_SetByItem(nameList[s], img);
			sortlst.add(data1);
		}

		sortAdapter = new Share_CustomeAdapterSortListItem(context,
				R.layout.share_sortby_dialog, sortlst);
		sortList.setAdapter(sortAdapter);

		// Moves the highlight to the tapped entry, then sorts, closes the dialog and saves the
		// choice through sortingselected.
		sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				st = position;
				for (int i = 0; i < sortlst.size(); i++) {
					Share_SetByItem setb = sortlst.get(i);
					if (st == i) {
						setb.setSort_img(R.drawable.share_sort_selected);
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

	// get file size
	public String getFileSize(long size) {

		String hrSize = "";
		if (size <= 0) {
			hrSize = "0";
		} else {
			final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
			int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
			hrSize = new DecimalFormat("#,##0.##").format(size
					/ Math.pow(1024, digitGroups))
					+ " " + units[digitGroups];
		}
		return hrSize;
	}

	// get date formatte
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
		Share_Model mod = listdata.get(position);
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

	public void sortingselected(int pos) {

		// The list is sorted first. Then clearSortFlags clears all flags and closes the dialog,
		// only the chosen flag is set again, and the choice is saved for the next launch.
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
	 * Case-insensitive name order. Collections.sort is stable, so equal names keep their current
	 * order.
	 */
	public void sortByNameAsc() {

		final Comparator<Share_Model> comparator = new Comparator<Share_Model>() {
			@Override
			public int compare(final Share_Model object1,
					final Share_Model object2) {

				return object1.getAppName().compareToIgnoreCase(
						object2.getAppName());
			}
		};
		Collections.sort(listdata, comparator);
		adapter.notifyDataSetChanged();
	}

	public void sortByNameDesc() {
		final Comparator<Share_Model> comparator = new Comparator<Share_Model>() {
			@Override
			public int compare(final Share_Model object1,
					final Share_Model object2) {

				return object2.getAppName().compareToIgnoreCase(
						object1.getAppName());
			}
		};
		Collections.sort(listdata, comparator);

		adapter.notifyDataSetChanged();

	}

	/**
	 * Compares the byte count stored in the model (code plus data) numerically.
	 */
	public void sortBySizeAsc() {
		final Comparator<Share_Model> comparator = new Comparator<Share_Model>() {
			@Override
			public int compare(final Share_Model object1,
					final Share_Model object2) {

				return Long.compare(object1.getSize(), object2.getSize());
			}
		};
		Collections.sort(listdata, comparator);
		adapter.notifyDataSetChanged();
	}

	public void sortBySizeDesc() {
		final Comparator<Share_Model> comparator = new Comparator<Share_Model>() {
			@Override
			public int compare(final Share_Model object1,
					final Share_Model object2) {

				return Long.compare(object2.getSize(), object1.getSize());
			}
		};
		Collections.sort(listdata, comparator);
		adapter.notifyDataSetChanged();

	}

	@SuppressLint("SimpleDateFormat")
	public void sortByDateAsc() {
		// Parses the dd-MM-yyyy strings back into dates, so apps installed on the same day compare
		// equal and keep their current order.
		final Comparator<Share_Model> comparator = new Comparator<Share_Model>() {
			String lhs, rhs;
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

			@Override
			public int compare(final Share_Model object1,
					final Share_Model object2) {

				Integer compareTo = null;
				try {
					lhs = object1.getAppDate();
					rhs = object2.getAppDate();

					compareTo = dateFormat.parse(lhs).compareTo(
							dateFormat.parse(rhs));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return compareTo;
			}

		};
		Collections.sort(listdata, comparator);
		adapter.notifyDataSetChanged();

	}

	/**
	 * Same as sortByDateAsc with the two operands swapped, giving newest first.
	 */
	public void sortByDateDesc() {
		final Comparator<Share_Model> comparator = new Comparator<Share_Model>() {
			String lhs, rhs;
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

			@Override
			public int compare(final Share_Model object1,
					final Share_Model object2) {

				Integer compareTo = null;
				try {
					lhs = object2.getAppDate();
					rhs = object1.getAppDate();

					compareTo = dateFormat.parse(lhs).compareTo(
							dateFormat.parse(rhs));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return compareTo;
			}

		};
		Collections.sort(listdata, comparator);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns to MainActivity and finishes this one instead of only popping it from the stack.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	/** Called when leaving the activity */
	@Override
	public void onPause() {
		// adView exists only after the Facebook banner fell back to AdMob, so it may be null here.
		if (adView != null) {
			adView.pause();
			Log.i("Admob", "Paused");
		}
		super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
			Log.i("Admob", "Resumed");
		}		
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		// Both ad views are released before the activity goes away.
		if (fbadView != null) {
			fbadView.destroy();
		}
		if (adView != null) {
			adView.destroy();
			Log.i("Admob", "Destroyed");
		}
		super.onDestroy();
	}

	/** Returns whether the APK was copied; a failed copy is removed. */
	public boolean copyApk(String appLabel) {
		boolean copied = false;
		String packageName = MainActivity.PACKAGE_NAME;
		String mainAppname = getResources().getString(R.string.app_name);
		String shareAppName = getResources().getString(R.string.share_app_name);
		path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ packageName + "/"
				+ mainAppname;

		appPath = new File(path, shareAppName);
		if (!appPath.exists()) {
			appPath.mkdirs();
		}
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> applist = pm.getInstalledApplications(0);
		for (ApplicationInfo app1 : applist) {
			if (app1.sourceDir.startsWith("/data/app/")) {
				appNamePath = (String) pm.getApplicationLabel(app1);
				try {
					if (appLabel.equals(appNamePath)) {
						appNameonSd = appNamePath;
						Thread.sleep(10);
						File f1 = new File(app1.sourceDir);
						f2 = new File(appPath + "/" + appNamePath + ".apk");
						f2.createNewFile();
						// Any existing file with the same name is overwritten. Try-with-resources
						// closes both streams even when the copy throws.
						try (InputStream in = new FileInputStream(f1);
								OutputStream out = new FileOutputStream(f2)) {
							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
						}
						copied = true;
					}
				} catch (Exception io) {
					copied = false;
					if (f2 != null) {
						f2.delete();
					}
				}

			}
		}
		return copied;
	}

	/**
	 * Copies the checked APKs on a worker thread behind a spinner that cannot be cancelled, then
	 * offers the copies and links through a chooser.
	 */
	private class CopyApktoSdcard extends AsyncTask<String, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(
				Share_Activity.this);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ArrayList<Uri> links = new ArrayList<Uri>();
		String totalLinks = "";
		Uri packageURI = null;

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// With one copied file, packageURI (the last one added) is sent alone; otherwise every
			// copied file goes in a list. If no copy worked, uris is empty and the multiple-send
			// branch runs with only the links.
			if (j != 0) {
				if (uris.size() == 1) {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					sendIntent.setType("text/plain");
					sendIntent
							.putExtra(
									Intent.EXTRA_SUBJECT,
									getResources().getString(
											R.string.app_name));
					sendIntent.putExtra(Intent.EXTRA_STREAM, packageURI);
					sendIntent.putExtra(Intent.EXTRA_TEXT, totalLinks);
					startActivity(Intent.createChooser(sendIntent, null));
				} else {
					Intent sendIntent = new Intent(
							android.content.Intent.ACTION_SEND_MULTIPLE);
					sendIntent.setType("text/plain");
					sendIntent
							.putExtra(
									Intent.EXTRA_SUBJECT,
									getResources().getString(
											R.string.app_name));
					sendIntent.putExtra(Intent.EXTRA_TEXT, totalLinks);
					sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
							uris);
					startActivity(Intent.createChooser(sendIntent, null));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			for (int i = 0; i < listdata.size(); i++) {
				Share_Model mod = listdata.get(i);
				if (mod.isChecked()) {
					// An APK that could not be copied is left out; its link is still shared.
					if (copyApk(mod.getAppName())) {
						path = f2 + "";
						packageURI = Uri.fromFile(new File(appPath.getPath() + "/"
								+ appNameonSd + ".apk"));
						uris.add(packageURI);
					}
					String getlink = mod.getLink();
					// Links are separated by a blank line.
					totalLinks = totalLinks + "\n\n" + getlink;
					Uri myUri = Uri.parse(getlink);
					links.add(myUri);
				}
			}
			// onPostExecute does not use this result.
			return appName;
		}
	}

	/**
	 * Fills the app lists on a worker thread behind a spinner that cannot be cancelled, then binds
	 * the adapter on the UI thread.
	 */
	private class AsyncListViewLoader extends
			AsyncTask<String, Void, List<Share_Model>> {
		private final ProgressDialog dialog = new ProgressDialog(
				Share_Activity.this);

		@Override
		protected void onPostExecute(List<Share_Model> result) {
			super.onPostExecute(result);
			dialog.dismiss();
			setappadapter();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected List<Share_Model> doInBackground(final String... args) {
			// This call blocks until every size callback has released the semaphore.
			setapplist();
			// The rows have already been added to listdata itself; onPostExecute ignores this
			// return value and binds the field through setappadapter.
			return listdata;

		}

	}

}
