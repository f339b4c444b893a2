/*
 * Splash screen that decides where the game's data comes from, then starts MainActivity and closes
 * itself. onStart calls init, which for game version 1 looks for the main obb file under external
 * storage and otherwise starts an expansion-file download; for version 2 it launches straight away
 * from assets. A download goes through the downloader service: initDownloadObb creates the client
 * stub, onResume and onPause connect and disconnect it, and onDownloadStateChanged launches the
 * game once the state reaches STATE_COMPLETED. Native code is told where the data lives through
 * nativeSetObbPath and nativeObbAvailable.
 */
package com.pelrorix.engine.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.Log;
import android.util.Patterns;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;
import java.io.InputStream;
import java.util.regex.Pattern;

import ru.lenovo.banner_2;

public class SplashActivity extends Activity implements IDownloaderClient {
	
	/**
	 * Set to true in onCreate and never reset by this class.
	 */
	public static boolean SplashStarted = false;
	/**
	 * Guards the STATE_COMPLETED branch, so a repeated completion callback cannot start
	 * MainActivity twice.
	 */
	private boolean LaunchedActivity = false;
	
	private StorageManager mSM;
	/**
	 * Appended to the external storage root and followed by the package name to form the folder
	 * the obb file is expected in.
	 */
	private final static String EXP_PATH = "/Android/obb/";

	static {
		// Runs once, when the class is initialized, so the native methods declared below are bound
		// before any of them is called.
		System.loadLibrary("G");
	}

	/**
	 * Reacts to obb mount results: errors show a dialog whose OK button ends the process, and only
	 * MOUNTED starts the game.
	 */
	OnObbStateChangeListener mEventListener = new OnObbStateChangeListener() {
		public void onObbStateChange(String path, int state) {

			if (state != OnObbStateChangeListener.MOUNTED) {
				Log.d("HoEngine", "Obb mount failed with state: " + state);
			}
				
			// Both -1 and ERROR_COULD_NOT_MOUNT lead to the fatal dialog; other non-MOUNTED states
			// are only logged.
			if (state == -1
					|| state == OnObbStateChangeListener.ERROR_COULD_NOT_MOUNT) {
				runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog p = new AlertDialog.Builder(
								SplashActivity.this).create();
						p.setMessage("Obb mounting failed. Try to restart your device.");

						p.setButton(
								getResources().getText(android.R.string.ok),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												
												android.os.Process
														.killProcess(android.os.Process
																.myPid());
											}
										});
						p.show();
					}
				});
			}
			
			Log.d("HoEngine", "Obb mount STATE IS: " + state);
			Log.d("HoEngine", "Mounted path: " + mSM.getMountedObbPath(path));
			
			// Called for every state, not only MOUNTED; StorageManager returns null for a path
			// that is not mounted, so native code can receive null.
			nativeSetObbPath(mSM.getMountedObbPath(path));

			// Start the game after a successful mount
			if (state == OnObbStateChangeListener.MOUNTED) {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}
		}
	};

	public native static void nativeSetObbPath(String path);

	 /**
	  * Returns false when there is no active network as well as when the active one is not
	  * connected.
	  */
	 private boolean isNetworkAvailable() 
	    {
	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
	        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	    }

	
	/**
	 * Sets up the full-screen splash and native side but loads no game data; that starts in
	 * onStart through init.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		banner_2.lenovo(this);
		super.onCreate(savedInstanceState);
		new ProjectVersionHelper();
		
		// Must come before the background image adds content to the window, because window
		// features cannot be requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		VersionHelper.sharedInstance().setBackgroundImage(this);
		SplashStarted = true;
		NdkBundle.initNDK(this);
		
	}

	 /**
	  * Posts to the UI thread, so it can be called from any thread; pressing OK kills the whole
	  * process rather than just finishing the activity.
	  */
	 public void ErrorMessage(final String in)
	 {
		 runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog p = new AlertDialog.Builder(SplashActivity.this).create();
					p.setMessage(in);
						p.setButton(
								getResources().getText(android.R.string.ok),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {
												android.os.Process.killProcess(android.os.Process.myPid());
											}
										});
						p.show();
					}
					});
	 }
	 
	public boolean getGoogleAccount()
	    { 
		    boolean res = false;
		    Pattern emailPattern = Patterns.EMAIL_ADDRESS;

			Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
		
			for (Account account : accounts) 
			{
				
			    if(emailPattern.matcher(account.name).matches() && account.name.length() >3)
			    {
			    	res =true;
			    	break;
			    }
			}
			return res;
	    }
	 
	 
	/**
	 * Runs on every onStart while no download stub exists. Game version 1 reads an obb file,
	 * version 2 reads assets; any other version only reaches the final logging branch.
	 */
	public void init() {
		NdkBundle.startNDK(SplashActivity.this);
        
	    int versionCode = 0;

		 try {
		        // If the lookup fails, versionCode stays 0, the obb file branch is skipped and
		        // nothing is launched from this method.
		        versionCode = getPackageManager().getPackageInfo( getPackageName( ), 0 ).versionCode;
		    } catch( PackageManager.NameNotFoundException ex ) {
		        ex.printStackTrace( );
		    }

		// Locate the obb file
		String obbPath = null;
		 // In version 1, MainActivity is started here only when the obb file already exists; a
		 // started download launches the game later from onDownloadStateChanged.
		 if (VersionHelper.sharedInstance().getGameVersion() == 1){
			 
			 
			if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			    File root = Environment.getExternalStorageDirectory();
			    
			    // For example, the folder becomes "<external root>/Android/obb/<package>".
			    File rootFolder = new File(root.toString()
			            + EXP_PATH + getApplicationContext().getPackageName());
			    
			    if (rootFolder.exists())
			    {
			    	if (versionCode > 0)
			    	{
			    		// Build the path of the main obb file
			    		String packageName = getApplicationContext().getPackageName();
			    		// With versionCode 12 the file is "<folder>/main.12.<package>.obb".
			    		String path = rootFolder + File.separator + "main." + versionCode + "." + packageName + ".obb";
			    	
						File file = new File(path);
					
						// Native code is told an obb is in use before the file's existence is
						// checked, so this holds on the download path too.
						this.nativeObbAvailable(1);
						if (file.isFile())
						{
							obbPath = path;
						} else
						{
							if(isNetworkAvailable())
							{
								initDownloadObb();
							} else
								{
								this.ErrorMessage("Error Downloading Resources. Please check your internet connection.");
							
								}
						}
			    	}
			    
			    } else
			    	{
			    	// No obb folder: download only if the game data is missing from the assets
			    			this.nativeObbAvailable(0);
			    			// Stays false when data/game.script opens, meaning the data ships in
			    			// the assets and no download is started.
			    			boolean download = false;
			    			
			    			try
			    			{
			    				AssetManager assetManager = getResources().getAssets();
			    				 InputStream is = assetManager.open("data/game.script");
			    				 is.close();
			    				
			    			} catch(Exception e)
			    			{
			    				if (this.isNetworkAvailable())
			    				{
			    					download = true;
			    				} else
			    				{
			    					this.ErrorMessage("Error Downloading Resources. Please check your internet connection.");
			    				}
			    			}
			    			
			    	    	if(download)initDownloadObb();
			    	}
				}
			else
			{
				Log.d("HoEngine", "SD card not mounted." );
				ErrorMessage("SD card not mounted.");
			}
		}
		
		if (obbPath != null)
		{
			// The path given to native code is null here too, even though an obb file was found.
			nativeSetObbPath(null);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else
		{
			Log.d("HoEngine", VersionHelper.sharedInstance().getGameVersion() == 1 ? "Mounting obb failed" : "Reading from assets");
			nativeSetObbPath(null);
			// Version 2 always launches from this branch, since its data is read from the assets.
			if (VersionHelper.sharedInstance().getGameVersion() == 2)
			{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			}
		}
	}
	
	private void setContentView(SplashActivity splashActivity) {
		
	}

	// XAPK download
	private static final String LOG_TAG = "HoEngine";

	/**
	 * Starts the expansion download, if one is needed, and shows a non-cancelable progress dialog;
	 * on its failure paths it shows a fatal dialog or only logs.
	 */
	public void initDownloadObb() {
		// Build an Intent to launch this same activity again. The flags
		// will ensure that that the activity is started if it is not
		// running, or brought to the front if it is already running in
		// some state.
		
		if(!this.getGoogleAccount())
		{
			ErrorMessage("Download error. You need to have google account to proceed.");
			return;
		}
		
		
		try {
			
		Intent launchIntent = getIntent();
		// The download notification reopens this activity with the same action and categories as
		// the current launch. NEW_TASK and CLEAR_TOP let it start fresh or come to the front.
		Intent intentToLaunchThisActivityFromNotification = new Intent(this,
				getClass());
		intentToLaunchThisActivityFromNotification
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentToLaunchThisActivityFromNotification.setAction(launchIntent
				.getAction());

		if (launchIntent.getCategories() != null) {
			for (String category : launchIntent.getCategories()) {
				intentToLaunchThisActivityFromNotification
						.addCategory(category);
			}
		}

		// Build PendingIntent used to open this activity from
		// Notification
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intentToLaunchThisActivityFromNotification,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Request to start the download
		int startResult = DownloaderClientMarshaller
				.startDownloadServiceIfRequired(this, pendingIntent,
						ObbService.class);

		// The stub is created here, inside onStart's call to init; onResume runs next and connects
		// it, so the service's callbacks reach this activity.
		if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
			mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(
					SplashActivity.this, ObbService.class);
			mProgressDialog = new ProgressDialog(SplashActivity.this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMessage("Downloading expansion files.");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();

			// show the download UI!
			return;
		} else {
			// When no download is required, the data is in place and the game starts as after a
			// completed download.
			Log.v("HoEngine", "No download required");
			// Reuses the completion branch, so the game starts exactly as it would after a
			// finished download.
			onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		}
		}catch(Exception e)
		{
			// Any exception during setup is only logged; no dialog is shown and no activity is
			// launched.
			Log.w("HoEngine", "Catch Exception try expansion files");
		}
	}
	
	public native void nativeObbAvailable(int available);

	/**
	 * Rebuilt by onStart and dropped by onStop, so progress updates only reach the dialog of the
	 * currently visible activity.
	 */
	public ProgressDialog mProgressDialog;

	/**
	 * Shows the download progress if a download is running, otherwise initializes the game.
	 */
	protected void onStart() {
		super.onStart();
		
		Log.d(LOG_TAG, "onStart");
		// A non-null stub means a download was started earlier, so the dialog is shown again
		// instead of running init a second time.
		if (null != mDownloaderClientStub) {
			mProgressDialog = new ProgressDialog(SplashActivity.this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMessage("Downloading expansion files.");
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		} else {
			init();
		}
	}

	/**
	 * Called when the activity is no longer visible
	 */
	protected void onStop() {
		super.onStop();
		// Dismissing here keeps the dialog from outliving the visible activity; onStart builds a
		// new one if the download is still running.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Connect the stub to our service in - resume
	 */
	protected void onResume() {
		super.onResume();
		// A null stub means no download was started, so there is nothing to connect.
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.connect(this);
		}
	}

	/**
	 * Disconnect the stub from our service in - pause
	 */
	protected void onPause() {
		super.onPause();
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.disconnect(this);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Non-null only after initDownloadObb found that a download is required; the lifecycle methods
	 * use that as the sign a download is running.
	 */
	public IStub mDownloaderClientStub;

	public native void nativeGetFdInfo(long offset, long length);

	/**
	 * Progress and paused states are ignored. STATE_COMPLETED starts the game, and each failure
	 * state shows a dialog whose OK button kills the process.
	 */
	public void onDownloadStateChanged(int newState) {
		switch (newState) {
		case IDownloaderClient.STATE_FETCHING_URL:
			break;

		case IDownloaderClient.STATE_CONNECTING:

			break;

		case IDownloaderClient.STATE_DOWNLOADING:

			break;

		case IDownloaderClient.STATE_COMPLETED:
		

			// The dialog is dismissed but the field keeps its reference; onStop later dismisses it
			// again and clears it.
			if (mProgressDialog != null)
				mProgressDialog.dismiss();
			if (!LaunchedActivity) {
				LaunchedActivity = true;
				runOnUiThread(new Runnable() {
					public void run() {
						// Marks the obb as available for native code before MainActivity starts,
						// since the download puts the data in obb form.
						nativeObbAvailable(1);
						Intent intent = new Intent(SplashActivity.this,
								MainActivity.class);
						SplashActivity.this.startActivity(intent);
						SplashActivity.this.finish();
					}
				});
			}
			break;
		case IDownloaderClient.STATE_FAILED:
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog p = new AlertDialog.Builder(
							SplashActivity.this).create();
					p.setMessage("STATE_FAILED");

					p.setButton(
							getResources().getText(android.R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											android.os.Process
													.killProcess(android.os.Process
															.myPid());
										}
									});
					p.show();
				}
			});
			break;

		case IDownloaderClient.STATE_FAILED_CANCELED:
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog p = new AlertDialog.Builder(
							SplashActivity.this).create();
					p.setMessage("STATE_FAILED_CANCELED");

					p.setButton(
							getResources().getText(android.R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											android.os.Process
													.killProcess(android.os.Process
															.myPid());
										}
									});
					p.show();
				}
			});

			break;

		case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog p = new AlertDialog.Builder(
							SplashActivity.this).create();
					p.setMessage("Sd card storage is full.");

					p.setButton(
							getResources().getText(android.R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											android.os.Process
													.killProcess(android.os.Process
															.myPid());
										}
									});
					p.show();
				}
			});
			break;

		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog p = new AlertDialog.Builder(
							SplashActivity.this).create();
					p.setMessage("Download failed. Game is unlicenced.");

					p.setButton(
							getResources().getText(android.R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											
											android.os.Process
													.killProcess(android.os.Process
															.myPid());
										}
									});
					p.show();
				}
			});

			break;

		case IDownloaderClient.STATE_IDLE:
			break;
		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			break;

		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
			break;
		case IDownloaderClient.STATE_PAUSED_NEED_WIFI:
			break;
		case IDownloaderClient.STATE_PAUSED_NETWORK_SETUP_FAILURE:

			break;
		case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
			break;

		case IDownloaderClient.STATE_PAUSED_ROAMING:
			break;
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:

			break;

		// Failed to fetch the download URL from the licensing server
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:

			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog p = new AlertDialog.Builder(
							SplashActivity.this).create();
					p.setMessage("Error contacting licensing server.");

					p.setButton(
							getResources().getText(android.R.string.ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											android.os.Process
													.killProcess(android.os.Process
															.myPid());
											SplashActivity.this.finish();
										}
									});
					p.show();
				}
			});
			break;
		}
	}

	/**
	 * Integer percentage of the overall download: 30 of 120 bytes gives 100 * 30 / 120 = 25.
	 * Multiplying before dividing keeps the result from rounding down to 0, and mOverallTotal has
	 * to be non-zero.
	 */
	public void onDownloadProgress(DownloadProgressInfo progress) {
		long ratio = 100 * progress.mOverallProgress / progress.mOverallTotal;
		if (null != mProgressDialog) {
			mProgressDialog.setProgress((int) ratio);
		}
	}

	/**
	 * Wraps the service messenger in a proxy and sends back the stub's messenger, which lets the
	 * service deliver state and progress callbacks here; it needs the stub created by
	 * initDownloadObb.
	 */
	public void onServiceConnected(Messenger m) {
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	/**
	 * Set only once the service connects; nothing shown here uses it to pause or resume the
	 * download.
	 */
	public IDownloaderService mRemoteService;

}
