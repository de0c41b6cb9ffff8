package ro.galnevo.citypulse.torshavn.cache;

import android.graphics.Bitmap;
import android.support.v4.f.f;

import com.android.volley.toolbox.p;

/**
 * Maps image URLs to Bitmaps. Each entry is charged its pixel byte count.
 */
public final class BitmapLruCache extends f implements p {

    public BitmapLruCache( int maxSize ) {
        super( maxSize );
    }

    @Override
    public final Bitmap a( String url ) {
        return ( Bitmap ) a( ( Object ) url );
    }

    @Override
    public final void a( String url, Bitmap bitmap ) {
        a( ( Object ) url, ( Object ) bitmap );
    }

    @Override
    protected final int b( Object value ) {
        Bitmap bitmap = ( Bitmap ) value;
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

}
