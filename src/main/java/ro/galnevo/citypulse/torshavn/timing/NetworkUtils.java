/*
 * Stateless static helpers. One checks the device's active network through the application
 * context, and one hashes text to a hex MD5 string. One re-decodes feed text that was read with
 * the wrong charset, and one maps a people count to a localized crowding label. The checked
 * exceptions of the charset and digest calls are rethrown as IllegalStateException, so callers
 * never handle them.
 */
package ro.galnevo.citypulse.torshavn.timing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ro.galnevo.citypulse.torshavn.CityPulseApplication;
import ro.galnevo.citypulse.torshavn.R;

/**
 * Network state, call ids and text helpers shared by the sync and the screens.
 */
public final class NetworkUtils {

    /**
     * Crowding thresholds: fewer people than LOW_CROWDING read as low, fewer than HIGH_CROWDING
     * as medium, the rest as high.
     */
    private static final int LOW_CROWDING = 20;
    private static final int HIGH_CROWDING = 45;

    private NetworkUtils() {
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) CityPulseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no network at all, which reads as disconnected.
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The hex MD5 digest of the text, 32 characters.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 reads the 16 bytes as an unsigned number, and %032x pads with leading
            // zeros, so a digest that starts with a zero byte still yields 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these branches are not expected
            // to run.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The feeds send UTF-8 without naming a charset, so their text arrives read as Latin-1: this
     * turns it back. Null gives null.
     */
    public static String latin1ToUtf8(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Latin-1 maps each char up to U+00FF to a single byte, so getBytes recovers the bytes
            // that were received, and UTF-8 then decodes them. For example, "Ã¸" becomes "ø".
            // Chars above U+00FF become '?'.
            return new String(text.getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getCrowdingLabel(int peopleCount) {
        int label;
        // Example: 19 reads as low, 20 and 44 as medium, and 45 as high; negative counts read as
        // low.
        if (peopleCount < LOW_CROWDING) {
            label = R.string.crowding_low;
        } else if (peopleCount < HIGH_CROWDING) {
            label = R.string.crowding_medium;
        } else {
            label = R.string.crowding_high;
        }
        return CityPulseApplication.getAppContext().getString(label);
    }
}
