// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper,
// not served). It shows the image and crops the largest centred rectangle of the chosen ratio,
// or the whole image when no ratio is fixed; there is no crop window to drag.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

public class CropImageView extends AppCompatImageView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private OnCropImageCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A failed open or decode is swallowed and leaves the bitmap null with nothing reported, where
     * the library reports load errors to its set-image-URI listener.
     */
    public void setImageUriAsync(Uri uri) {
        Context context = getContext();
        new Thread(() -> {
            Bitmap loaded = null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                loaded = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
            }
            Bitmap result = loaded;
            mainHandler.post(() -> {
                bitmap = result;
                setImageBitmap(result);
            });
        }).start();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        fixedAspectRatio = true;
    }

    public void clearAspectRatio() {
        aspectRatioX = 1;
        aspectRatioY = 1;
        fixedAspectRatio = false;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void getCroppedImageAsync() {
        Bitmap source = bitmap;
        boolean fixed = fixedAspectRatio;
        int ratioX = aspectRatioX;
        int ratioY = aspectRatioY;
        new Thread(() -> {
            Bitmap cropped = null;
            Exception error = null;
            try {
                int width = source.getWidth();
                int height = source.getHeight();
                if (fixed) {
                    if ((long) width * ratioY > (long) height * ratioX) {
                        width = Math.max(1, (int) ((long) height * ratioX / ratioY));
                    } else {
                        height = Math.max(1, (int) ((long) width * ratioY / ratioX));
                    }
                }
                cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                        (source.getHeight() - height) / 2, width, height);
            } catch (Exception e) {
                error = e;
            }
            CropResult result = new CropResult(cropped, error);
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onCropImageComplete(this, result);
                }
            });
        }).start();
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;
        private final Exception error;

        CropResult(Bitmap bitmap, Exception error) {
            this.bitmap = bitmap;
            this.error = error;
        }

        /**
         * Here success also needs a non-null bitmap, whereas the library's CropResult counts any
         * result without an error as successful.
         */
        public boolean isSuccessful() {
            return error == null && bitmap != null;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
