package svgloader;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * Stand-in for the SVG loader the code names (a GlideToVectorYou-style helper, not served): a thin
 * wrapper over plain Glide, with only the calls the app makes.
 */
public class SvgLoader {

    private Activity activity;

    public static SvgLoader getInstance() {
        return new SvgLoader();
    }

    public SvgLoader with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RequestBuilder<Drawable> getRequestBuilder() {
        return Glide.with(activity).asDrawable();
    }

    public void load(Uri uri, ImageView imageView) {
        getRequestBuilder().load(uri).into(imageView);
    }
}
