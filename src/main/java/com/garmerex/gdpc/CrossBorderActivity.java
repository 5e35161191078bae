/*
 * Shows cross-border information for one country inside a single fragment container. onCreate
 * resolves the country code, first from the "country_code" intent extra and otherwise from
 * getCarrierCountryCode, stores it in mCountryCode, and reports a notification open to analytics.
 * It then adds CrossBorderInfoFragment under a fixed tag, and that fragment can read the code back
 * through getCountryCode. The activity also acts as the simple-dialog listener: a positive answer
 * opens the store page of the Google text-to-speech package.
 */
package com.garmerex.gdpc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.garmerex.gdpc.fragment.CrossBorderInfoFragment;
import com.garmerex.gdpc.fragment.SimpleDialogFragment;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.tkm.crf.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class CrossBorderActivity extends AppCompatActivity implements SimpleDialogFragment.ISimpleDialog {

    private static final String TAG = CrossBorderActivity.class.getSimpleName();

    private String mCountryCode;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder);

        this.mCountryCode = this.getIntent().getStringExtra("country_code");

        // Attempt to get the user's country code
        if (this.mCountryCode == null) {
            // Without a "country_code" extra, the carrier's network country is used instead;
            // with none (null, or empty when there is no network) the activity finishes.
            this.mCountryCode = getCarrierCountryCode();
            if (this.mCountryCode == null || this.mCountryCode.isEmpty()) {
                Log.e(TAG, "Unable to get country code. Finishing.");
                finish();
            }
        }

        try {
            // A missing extra reads as false, and any exception here is only printed, so an
            // analytics failure cannot stop the screen from opening.
            boolean fromNotification = getIntent().getBooleanExtra("from_notification", false);
                if (fromNotification) {
                    AnalyticsHelper.sendEvent("Cross Border", "Opened Notification", mCountryCode);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Set cross border page information
        if( getSupportFragmentManager().findFragmentByTag("crossBorderFragmentTag") == null ) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_holder, new CrossBorderInfoFragment(), "crossBorderFragmentTag")
                    .commit();
        }
    }

    protected String getCarrierCountryCode() {
        // A missing telephony service, or any SIM state other than READY or UNKNOWN, yields null.
        // The network ISO code is lowercased, so a network reporting "GB" gives "gb".
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager != null) {
            int simState = telephonyManager.getSimState();
            if (simState == TelephonyManager.SIM_STATE_READY || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
                return telephonyManager.getNetworkCountryIso().toLowerCase();
            }
        }

        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home/up arrow closes this screen and reports the item as handled.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the country code
     */
    public String getCountryCode() {
        return mCountryCode;
    }

    @Override
    public void onPositiveSimpleDialogCallback(int id) {
        // Builds a market: URI for the package com.google.android.tts, which a store app handles.
        // The dialog id is ignored, so any positive dialog answer leads here.
        Intent downloadVoiceData = new Intent();
        downloadVoiceData.setAction(Intent.ACTION_VIEW);
        downloadVoiceData.setData(Uri.parse("market://details?id=com.google.android.tts"));
        startActivity(downloadVoiceData);
    }

    @Override
    public void onNegativeSimpleDialogCallback(int id) {
         //nothing at the moment
    }
}
