/*
 * Full-screen pager over the PNG files in the folder passed by startImageViewer, opening at the
 * given index. The toolbar menu shares, prints or deletes whichever page is currently showing.
 * Share and print read the page's FileVO image Uri. Printing and event tracking use the base
 * context captured in attachBaseContext, before locale wrapping. onShareItem and getLocalBitmapUri
 * form a separate share path: they re-encode the displayed bitmap to a PNG in the public Downloads
 * folder and share it through a FileProvider URL.
 */
package com.solbelio.businesscard.ui.view.Image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.print.PrintHelper;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.FileVO;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.LocaleHelper;
import com.solbelio.businesscard.util.LocaleManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ImageViewerActivity extends AppCompatActivity implements ImageViewerAdapter.PageViewerInterface{

    private ViewPager viewPager;
    private ImageViewerAdapter adapter;
    public MenuItem addFavMenuItem;
    private MenuItem removeFavMenuItem;
    private List<String> fileStringList;

    private boolean isOnline;
    private boolean isFavorites;
    private List<FileVO> fileVOList;
    /**
     * Base context exactly as received, before LocaleHelper wraps it.
     */
    private Context primaryBaseActivity;

    /**
     * position indexes the PNG-only list, so callers must first drop the PDFs ahead of it.
     */
    public static void startImageViewer(Context context, int position, String folderName) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("folder", folderName);
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        primaryBaseActivity = base;
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so the layout is inflated after the language is set.
        LocaleManager.setLanguage(this);
        setContentView(R.layout.activity_image_viewer);
        final Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        viewPager = findViewById(R.id.imageViewer);
        Intent intent = getIntent();
        int position = intent.getIntExtra("position", 0);
        // PNG-only listing with type "download". The two-argument adapter constructor casts this
        // activity to PageViewerInterface.
        fileVOList = AppUtil.getListOfFilesFromFolder(ImageViewerActivity.this, intent.getStringExtra("folder"), new String[]{"png"}, "download");
        adapter = new ImageViewerAdapter(ImageViewerActivity.this, fileVOList);
        viewPager.setAdapter(adapter);
        // Set after the adapter so there are pages to move to; ViewPager clamps an out-of-range
        // index to the nearest valid page.
        viewPager.setCurrentItem(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_imageviewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            // Sends the current page's image Uri as the stream, along with the app name and its
            // store listing text. The result is requested, but onActivityResult ignores it.
            int position = viewPager.getCurrentItem();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, fileVOList.get(position).getImageUri());
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "  https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.setType("image/png");
            startActivityForResult(intent, 0);
        } else if (id == R.id.menu_print) {
            int position = viewPager.getCurrentItem();
            FileVO vo = fileVOList.get(position);
            // printBitmap decodes straight from the Uri and throws FileNotFoundException if it
            // cannot be opened. onFinish logs a tracking event with the captured base context.
            PrintHelper printHelper = new PrintHelper(primaryBaseActivity);
            printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            try {
                printHelper.printBitmap(vo.getFileName() + " print", vo.getImageUri(), new PrintHelper.OnPrintFinishCallback() {
                    @Override
                    public void onFinish() {
                        AppUtil.trackEvent(getPrimaryContext(ImageViewerActivity.this), "Print", "Print", "Print from toolbar");
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.menu_delete) {
            // After deleting the current page's file the viewer closes. ImageListActivity's
            // onResume then re-reads the folder, so the grid drops the file.
            try {
                int position = viewPager.getCurrentItem();
                File file = FileUtils.getFile(fileVOList.get(position).getAbsolutePath());
                file.delete();
                finish();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // Every menu item is reported as handled.
        return true;
    }

    /**
     * Shares through a chooser only when a Uri could be produced; otherwise nothing happens.
     */
    public void onShareItem() {
        ImageView imagePreview = findViewById(R.id.imgDisplay);

        Uri bmpUri = getLocalBitmapUri(imagePreview);
        if (bmpUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }

    /**
     * Only a BitmapDrawable can be saved; any other drawable type yields null. The bitmap is
     * written as "share_image_<millis>.png" in public Downloads, where the 90 quality hint has no
     * effect because PNG is lossless. Any IOException also yields null.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        Uri bmpUri = null;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bmp = bmpDrawable.getBitmap();
            try {
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();
                bmpUri = Uri.parse(AppUtil.getFileProviderUrl(this, file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

    /**
     * Required by PageViewerInterface; this screen takes no action on it.
     */
    @Override
    public void hideFavorites() {

    }

    /**
     * Returns the pre-wrap base context captured in attachBaseContext.
     */
    static Context getPrimaryContext(ImageViewerActivity imageViewerActivity) {
        return imageViewerActivity.primaryBaseActivity;

    }

    /**
     * Static, so it holds the last share file written by any instance of this screen.
     */
    private static File file;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
