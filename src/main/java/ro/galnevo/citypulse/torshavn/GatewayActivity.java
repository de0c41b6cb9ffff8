/*
 * Launch screen that sends the user to the right main activity. onCreate only warns with a toast
 * when there is no network. The choice is made in onResume, each time the activity resumes. If
 * Google Play services are available, it starts MainActivityTablets when the isTablet resource is
 * true and MainActivity otherwise, then finishes so Back cannot return here. Otherwise it shows
 * the Play services error dialog when the error can be fixed by the user and a dialog is returned,
 * and a short toast in every other case.
 */
package ro.galnevo.citypulse.torshavn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import ro.galnevo.citypulse.torshavn.timing.NetworkUtils;

public class GatewayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!NetworkUtils.isNetworkConnected()) {
            Toast.makeText(CityPulseApplication.getAppContext(), R.string.URLConnectionFinishedAlertMessage, Toast
                    .LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        int checkresult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        switch (checkresult) {
            case ConnectionResult.SUCCESS:
                if (getResources().getBoolean(R.bool.isTablet)) {
                    startActivity(new Intent(GatewayActivity.this, MainActivityTablets.class));
                    this.finish();
                } else {
                    startActivity(new Intent(GatewayActivity.this, MainActivity.class));
                    this.finish();
                }
                break;
            default:
                if (GooglePlayServicesUtil.isUserRecoverableError(checkresult)) {
                    Dialog error = GooglePlayServicesUtil.getErrorDialog(checkresult, this, 0);
                    if (error != null) {
                        error.show();
                        // This break skips the toast, so the toast appears only when no dialog
                        // could be shown.
                        break;
                    }
                }
                Toast.makeText(this, "Connect Connect to Maps", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
