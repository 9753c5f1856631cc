// Stand-in for the SVG loader the code names (a GlideToVectorYou-style helper, not served): Glide
// with an SVG decoder from androidsvg (com.caverock:androidsvg-aar), with only the calls the app makes.
package svgloader;

import android.app.Activity;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds Glide requests that parse an input stream with androidsvg and render the SVG to a
 * PictureDrawable. The decoder and transcoder are registered whenever the Glide instance differs
 * from the last one registered, so with must come before getRequestBuilder or load.
 */
public class SvgLoader {

    private static Glide registeredIn;
    private Activity activity;

    public static SvgLoader getInstance() {
        return new SvgLoader();
    }

    public SvgLoader with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RequestBuilder<PictureDrawable> getRequestBuilder() {
        Glide glide = Glide.get(activity);
        synchronized (SvgLoader.class) {
            if (registeredIn != glide) {
                glide.getRegistry()
                        .register(SVG.class, PictureDrawable.class,
                                (resource, options) -> new SimpleResource<>(new PictureDrawable(resource.get().renderToPicture())))
                        .append(InputStream.class, SVG.class, new ResourceDecoder<InputStream, SVG>() {
                            @Override
                            public boolean handles(@NonNull InputStream source, @NonNull Options options) {
                                return true;
                            }

                            @Override
                            public Resource<SVG> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
                                try {
                                    return new SimpleResource<>(SVG.getFromInputStream(source));
                                } catch (SVGParseException e) {
                                    throw new IOException("Cannot load SVG", e);
                                }
                            }
                        });
                registeredIn = glide;
            }
        }
        return Glide.with(activity).as(PictureDrawable.class);
    }

    public void load(Uri uri, ImageView imageView) {
        // A PictureDrawable draws only in software.
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        getRequestBuilder().load(uri).into(imageView);
    }
}
