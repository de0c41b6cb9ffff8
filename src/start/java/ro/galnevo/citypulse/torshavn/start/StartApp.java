package ro.galnevo.citypulse.torshavn.start;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import ro.galnevo.citypulse.torshavn.GatewayActivity;
import ro.galnevo.citypulse.torshavn.MainActivity;
import ro.galnevo.citypulse.torshavn.MainActivityTablets;
import ro.galnevo.citypulse.torshavn.R;
import ro.galnevo.citypulse.torshavn.provider.BusesContract;
import ro.galnevo.citypulse.torshavn.provider.StationsContract;

/**
 * Starts the app as Android does: CityPulseApplication, then the launcher GatewayActivity with Play
 * services installed, then the activity it opens, once as a phone and once as a tablet; each screen
 * is saved under target/screens/. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private AndroidHost host;

    @Before
    public void startHost() throws Exception {
        host = new AndroidHost();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    private void save(Activity activity, String name) throws Exception {
        File file = new File("target/screens/" + name + ".png");
        AndroidHost.screenshot(activity, file);
        System.out.println("saved " + file);
    }

    /**
     * Runs the app until its first data is stored and the user's place is known, then until the
     * banner shows an ad, which rotates in every 5 s.
     */
    private void open(Activity main) {
        host.runUntil(() -> host.count(BusesContract.BUSES_URI) > 0 && host.count(StationsContract.STATIONS_URI) > 0);
        host.locate(62.0120, -6.7735);
        final ImageView ad = (ImageView) main.findViewById(R.id.ad_view);
        host.runUntil(() -> ad.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ad.getDrawable()).getBitmap() != null);
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-port-xhdpi")
    public void phone() throws Exception {
        Activity gateway = Robolectric.setupActivity(GatewayActivity.class);
        MainActivity main = host.follow(gateway, MainActivity.class);
        open(main);
        save(main, "phone");
        main.findViewById(R.id.menu_btn).performClick();
        host.run(1000);
        save(main, "phone-drawer");
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp-land-mdpi")
    public void tablet() throws Exception {
        Activity gateway = Robolectric.setupActivity(GatewayActivity.class);
        MainActivityTablets main = host.follow(gateway, MainActivityTablets.class);
        open(main);
        save(main, "tablet");
    }
}
