/*
 * Runs a native game engine inside a full-screen GL view and passes lifecycle, key, accelerometer,
 * connectivity and purchase events to native methods. init() registers this activity with
 * NSNotificationCenter, using method-name strings, so bfglib purchase, rating, branding and
 * placement notifications reach the handler methods below. The unlock state is written to
 * config.enc by the purchase handlers and read back by isUnlockedJava, which stores it in
 * VersionHelper and reports it to native. gamePaused and ActivityWillBeShown are shared by
 * onPause, onResume and onWindowFocusChanged, so native pause and resume alternate and a dialog
 * this code opens does not pause the game. onCreate must set _Instance and run init before any
 * static helper or notification handler runs, because these read _Instance, StoreName and the file
 * paths.
 */
package com.pelrorix.engine.android;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bigfishgames.bfglib.NSNotification;
import com.bigfishgames.bfglib.NSNotificationCenter;
import com.bigfishgames.bfglib.bfgActivity;
import com.bigfishgames.bfglib.bfgManager;
import com.bigfishgames.bfglib.bfgReachability;
import com.bigfishgames.bfglib.bfgpurchase.bfgPurchase;
import com.bigfishgames.bfglib.bfgreporting.bfgGameReporting;
import com.bigfishgames.bfglib.bfgutils.bfgUtils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.gameanalytics.sdk.GAPlatform;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Hashtable;

import org.apache.commons.lang3.SerializationUtils;

public class MainActivity extends bfgActivity implements SensorEventListener {

    private static final String EXP_PATH = "/Android/obb/";
    public static final String GAME_NAME = "HE8";

    public boolean mWearActive = false;
    private GoogleApiClient mApiClient;
    /**
     * Passed to MessageApi.sendMessage in the path argument; the caller's path parameter fills
     * that method's node-id argument.
     */
    public static final String MESSAGE_DATA = "/received_data";
    public static final String MESSAGE_COLORS = "/colors";

    /**
     * Set in onCreate; the static helpers and many runnables dereference it, so they need an
     * activity to have been created first.
     */
    public  static MainActivity _Instance = null;
    public  CustomGLSurfaceView mGLView;
    /**
     * Contents of rate.enc read in onCreate, or "not rated" when readRate returns null.
     */
    public  static String RateFile;
    /**
     * Contents of config.enc; defaults to "nobuy" and is reloaded after a purchase or restore so
     * isUnlockedJava can find "unlocked" in it.
     */
    public  static String UnlockFile;
    /**
     * One writer/reader shared by both files; the purchase handlers write through it and then read
     * the file back.
     */
    public  static writeToFile wtf = new writeToFile();
    /**
     * Both paths are built in onCreate under getFilesDir(), before any purchase handler writes to
     * them.
     */
    public static String unlockFilePath = "";
    public static String rateFilePath = "";
    public static Crypto crypto = new Crypto();
    /**
     * Filled from productInformation when product info arrives; stays empty if that lookup returns
     * null.
     */
    public static String _ProductPrice = "";
    public static String _ProductCurrency = "";

    /**
     * When true, the next onResume calls restoreOpenGLContext, which restarts the app through the
     * splash screen.
     */
    public   static boolean contextLost = false;
    /**
     * Holds 0 when the API level is above LOLLIPOP_MR1 and 1 otherwise; contextAndroidFix passes
     * it to detectMas.
     */
    private  static int androidVersionFlag = 0;
    public native void detectMas(int anType);

    /**
     * Set true by the billing-initialized notification, or in onStart for the "amazon" store;
     * gates unlock() and the service stop, resume and cleanup calls.
     */
    private boolean mBillingAvailable = false;
    /**
     * True once product information has arrived; unlock() starts a purchase only when this and
     * billing are both true.
     */
    public boolean aproductID = false;
    private SensorManager sensorManager;
    public int mObbAvailable = 0;
    /**
     * Makes nativePause and nativeResume alternate, because the pause paths (onPause, focus loss)
     * and the resume paths (onResume, focus gain) can each fire twice in a row.
     */
    boolean gamePaused = false;
    PowerManager.WakeLock mWakeLock;
    int prevOrientation;
    /**
     * Fetched at the end of onCreate and used by onKeyDown to change the music volume.
     */
    private AudioManager audio;
    public boolean hasFocusView;
    public boolean unlock;
    /**
     * Store name from bfgPurchase, set in init and again in onStart; compared case-insensitively
     * with "google" and "amazon" to pick orientation, sensor and failure-dialog behaviour.
     */
    public String StoreName;
    /**
     * The saved-state bundle from onCreate, passed on to bfgManager.initializeWithActivity in
     * init.
     */
    public Bundle bundle;
    /**
     * Last connectivity result from hasInternet; a negative reachability status leaves it at its
     * previous value.
     */
    public boolean hasInternetKey;
    SplashActivity splash = new SplashActivity();
    /**
     * Set true just before this code opens a dialog or purchase flow, so the focus loss that
     * follows does not pause the engine; focus loss, onPause and placement notifications clear it.
     */
    public boolean ActivityWillBeShown = false;
    /**
     * Makes the restore request in notification_productinformation happen at most once per
     * activity instance.
     */
    public boolean RestoreNeeded = true;
    public int gameState;
    public String[] Colors;
    public int session;
    public NarrativeNodeData[] lastNodes;

    public void setSession(int sessionId) {
        session = sessionId;
    }

    public void setLastNodes(NarrativeNodeData[] nodes) {
        lastNodes = nodes;
    }


    /**
     * Despite its name, this fixes the screen to plain portrait rather than following the sensor.
     */
    public void setAutoOrientationEnabled() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void detectLock() {

    }
    /**
     * True between lockScreenOrientation and unlockScreenOrientation; while set, further lock
     * calls keep the first chosen orientation.
     */
    static boolean runOnce = false;
    // Set when this activity hands over to a new splash screen, so that onDestroy keeps the process.
    boolean splashRestarted = false;
    /**
     * Turns the current rotation into a fixed portrait variant. For "google": 0 and 90 give
     * portrait, 180 and 270 give reverse portrait. For "amazon": 90 gives reverse portrait and 270
     * gives portrait, and 0 or 180 request nothing. Any other store requests nothing, but runOnce
     * is still set.
     */
    public static void lockScreenOrientation() {
        if (!runOnce){
            Display display = _Instance.getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            if (_Instance.StoreName.equalsIgnoreCase("google")){
                if(rotation == Surface.ROTATION_90) {
                    _Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else if (rotation == Surface.ROTATION_270){
                    _Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }else if (rotation == Surface.ROTATION_180){
                    _Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }else if (rotation == Surface.ROTATION_0){
                    _Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }else if (_Instance.StoreName.equalsIgnoreCase("amazon")){
                if(rotation == Surface.ROTATION_90){
                    _Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }else if(rotation == Surface.ROTATION_270){
                    _Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            runOnce = true;
        }
    }

    /**
     * Returns to plain portrait, not the sensor portrait that onResume and onConfigurationChanged
     * request.
     */
    public static void unlockScreenOrientation() {
        if (runOnce){
            _Instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            runOnce = false;
        }
    }

    public void fastModeOnOff() {
        nativeNarrativeMsgFastModeOnOff();
    }

    /**
     * The variable first holds the API level and is then replaced by the flag. Example: API 23 is
     * above LOLLIPOP_MR1 (22), so detectMas(0); API 22 gives detectMas(1).
     */
    private void contextAndroidFix() {
        androidVersionFlag = EUtils.checkAndroidVersionApi();
        if(androidVersionFlag > Build.VERSION_CODES.LOLLIPOP_MR1) {
            androidVersionFlag = 0;
            detectMas(androidVersionFlag);
        }else {
            androidVersionFlag = 1;
            detectMas(androidVersionFlag);
        }
    }

    /**
     * Does the same bfgManager, observer and billing teardown as onDestroy, without the reporting
     * shutdown or sensor release, then ends the JVM with System.exit(0) instead of finishing the
     * activity.
     */
    public static void endApp()
    {
        bfgManager.activityFinished(_Instance);
        NSNotificationCenter defaultCenter = NSNotificationCenter.defaultCenter();
        if(defaultCenter != null) {
            defaultCenter.removeObserver(_Instance);
        }

        if(_Instance.mBillingAvailable) {
            bfgPurchase.sharedInstance().cleanupService();
        }

        System.exit(0);
    }

    /**
     * Invoked by name for BFGBRANDING_NOTIFICATION_COMPLETED; starts the native app, as
     * _handleColdStart also does.
     */
    public void _handleBrandingComplete(NSNotification notification) {
        nativeInitApp();
    }

    public void FreeMemmory(){
        ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
    }

    /**
     * Invoked by name for the promo-dashboard continue notification; an exception from
     * nativeInitApp is only logged.
     */
    public void _handleColdStart(NSNotification notification) {
        try {
            nativeInitApp();
        }catch (Exception e) {
            Log.d("HoEngine", "Failed to start bfgManager.sharedInstance().startBranding()!!!");
        }
    }

    public void _handleWarmStart(NSNotification notification) {

    }

    /**
     * Invoked by name for the dashboard main-menu notification and forwarded to native.
     */
    public void notification_main_menu_request(NSNotification notification) {
        this.nativeMainMenuRequested();
    }

    /**
     * Registered for the placement error, closed and loaded notifications; each clears
     * ActivityWillBeShown so the next focus loss pauses the engine again.
     */
    public void notification_playHeaven_loaded(NSNotification notification) {
         _Instance.ActivityWillBeShown = false;
    }

    /**
     * Builds the window and GL view, hands assets to native, initializes bfgManager, and
     * subscribes handlers by method-name string. Renaming any handler method silently stops its
     * notification. Exceptions during subscription are printed, and billing setup still runs
     * afterwards.
     */
    public void init() {

        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The GL view is the whole content; onPause, onResume and onWindowFocusChanged toggle its
        // visibility.
        mGLView = new DemoGLSurfaceView(this);
        setContentView(mGLView);

        try {

            // Native code gets the AssetManager before bfgManager starts, so assets are reachable
            // before the branding or cold-start notification calls nativeInitApp.
            nativeAssetMain(getResources().getAssets());
            bfgManager.initializeWithActivity(MainActivity.this, bundle);
            NSNotificationCenter.defaultCenter().addObserver(this, "_handleColdStart", "BFGPROMODASHBOARD_NOTIFICATION_CONTINUE", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "_handleWarmStart", "BFGPROMODASHBOARD_NOTIFICATION_APPLICATION_RESUMED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "_handleBrandingComplete", "BFGBRANDING_NOTIFICATION_COMPLETED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_main_menu_request", "BFGPROMODASHBOARD_NOTIFICATION_MAINMENU", null);

            // Pushes the current connectivity state to native before billing is set up.
            hasInternet();

            //Purchase Notifications
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_started", "NOTIFICATION_PURCHASE_STARTED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_productinformation", "NOTIFICATION_PURCHASE_PRODUCTINFORMATION", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_productinformation_failed", "NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_askuser", "NOTIFICATION_PURCHASE_ASKUSER", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_succeded", "NOTIFICATION_PURCHASE_SUCCEEDED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_failed", "NOTIFICATION_PURCHASE_FAILED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_restored", "NOTIFICATION_RESTORE_SUCCEEDED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_restore_failed", "NOTIFICATION_RESTORE_FAILED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_restore_canceled", "NOTIFICATION_RESTORE_CANCELLED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_initialization_succeded", "NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_initialization_failed", "NOTIFICATION_BILLING_INITIALIZE_FAILED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_purchase_canceled", "NOTIFICATION_PURCHASE_CANCELLED", null);

            //Rating Notifications
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_rating_opened", "BFGRATING_NOTIFICATION_RATING_ALERT_OPENED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_rating_closed", "BFGRATING_NOTIFICATION_RATING_ALERT_CLOSED", null);

            //PlayHeaven Notifications
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_playHeaven_loaded", "BFG_NOTIFICATION_PLACEMENT_CONTENT_ERROR", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_playHeaven_loaded", "BFG_NOTIFICATION_PLACEMENT_CONTENT_CLOSED", null);
            NSNotificationCenter.defaultCenter().addObserver(this, "notification_playHeaven_loaded", "BFG_NOTIFICATION_PLACEMENT_CONTENT_LOADED", null);

            bfgManager.activityCreated(MainActivity.this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try block so billing setup happens even if subscription failed; its outcome
        // comes back through the NOTIFICATION_BILLING_INITIALIZE_* handlers.
        bfgPurchase.sharedInstance().setupService(this);
        // StoreName is first set here, after setupService.
        StoreName = bfgPurchase.sharedInstance().getAppstoreName();
    }

    /**
     * Request code 1001 only hides the soft keyboard; every other result goes to bfgPurchase, and
     * one it does not handle is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            _Instance.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d("HoEngine1", "onActivityResult email draft");
                    hideKeyboardDraft();
                }
            });
        } else if (bfgPurchase.sharedInstance().handleActivityResult(requestCode, resultCode, data)) {

        } else {
            Log.d("HoEngine", "Purchase manager didn't handle the activity result. Handle it yourself.");
        }
    }

    /**
     * Picks one of four paths. With billing ready, the product known and a reachable network, it
     * begins the purchase, or ends it on the UI thread when canStartPurchase refuses. With no
     * internet it ends at once. Otherwise it shows "In-app purchases are not allowed." and ends on
     * OK. After beginPurchase, nativePurchaseEnded comes later from the cancel, fail or succeed
     * notifications.
     */
    public static void unlock() throws InterruptedException {
        // Refreshes hasInternetKey and the native connectivity flag before the checks below.
        _Instance.hasInternet();
        if (_Instance.mBillingAvailable && _Instance.aproductID
                && bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus() > 0) {
            _Instance.runOnUiThread(new Runnable() {
                public void run() {
                    _Instance.ActivityWillBeShown = true;
                    if (bfgPurchase.sharedInstance().canStartPurchase(_Instance.getProductID())) {
                        bfgPurchase.sharedInstance().beginPurchase(_Instance.getProductID());
                    } else if (VersionHelper.z_sharedInstance.getGameVersion() == 1) {
                        // Already on the UI thread here, so runOnUiThread runs this inner runnable
                        // at once rather than queuing it.
                        _Instance.runOnUiThread(new Runnable() {
                            public void run() {
                                AlertDialog alertDialog = new AlertDialog.Builder(_Instance).create();
                                alertDialog.setMessage("Purchase failed.");
                                alertDialog.setButton(_Instance.getResources().getText(android.R.string.ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                _Instance.nativePurchaseEnded();
                                            }
                                        }
                                );
                                alertDialog.show();
                            }
                        });
                    } else {
                        _Instance.nativePurchaseEnded();
                    }
                }
            });
        } else {
            // Set before the dialog opens so its focus loss does not pause the engine.
            _Instance.ActivityWillBeShown = true;
            _Instance.runOnUiThread(new Runnable() {
                public void run() {
                    if (!bfgManager.sharedInstance().checkForInternetConnection(false)) {
                        _Instance.nativePurchaseEnded();
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(_Instance).create();
                        alertDialog.setMessage("In-app purchases are not allowed.");
                        alertDialog.setButton(_Instance.getResources().getText(android.R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        _Instance.nativePurchaseEnded();
                                    }
                                }
                        );
                        alertDialog.show();
                    }
                }
            });
        }
    }

    public void notification_purchase_started(NSNotification notification) {

    }

    /**
     * A cancelled purchase just tells native the purchase flow is over.
     */
    public void notification_purchase_canceled(NSNotification notification) {
        nativePurchaseEnded();
    }

    /**
     * Billing is marked available first, then product information is requested; the answer arrives
     * through notification_productinformation or its failed variant. aproductID is cleared here
     * only when the request is refused immediately.
     */
    public void notification_purchase_initialization_succeded(NSNotification notification) {
        mBillingAvailable = true;
        try {
            if (!bfgPurchase.sharedInstance().acquireProductInformation(getProductID()))
                aproductID = false;

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HoEngine", "exception in product: ");
        }
    }

    /**
     * Leaves unlock() on its not-allowed branch until billing initializes again.
     */
    public void notification_purchase_initialization_failed(NSNotification notification) {
        mBillingAvailable = false;
    }

    /**
     * Once the product is known and the game is still locked, one restore request is sent, guarded
     * by RestoreNeeded. Price and currency are then cast straight to String from the product
     * table.
     */
    public void notification_productinformation(NSNotification notification) {
        aproductID = true;

        if(!VersionHelper.sharedInstance().Unlocked ) {
            if (RestoreNeeded ) {
                bfgPurchase.sharedInstance().restorePurchase(getProductID());
                RestoreNeeded = false;
            }
        }

        Hashtable<String, Object> productInfo =
                bfgPurchase.sharedInstance().productInformation(getProductID());
        if (productInfo != null) {
            _ProductPrice = (String) productInfo.get("price");
            _ProductCurrency = (String) productInfo.get("currency");
        }
    }

    public void notification_productinformation_failed(NSNotification notification) {
        aproductID = false;
    }

    /**
     * Completes the purchase straight away, with no prompt, whenever the store asks for user
     * confirmation.
     */
    public void notification_askuser(NSNotification notification) {
        bfgPurchase.sharedInstance().completePurchase(getProductID());
    }

    /**
     * Writes "unlocked" to config.enc and reads it back into UnlockFile before isUnlockedJava
     * runs, so the recheck finds it. Native hears success and then ended, and an exception there
     * is logged. Unlocked is then set and recomputed by isUnlockedJava. Reporting failures are
     * swallowed.
     */
    public void notification_purchase_succeded(NSNotification notification) {

        wtf.write("unlocked", unlockFilePath);
        UnlockFile = wtf.ReadFromfile(unlockFilePath);
        try{
            nativePurchaseSuccessful();
            this.nativePurchaseEnded();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("HoEngine", "Exception in signal ended");
        }

        VersionHelper.sharedInstance().Unlocked=true;
        isUnlockedJava();

        try {
            PelrorixReporting.sharedInstance().reportPurchase();
        } catch (Exception e) {
            Log.d("HoEngine", "Exception reportPurchase");
        }

    }

    /**
     * On "google" the end signal waits for the user to close a "Purchase failed." alert; every
     * other store ends at once.
     */
    public void notification_purchase_failed(NSNotification notification) {
        if (StoreName.equalsIgnoreCase("google")) {
            _Instance.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(_Instance).create();
                    alertDialog.setMessage("Purchase failed.");
                    alertDialog.setButton(_Instance.getResources().getText(android.R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    nativePurchaseEnded();
                                }
                            }
                    );
                    alertDialog.show();
                }
            });
        } else {
            nativePurchaseEnded();
        }
    }

    public void notification_purchase_restore_canceled(NSNotification notification) {
         nativePurchaseEnded();
    }

    /**
     * Same persistence as a purchase, but isUnlockedJava runs before nativePurchaseSuccessful, and
     * only the ended call is inside the try.
     */
    public void notification_purchase_restored(NSNotification notification) {

        wtf.write("unlocked", unlockFilePath);
        UnlockFile = wtf.ReadFromfile(unlockFilePath);
        isUnlockedJava();
        nativePurchaseSuccessful();
        try{
            this.nativePurchaseEnded();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("HoEngine", "Exception in notification_purchase_succeded");
        }

    }

    public void notification_purchase_restore_failed(NSNotification notification) {
    }

    public void notification_rating_opened(NSNotification notification) {

    }

    /**
     * Logs the rating prompt as cancelled, sets ActivityWillBeShown so the next focus loss does
     * not pause the engine, and hides the soft keyboard.
     */
    public void notification_rating_closed(NSNotification notification) {
        bfgGameReporting.sharedInstance().logRateMainMenuCanceled();
        _Instance.ActivityWillBeShown = true;
        hideKeyboardDraft();
    }


    /**
     * Looks up a string resource by name; getIdentifier returns 0 for an unknown name, and
     * getString(0) then throws Resources.NotFoundException.
     */
    private String getStringResourceByName(String aString)
    {
        String packageName = getPackageName();
        int resId = this.getResources().getIdentifier(aString, "string", packageName);
        return getString(resId);
    }

    /**
     * Argument 0 opens the profile-name dialog and 1 the pet-name dialog; other values do nothing.
     * Labels are resolved on the calling thread before the dialog is posted. Both dialogs cannot
     * be dismissed except through their buttons, and both send the result to nativeProfileName.
     */
    public void KeyboardTextField(int i){
        if(i == 0){
            final String title = getStringResourceByName("profile_title");
            final String confirm = getStringResourceByName("profile_confirm");
            final String cancel = getStringResourceByName("profile_cancel");
            _Instance.ActivityWillBeShown = true;
            _Instance.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder alert = new AlertDialog.Builder(_Instance);
                    alert.setCancelable(false);
                    alert.setTitle(title);
                    final EditText input = new EditText(_Instance);
                    // Kept as written; only the filter below gives it meaning.
                    final String blockCharacterSet = "()_|':><`<>\ufffd\ufffd\ufffd\ufffd=;\ufffd[]";
                    input.setFilters(new InputFilter[]{ new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                            // Rejects an insertion only when the whole inserted text appears
                            // inside blockCharacterSet. A typed "(" is contained, so it returns ""
                            // and is dropped. A typed "a" returns null and is kept. A pasted "ab("
                            // is not a substring, so it passes in full.
                            if (source != null && blockCharacterSet.contains("" + source)) {
                                return "";
                            }
                            return null;
                        }
                    }, new InputFilter.LengthFilter(64)});
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    // ORs the postal-address variation into the existing type, so the text class
                    // and the no-suggestions flag set on the line above are kept.
                    input.setInputType(input.getInputType() | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
                    alert.setView(input);
                    alert.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String name = input.getText().toString();
                            // Only an empty field falls back to "Player"; whitespace-only text is
                            // sent as typed.
                            if (name.isEmpty()) {
                                name = "Player";
                            }
                            nativeProfileName(name);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(),0);
                        }
                    });
                    alert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(),0);
                        }
                    });
                    alert.show();
                }
            });
        }else if(i == 1){
            // Pet dialog: it reuses the profile cancel label, caps input at 12 characters with no
            // character filter, and falls back to "Lilly".
            final String title = getStringResourceByName("pet_title");
            final String confirm = getStringResourceByName("pet_confirm");
            final String cancel = getStringResourceByName("profile_cancel");
            final String error = getStringResourceByName("default_pet_title");
            _Instance.ActivityWillBeShown = true;
            _Instance.runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder alert = new AlertDialog.Builder(_Instance);
                    alert.setCancelable(false);
                    alert.setTitle(title);
                    final EditText input = new EditText(_Instance);
                    input.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(12)});
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    input.setInputType(input.getInputType() | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
                    alert.setView(input);
                    alert.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String name = input.getText().toString();
                            if (name.isEmpty()) {
                                name = "Lilly";
                            }
                            nativeProfileName(name);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(),0);
                        }
                    });
                    alert.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(input.getWindowToken(),0);
                        }
                    });
                    alert.show();
                }
            });
        }
    }

    /**
     * Unlocked is true when VersionHelper reports a full version, or when UnlockFile contains
     * "unlocked"; otherwise false. The result goes to native as 1 or 0. Any exception, for example
     * UnlockFile being null, leads to killProcess on this process.
     */
    public void isUnlockedJava(){
        try {
            if(VersionHelper.sharedInstance().isFull()){
                VersionHelper.sharedInstance().Unlocked=true;
            }else if (UnlockFile.contains("unlocked")) {
                VersionHelper.sharedInstance().Unlocked=true;
            }else{
                VersionHelper.sharedInstance().Unlocked=false;
            }
            nativeIsUnlocked(VersionHelper.sharedInstance().Unlocked ? 1 : 0);
        }catch (Exception e) {
            android.os.Process.killProcess(android.os.Process.myPid());
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    /**
     * Receives the key code, its Unicode character and an action code from onKeyDown.
     */
    private static native void AndroidKey(int keyCode, int unichar, int action);
    public native void nativeInitApp();
    public native void nativePause();
    public native void nativeResume();
    public native void nativePurchaseEnded();
    public native void nativePurchaseSuccessful();
    public native void nativeAssetMain(AssetManager am);
    public native void nativeAcc(float x, float y, float z);
    public native void nativeIsUnlocked(int i);
    public native void nativeObbAvailable(int i);
    public native void nativeInternetConnection(int s);
    public native void nativeMainMenuRequested();
    public native void nativeProfileName(String s);
    public native void nativeGetProductID(String s);
    public native String[] nativeNarrativeMsgGetColors();
    public native MessageData nativeNarrativeMsgNextNodes(int nodeId);
    public native void nativeNarrativeMsgRewind(int nodeId);
    public native void nativeNarrativeMsgSetAnswer(int nodeId, int lang);
    public native void nativeNarrativeMsgFastModeOnOff();
    public native void restoreLockedResources();

    /**
     * Builds the product id from the app identifier each call and also pushes it to native.
     * Example: identifier "x.y" gives "x.y.ceunlock".
     */
    public String getProductID() {
        String pid =  bfgUtils.getAppIdentifier() + ".ceunlock";
        nativeGetProductID(pid);
        return pid;
    }

    /**
     * Reachability status 0 sends 0 and returns false; a positive status sends 1 and returns true.
     * A negative status sends 0 but returns the previous hasInternetKey.
     */
    public boolean hasInternet() {
        int status = bfgReachability.reachabilityForInternetConnection().currentReachabilityStatus();
        int internet = 0;
        if (status == 0) {
            hasInternetKey = false;
            internet = 0;
        } else if (status > 0) {
            hasInternetKey = true;
            internet = 1;
        }
        nativeInternetConnection(internet);
        return hasInternetKey;
    }

    /**
     * Unregisters this listener from every sensor it was registered for.
     */
    public void stopAcc(){
        sensorManager.unregisterListener(this);
    }

    /**
     * Static entry points that forward to _Instance, so an activity must exist before they are
     * called.
     */
    public static void startAccStatic(){
        _Instance.accInit();
    }

    public static void stopAccStatic(){
        _Instance.stopAcc();
    }

    public void setAnswer(int nodeId, int lang) {
        nativeNarrativeMsgSetAnswer(nodeId, lang);
    }

    /**
     * The path argument is ignored; only the node id reaches native.
     */
    public void wearRewindNode(String path, int nodeId) {
        nativeNarrativeMsgRewind(nodeId);
    }

    /**
     * Runs on a new thread because await() blocks until the send completes. SerializationUtils
     * needs the returned MessageData graph to be Serializable.
     */
    public void wearSendData(final String path, final int nodeId) {
        new Thread(new Runnable() {
            public void run() {
                byte[] bytes = SerializationUtils.serialize(nativeNarrativeMsgNextNodes(nodeId));
                Wearable.MessageApi.sendMessage(mApiClient, path, MESSAGE_DATA, bytes).await();

            }
        }).start();
    }

    /**
     * Same pattern as wearSendData, sending the native colour array under MESSAGE_COLORS.
     */
    public void wearSendColors(final String path) {
        new Thread(new Runnable() {
            public void run() {
                byte[] colorsObj = SerializationUtils.serialize(nativeNarrativeMsgGetColors());
                Wearable.MessageApi.sendMessage(mApiClient, path, MESSAGE_COLORS, colorsObj).await();
            }
        }).start();
    }

    /**
     * splashRestarted is set before finish() so the onDestroy that follows keeps the process alive
     * for the new splash screen.
     */
    public void restartApp() {
        Intent i = new Intent(MainActivity.this, SplashActivity.class);
        startActivity(i);
        splashRestarted = true;
        finish();
    }

    /**
     * Schedules the splash activity through AlarmManager 1 ms ahead, then exits the process. The
     * relaunch therefore starts in a new process.
     */
    public void restoreOpenGLContext() {
        Log.d("HoEngine", "restoreOpenGLContext");
        Intent intent = new Intent(this, SplashActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 123456, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis()+1, pendingIntent);
        finish();
        System.exit(0);
    }


    /**
     * Uses plain IMMERSIVE, not sticky; the listener installed in onCreate switches to
     * IMMERSIVE_STICKY when the bars reappear.
     */
    public void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    /**
     * Sets the window's soft-input mode to always hidden; used after the email draft result and
     * after the rating prompt closes.
     */
    public void hideKeyboardDraft() {
        _Instance.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * _Instance is assigned before anything else so static helpers work. When the splash has not
     * run, it starts the splash and calls finish(). finish() does not return early, so the rest of
     * onCreate still runs.
     */
    @Override
    protected void onCreate(Bundle icicle) {

        super.onCreate(icicle);
        this.bundle = icicle;
        GAPlatform.initializeWithActivity(this);
        prevOrientation = getRequestedOrientation();
        _Instance = this;
        if (SplashActivity.SplashStarted == false) {
            Log.e("HoEngine", "SplashStarted: is FALSE");
            Intent i = new Intent(MainActivity.this, SplashActivity.class);
            startActivity(i);
            splashRestarted = true;
            finish();
        }

        // Sensors are registered before init, so accelerometer events can arrive before StoreName
        // is set.
        accInit();
        init();
        initGoogleApiClient();
        // The rate file falls back to "not rated" when readRate returns null.
        rateFilePath = this.getFilesDir() + File.separator + "rate.enc";
        RateFile = wtf.readRate(rateFilePath);
        if (RateFile == null) { RateFile = "not rated"; }
        unlockFilePath = this.getFilesDir() + File.separator+ "config.enc";
        UnlockFile = wtf.ReadFromfile(unlockFilePath);
        // The "nobuy" fallback makes sure isUnlockedJava below gets a non-null string.
        if (UnlockFile == null) { UnlockFile = "nobuy"; }
        isUnlockedJava();
        try {
            PelrorixReporting.sharedInstance().initialize(getBaseContext());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HoEngine", "session not sent");
        }
        // Runs after init, so detectMas is called only after nativeAssetMain has run.
        contextAndroidFix();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the fullscreen flag is cleared, for example when the user swipes
                    // the bars in, the flags are reapplied with IMMERSIVE_STICKY. The repeated
                    // flags only OR the same bits again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        );
                    }
                }
            });

        }
        // Registers Java and NDK crash reporting through Fabric at the end of onCreate.
        Crashlytics crashlyticsKit = new Crashlytics();
        final Fabric fabric = new Fabric.Builder(this).kits(crashlyticsKit, new CrashlyticsNdk()).build();
        Fabric.with(fabric);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Registers at SENSOR_DELAY_GAME; startAccStatic calls this again to resume after
     * stopAccStatic.
     */
    public void  accInit(){
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * For "amazon", billing and product flags are set here directly instead of waiting for the
     * initialize notification; a refused product-info request clears aproductID. Other stores only
     * call startUsingService. Exceptions are printed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        StoreName = bfgPurchase.sharedInstance().getAppstoreName();
        try {
            if (hasInternet() && bfgPurchase.sharedInstance().startUsingService()) {
                if(StoreName.equalsIgnoreCase("amazon")){
                    mBillingAvailable = true;
                    aproductID = true;
                    if (!bfgPurchase.sharedInstance().acquireProductInformation(getProductID())) {
                        aproductID = false;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shuts down reporting, bfgManager, observers, billing and sensors in that order. The process
     * is then killed unless this activity handed over to a new splash screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
            try {
                PelrorixReporting.sharedInstance().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("HoEngine", "onDestroy session");
            }

        bfgManager.activityFinished(this);

        NSNotificationCenter defaultCenter = NSNotificationCenter.defaultCenter();
        if(defaultCenter != null) {
            defaultCenter.removeObserver(this);
        }

        if(mBillingAvailable) {
            bfgPurchase.sharedInstance().cleanupService();
        }
        stopAcc();
        if (!splashRestarted) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Key repeats go to the default handler. A first press goes to native with action code 50, and
     * volume keys change the music stream with the system UI shown. Returning true means the
     * default behaviour, such as Back finishing the activity, never happens for a first press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result;
        if (event.getRepeatCount() > 0 ) {
            result = super.onKeyDown(keyCode, event);
        } else {
            int unichar = event.getUnicodeChar();
            AndroidKey(keyCode, unichar, 50);
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                    break;
            }
            result = true;
        }
        return result;
    }

    /**
     * Key releases are not forwarded to native.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Clearing SplashStarted makes the next onCreate redirect to the splash screen.
     */
    @Override
    public void onLowMemory() {
        SplashActivity.SplashStarted = false;
        Log.d("HoEngine", "The Game is going to be killed soon and Splash started is set to false now");
    }

    /**
     * ActivityWillBeShown is cleared first, so both checks below always pass. The view is hidden
     * and native is paused unless it already was. Billing is stopped when available. All
     * exceptions are swallowed.
     */
    @Override
    protected void onPause() {
    super.onPause();
        ActivityWillBeShown = false;
      try {
          try {
              PelrorixReporting.sharedInstance().stop();
          } catch (Exception e) {}
        if(ActivityWillBeShown == false){
            mGLView.setVisibility(View.INVISIBLE);
        }
          if(mBillingAvailable)
              bfgPurchase.sharedInstance().stopUsingService();

          if (gamePaused == false && ActivityWillBeShown == false) {
              nativePause();
              gamePaused = true;
          }

      } catch (Exception e) {}
    }

    /**
     * Cancels notifications, reapplies immersive mode and marks the activity as shown. A lost GL
     * context makes restoreOpenGLContext end the process, so nothing after it runs in this
     * process.
     */
    @Override
    protected void onResume() {
        super.onResume();

        EUtils.CancelNotifications();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hideSystemUI();
        }

        ActivityWillBeShown = true;
        if (MainActivity.contextLost) {
            restoreOpenGLContext();
            MainActivity.contextLost = false;
        }

        try {

            PelrorixReporting.sharedInstance().start();

            // Keep-screen-on and detectLock run only when the view had been hidden; making it
            // visible again below is then harmless.
            if (mGLView.getVisibility() == View.GONE || mGLView.getVisibility() == View.INVISIBLE) {
                mGLView.setVisibility(View.VISIBLE);
                mGLView.setKeepScreenOn(true);
                detectLock();
            }

            mGLView.setVisibility(View.VISIBLE);
            mGLView.bringToFront();



            // Resumes native only if a pause path paused it, so resume never runs twice.
            if (gamePaused) {
                nativeResume();
                gamePaused = false;
            }

            hasInternet();
            // Sensor portrait lets the screen flip between portrait and reverse portrait and
            // replaces any lock from lockScreenOrientation. runOnce stays set until
            // unlockScreenOrientation runs.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            if(mBillingAvailable){
                bfgPurchase.sharedInstance().resumeUsingService();
            }
        } catch (Exception e) {
            Log.d("HoEngine", "onResume JAVA");
        }
    }

    /**
     * Requests sensor portrait again after every configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    final String blockCharacterSet = "()_|':><`<>\ufffd\ufffd\ufffd\ufffd=;\ufffd[]";

    /**
     * On focus loss the engine pauses unless ActivityWillBeShown was set. The flag is then
     * cleared, so it covers only one focus loss. Example: unlock() sets it, the purchase UI takes
     * focus, and the game keeps running. Focus gain resumes the engine if it was paused.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && (mGLView.getVisibility() == View.GONE)) {
            mGLView.setVisibility(View.VISIBLE);
        }

        if (! hasFocus) {
            hasFocusView = false;
            if (gamePaused == false && ActivityWillBeShown == false) {
                nativePause();
                gamePaused = true;
            }
          ActivityWillBeShown = false;
        } else {
                hasFocusView = true;
               if (gamePaused) {
                nativeResume();

                gamePaused = false;
            }
        }
    }

    /**
     * connect() is asynchronous and returns at once; the second connect runs only if the client is
     * neither connected nor connecting.
     */
    private void initGoogleApiClient() {
        mApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();

        mApiClient.connect();

        if (mApiClient != null && !mApiClient.isConnected() && !mApiClient.isConnecting()) {
            mApiClient.connect();
        }
    }

    /**
     * Rotation 90 passes raw values and 270 negates them, for every store. Portrait rotations are
     * remapped only on "google": x and y swap and all three are scaled by 0.35. Example: values
     * (2, 4, 9.8) at rotation 0 give (1.4, -0.7, 3.43), and at 180 give (-1.4, 0.7, -3.43).
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            Display display = _Instance.getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();

            if (rotation == Surface.ROTATION_90) {
                nativeAcc(event.values[0], event.values[1], event.values[2]);
            } else if(rotation == Surface.ROTATION_270){
                nativeAcc(-event.values[0], -event.values[1], -event.values[2]);
            }

            // Portrait rotations are only remapped on the Google store build
            if(_Instance.StoreName.equalsIgnoreCase("google")){

                if(rotation == Surface.ROTATION_180){
                    nativeAcc(event.values[1] * 0.35f * -1, -event.values[0] * 0.35f * -1, event.values[2] * 0.35f * -1);
                }else if(rotation == Surface.ROTATION_0){
                    nativeAcc(event.values[1] * 0.35f, -event.values[0] * 0.35f, event.values[2] * 0.35f);
                }
            }
        }
    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }



}
