/*
 * Gate screen that leads the user to turn on location before the main screen opens. The action
 * button checks the fine location permission (request code 3) and then asks Play services whether
 * the location settings fit the app's location request. If they don't, it shows the resolution
 * dialog (code 2) or the location settings screen (code 4). Denied or unresolved steps fall back
 * to checkDevicesAndProceed. On resume and on each provider change, the screen leaves as soon as
 * location is enabled.
 */
package com.pelrora.mfamily.ui.fragments.location;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;

import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.DeviceRepository;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.ui.dialogs.DialogBuilder;
import com.pelrora.mfamily.ui.dialogs.Dialogs;
import com.pelrora.mfamily.ui.main.MainActivity;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.location.GoogleLocationProvider;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Completable;
import rx.schedulers.Schedulers;

public class LocationEnableActivity extends AppCompatActivity {
    static final String TAG = "LocationEnableActivity";

    static {
        // Runs once when the class loads and applies to the whole process, letting vector
        // drawables be used from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The flags let callers outside an activity start this screen and clear any activities above
     * an existing instance. The given extras are later passed on to the main screen by goToMain.
     */
    public static Intent createIntent(Context context, Bundle extras) {
        Intent intent = new Intent(context, LocationEnableActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    private Dialog progressDialog;
    private GoogleApiClient apiClient;
    /**
     * Active only between onResume and onPause. Each location provider change re-runs the enabled
     * check, so the screen leaves as soon as location turns on.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.d(TAG, "Location settings change received");
            checkLocationEnabled();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_enable);
        AppUtils.setStatusBarColor(this, R.color.status_bar);

        // Auto-manage ties the client's connection to this activity's lifecycle; a failed
        // connection is only logged.
        apiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, ConnectionFailedListener.INSTANCE)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();

        View btnSetDevice = findViewById(R.id.btn_empty_action);
        btnSetDevice.setOnClickListener(new PermissionButtonListener(this));

        View btnSkip = findViewById(R.id.btn_later);
        btnSkip.setOnClickListener(new SkipButtonListener(this));
    }

    static void logConnectionFailure() {
        Log.e(TAG, "onConnectionFailed");
    }

    /**
     * The flag goes into this activity's own intent because goToMain copies that intent's extras
     * into the main screen's intent.
     */
    void onSkipClicked() {
        getIntent().putExtra("ENABLE_LOCATION_SKIPPED", true);
        goToMain();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from a settings screen with location now on goes
        // straight to the main screen.
        checkLocationEnabled();

        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Paired with the unregister in onPause. Unregistering a receiver that is not registered
        // throws, so the two calls must stay matched.
        registerReceiver(locationReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(locationReceiver);
        super.onPause();
    }

    void checkLocationEnabled() {
        if(ControllersProvider.getInstance().getLocationController().isLocationEnabled()){
            goToMain();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 3 is the fine location request made in checkPermissionAndRequest. An empty result,
        // as from an interrupted request, counts as a denial.
        if (requestCode == 3) {
            if (grantResults.length == 0 ||
                    grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // After a denial, no rationale means the system will not ask again, so the dialog
                // sends the user to the app settings (code 5). Otherwise the device check decides.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                                                 Manifest.permission.ACCESS_FINE_LOCATION)) {
                            new DialogBuilder(this)
                                    .setTitle(R.string.location_enable_alert_title)
                                    .setContentColorBlack()
                                    .setContent(getString(R.string.location_enable_alert_content))
                                    .setTitleColor()
                                    .setButtonColor(R.color.primary)
                                    .setPositiveText(R.string.settings)
                                    .setPositiveListener(new SettingsButtonListener(this))
                                    .build().show();
                } else {
                    checkDevicesAndProceed();
                }
            } else {
                requestLocationSettings();
            }
        }
    }

    private void requestLocationSettings() {
        // The progress dialog stays up through the settings check and, on the resolution path,
        // until onActivityResult handles code 2.
        showProgress();
        LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(GoogleLocationProvider.createLocationRequest())
                .setAlwaysShow(true)
                .build();
        LocationServices.SettingsApi.checkLocationSettings(apiClient, locationSettingsRequest)
                .setResultCallback(result -> {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            hideProgress();
                            goToMain();
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, show the user a dialog to
                            // upgrade location settings
                            try {
                                // Show the dialog; the result comes back in onActivityResult().
                                startIntentSenderForResult(status.getResolution().getIntentSender(),
                                                           2, null, 0, 0, 0, null);
                            } catch (Exception e) {
                                // If the resolution intent cannot be started, the plain location
                                // settings screen (code 4) is opened when some activity handles
                                // it; otherwise the device check runs.
                                Log.i(TAG, "PendingIntent unable to execute request.");
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivityForResult(intent, 4);
                                } else {
                                    checkDevicesAndProceed();
                                }
                                hideProgress();
                            }
                            break;
                        // Any other status goes to the device check.
                        default:
                            checkDevicesAndProceed();
                            hideProgress();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            hideProgress();
            if (resultCode == Activity.RESULT_OK) {
                goToMain();
            } else {
                checkDevicesAndProceed();
            }
        } else if (requestCode == 4
                || requestCode == 5) {
            // Codes 4 and 5 come back from settings screens, so the result code is ignored and the
            // location state is read again.
            if(ControllersProvider.getInstance().getLocationController().isLocationEnabled()){
                goToMain();
            } else {
                checkDevicesAndProceed();
            }
        }
    }

    /**
     * Calling finish afterwards removes this screen, so back navigation does not return to it. Any
     * extras, including the skip flag, go with the intent.
     */
    private void goToMain() {
        Intent mainIntent = new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mainIntent.putExtras(extras);
        }
        startActivity(mainIntent);
        finish();
    }

    /**
     * Devices load on the io scheduler, and the emptiness result is handled on the main thread. A
     * non-empty list opens the main screen. An empty list keeps the user here and shows the error
     * message after 500 ms, moved back to the main thread.
     */
    private void checkDevicesAndProceed() {
        DeviceRepository.getInstance().getDevices()
                .map((rx.functions.Func1<List<DeviceItem>, Boolean>) List::isEmpty)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((rx.functions.Action1<Boolean>) noDevices -> {
                    if (noDevices) {
                        Completable.complete()
                                .delay(500, TimeUnit.MILLISECONDS, Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ErrorToastAction(this));
                    } else {
                        goToMain();
                    }
                });
    }

    private void showProgress() {
        // The old dialog is dismissed first, so a repeated call never leaves an earlier dialog on
        // screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = Dialogs.createProgressDialog(this);
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Entry point of the action button. It asks for fine location with code 3 when the permission
     * is not yet granted; otherwise it goes straight to the settings check.
     */
    void checkPermissionAndRequest() {
        if (ContextCompat.checkSelfPermission(this,
                                                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                                           new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                           3);
        } else {
            requestLocationSettings();
        }
    }
}
