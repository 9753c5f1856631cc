/*
 * Shows the png files of a folder full screen in a swipeable pager, starting at the index given to
 * startImageViewer, and offers share, print and delete from the toolbar. onCreate re-reads the
 * folder through AppUtil with a png-only filter, so the starting index must count pngs only, as
 * the image list computes it. Share and print both use the current page's image URI, and delete
 * removes the current file and closes the screen. onShareItem is a separate path that writes the
 * displayed bitmap to a png in Downloads and shares a URI built for that file.
 */
package com.galterix.generalappnew.ui.view.Image;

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

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.FileVO;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.LocaleHelper;
import com.galterix.generalappnew.util.LocaleManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ImageViewerActivity extends AppCompatActivity implements ImageViewerAdapter.PageViewerInterface {
    private ViewPager viewPager;
    private ImageViewerAdapter adapter;
    private List<String> fileStringList;
    public MenuItem addFavMenuItem;
    private MenuItem removeFavMenuItem;
    private boolean isFavorites;
    private boolean isOnline;
    private List<FileVO> fileVOList;
    /**
     * Last share file written by getLocalBitmapUri; being static, it is shared by all instances.
     */
    private static File file;
    /**
     * The unwrapped base context from attachBaseContext, used for printing and for the print
     * event.
     */
    private Context primaryBaseActivity;

    /**
     * position is an index into the png-only list; folder is the directory path to re-list.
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

    /**
     * Returns null when the view does not hold a BitmapDrawable or when writing fails. The file
     * name carries the current time in milliseconds, so each share gets a new file; PNG is
     * lossless, so the quality value 90 has no effect.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        Uri bmpUri = null;

        BitmapDrawable drawable = null;
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            drawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bmp = drawable.getBitmap();
            try {
                // writing the bitmap to a file in Downloads
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
                file.getParentFile().mkdirs();

                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.close();

                // The URI is parsed from the string AppUtil builds for the written file.
                bmpUri = Uri.parse(AppUtil.getFileProviderUrl(this, file));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return bmpUri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleManager.setLanguage(this);
        setContentView(R.layout.activity_image_viewer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        viewPager = (ViewPager) findViewById(R.id.imageViewer);
        Intent intent = getIntent();
        // Falls back to the first page when the extra is missing.
        int position = intent.getIntExtra("position", 0);
        // The folder is read once here; files added later are not shown until the activity is
        // created again.
        fileVOList = AppUtil.getListOfFilesFromFolder(ImageViewerActivity.this, intent.getStringExtra("folder"), new String[]{"png"}, "download");
        adapter = new ImageViewerAdapter(this, fileVOList);
        viewPager.setAdapter(adapter);
        // The index is set after setAdapter, since the pager needs its page count to accept it.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void hideFavorites() {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_imageviewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_share) {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            int currentPosition = viewPager.getCurrentItem();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Sends the current page's image URI as png, together with the app name and a store
            // page text; request code 0 comes back to the empty onActivityResult.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileVOList.get(currentPosition).getImageUri());
            shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "  https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.setType("image/png");
            startActivityForResult(shareIntent, 0);
        } else if (id == R.id.menu_print) {
            int currentPosition = viewPager.getCurrentItem();
            FileVO printFileVO = fileVOList.get(currentPosition);
            // PrintHelper is built on the unwrapped base context; printBitmap decodes from the URI
            // and throws FileNotFoundException if it cannot open it, and the finish callback logs
            // a print event.
            PrintHelper photoPrinter = new PrintHelper(primaryBaseActivity);
            // scale mode 1
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            try {
                photoPrinter.printBitmap(printFileVO.getFileName() + " print", printFileVO.getImageUri(), new PrintHelper.OnPrintFinishCallback() {
                    @Override
                    public void onFinish() {
                        AppUtil.trackEvent(primaryBaseActivity, "Print", "Print", "Print from toolbar");
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.menu_delete) {
            try {
                int currentPosition = viewPager.getCurrentItem();
                // Deletes the current page's file and finishes; returning to the list screen, its
                // onResume reloads, so the deletion shows there.
                boolean deleted = FileUtils.getFile(fileVOList.get(currentPosition).getAbsolutePath()).delete();
                finish();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return true;
    }

    /**
     * Shares the bitmap held by the first imgDisplay view found. Nothing happens when no content URI
     * could be made.
     */
    public void onShareItem() {
        // Get access to the image view
        ImageView ivImage = (ImageView) findViewById(R.id.imgDisplay);
        // Get access to the URI for the bitmap
        Uri bmpUri = getLocalBitmapUri(ivImage);
        if (bmpUri != null) {
            // Construct a ShareIntent with link to image
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.setType("image/*");
            // Launch sharing dialog for image
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        }
    }

}
