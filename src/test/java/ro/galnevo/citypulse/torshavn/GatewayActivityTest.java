/*
 * Checks the start-up decision of GatewayActivity under Robolectric. With a package under the Play
 * services name installed in the shadow package manager, the gateway starts MainActivity on the
 * default configuration or MainActivityTablets on a 1024 by 768 landscape one, and then finishes.
 * With no active network it shows a toast. Without the package it shows a dialog, starts nothing
 * and stays open.
 */
package ro.galnevo.citypulse.torshavn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the start screen opens the layout's main activity when Play services are there. */
@RunWith(RobolectricTestRunner.class)
public class GatewayActivityTest {

    /**
     * Registering a PackageInfo under the Play services package name is what the gateway takes as
     * Play services being present. The test that skips this call gets the missing-services path.
     */
    private static void installPlayServices() {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
    }

    /**
     * Returns the next intent the gateway asked to start, or null if it started none. The last
     * test relies on that null.
     */
    private static Intent openedBy(Activity gateway) {
        return shadowOf(gateway).getNextStartedActivity();
    }

    @Test
    public void phoneOpensMainActivity() {
        installPlayServices();
        Activity gateway = Robolectric.setupActivity(GatewayActivity.class);
        assertEquals(MainActivity.class.getName(), openedBy(gateway).getComponent().getClassName());
        // After handing over to MainActivity, the gateway finishes itself.
        assertTrue(gateway.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land")
    public void tabletOpensMainActivityTablets() {
        installPlayServices();
        Activity gateway = Robolectric.setupActivity(GatewayActivity.class);
        assertEquals(MainActivityTablets.class.getName(), openedBy(gateway).getComponent().getClassName());
    }

    @Test
    public void offlineStartSaysSo() {
        installPlayServices();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection. Play services are
        // installed first, so the missing-services dialog does not preempt the offline check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.setupActivity(GatewayActivity.class);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingServicesShowTheErrorDialogAndStay() {
        // installPlayServices is left out here, so the package manager has no Play services
        // package.
        Activity gateway = Robolectric.setupActivity(GatewayActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(null, openedBy(gateway));
        assertFalse(gateway.isFinishing());
    }
}
