/*
 * Shows a grid of the files in a folder named by the launching intent: PNGs only in "edit" mode,
 * or PDFs and PNGs in "gallery" mode. The static starters create the folder and pass the "type"
 * and "folderName" extras, which onCreate reads. Each onResume reloads the list off the main
 * thread through initialize. Below Android 10 that reload first needs a storage permission check
 * in gallery mode. A tap opens the editor, the image viewer or the PDF viewer, and a delete
 * removes the file from disk and reloads the whole list.
 */
package com.solbelio.businesscard.ui.view.Image;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.FileVO;
import com.solbelio.businesscard.ui.view.EditorActivity;
import com.solbelio.businesscard.ui.view.common.PDFViewActivity;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.LocaleHelper;
import com.solbelio.businesscard.util.PreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import pub.devrel.easypermissions.EasyPermissions;

public class ImageListActivity extends AppCompatActivity implements ImageListAdapter.ImageListClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code shared by the permission request in onResume and the check in
     * onPermissionsGranted; only a grant with this code triggers a reload.
     */
    private static final int RC_STORAGE_DATA_URI = 100;

    ProgressBar progressBar;
    RecyclerView recyclerView;
    Disposable fetchSubscription;

    /**
     * Either "edit" or "gallery", taken from the intent. onCreate, getFilesList and onClick call
     * equalsIgnoreCase on it, so the launching intent must supply it.
     */
    String type;
    String folderName;
    /**
     * Same list object the adapter is built with, so the positions onClick receives index into it
     * directly.
     */
    private List<FileVO> files;

    /**
     * Passes type through to AppUtil with the extension filter for the mode. A null result, an
     * empty result and a thrown exception all end in a new empty list, so the caller never
     * receives null.
     */
    private List<FileVO> getFilesList(Context context) {
        try {
            List<FileVO> fileVOS = AppUtil.getListOfFilesFromFolder(context, folderName, type.equalsIgnoreCase("edit") ? new String[]{"png"} : new String[]{"pdf", "png"}, type);
            if (fileVOS != null && !fileVOS.isEmpty()) {
                return fileVOS;
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        return new ArrayList<>();
    }

    private void initialize() {
        try {
            AppUtil.showProgressBar(progressBar);
            // defer runs getFilesList at subscription time on the io scheduler; Single.just alone
            // would read the disk right here on the main thread. Results come back on the main
            // thread because they touch views. The field keeps only the most recent subscription,
            // which is the one onDestroy disposes.
            fetchSubscription = Single.defer(() -> Single.just(this.getFilesList(this)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        try {
                            AppUtil.hideProgressBar(progressBar);
                            files = data;
                            ConstraintLayout constraintLayout = findViewById(R.id.noItems);
                            ImageButton imageButton = findViewById(R.id.noListAdd);
                            // A non-empty list gets a fresh adapter and a 3-column grid on every
                            // load. An empty list hides the grid and shows the empty panel, whose
                            // add button opens the editor with an empty name.
                            if (files != null && files.size() > 0) {
                                constraintLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                ImageListAdapter adapter = new ImageListAdapter(files, this, this, type);
                                recyclerView.setLayoutManager(new GridLayoutManager(ImageListActivity.this, 3));
                                recyclerView.setAdapter(adapter);
                            } else {
                                constraintLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                imageButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        EditorActivity.openEdit(ImageListActivity.this, "");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            AppUtil.logException(e);
                        }
                    }, error -> {
                        AppUtil.hideProgressBar(progressBar);
                        AppUtil.logException(error);
                    });
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Uses app-private storage (filesDir/edit/image), so edit mode never needs a storage
     * permission in onResume.
     */
    public static void startImageEditGallery(Context context) {
        Intent intent = new Intent(context, ImageListActivity.class);
        intent.putExtra("type", "edit");
        File file = FileUtils.getFile(context.getFilesDir(), "edit", "image");
        FileUtils.getFile(file.getAbsolutePath()).mkdirs();
        intent.putExtra("folderName", file.getAbsolutePath());
        context.startActivity(intent);
    }

    /**
     * On Android 10 and above the gallery lives in app-private filesDir/download_preview. Older
     * versions use "<app_name>/download" under the external storage root, which is why onResume
     * asks for storage permissions only below Android 10.
     */
    public static void startImageGallery(Context context) {
        Intent intent = new Intent(context, ImageListActivity.class);
        intent.putExtra("type", "gallery");
        String path = Environment.getExternalStorageDirectory().toString() + "/" + context.getString(R.string.app_name) + "/download";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = FileUtils.getFile(context.getFilesDir(), "download_preview");
            file.mkdirs();
            intent.putExtra("folderName", file.getAbsolutePath());
        } else {
            FileUtils.getFile(path).mkdirs();
            intent.putExtra("folderName", path);
        }
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so resources resolve in the locale chosen through LocaleHelper.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onClick(int position, FileVO fileVO) {
        // In edit mode a tap reopens the editor on this file and its edit file path.
        if (this.type.equalsIgnoreCase("edit")) {
            EditorActivity.openEdit(this, fileVO.getFileName(), fileVO.getEditFilePath());
        } else {
            if (!fileVO.getFileName().endsWith(".pdf")) {
                // The viewer lists PNGs only, so the grid position is shifted down by the PDFs
                // before it. Example: grid [a.pdf, b.png, c.pdf, d.png]; tapping d (position 3)
                // counts 2 PDFs and opens viewer index 1, which is d in [b.png, d.png]. This holds
                // only while both listings come back in the same order.
                int pdfCount = 0;
                try {
                    for (int i = 0; i < position; i++) {
                        if (files.get(i).getFileName().endsWith(".pdf")) {
                            pdfCount++;
                        }
                    }
                } catch (Exception e) {
                    AppUtil.logException(e);
                }
                ImageViewerActivity.startImageViewer(this, position - pdfCount, folderName);
            } else {
                PDFViewActivity.openPDFViewActivity(this, fileVO.getAbsolutePath());
            }
        }
    }

    @Override
    public void onEdit(int position, FileVO fileVO) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        recyclerView = findViewById(R.id.imageListRecycler);
        // onResume runs after onCreate, so initialize always sees these extras.
        type = getIntent().getStringExtra("type");
        folderName = getIntent().getStringExtra("folderName");
        progressBar = findViewById(R.id.progressBar);

        PreferenceManager preferenceManager = new PreferenceManager(ImageListActivity.this);
        if (type.equalsIgnoreCase("gallery")) {
            // The banner shows in gallery mode only while the stored value is 1. Closing it stores
            // 0, so it stays hidden on later visits.
            if (preferenceManager.showDownloadWarning() == 1) {
                findViewById(R.id.downloadWarning).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.downloadWarningText)).setText(String.format(getString(R.string.download_warning_text_alternative), getString(R.string.app_name), "Pictures->" + getString(R.string.app_name)));
                findViewById(R.id.downloadWarningClose).setOnClickListener(view -> {
                    preferenceManager.setDownloadWarning(0);
                    findViewById(R.id.downloadWarning).setVisibility(View.GONE);
                });
            } else {
                findViewById(R.id.downloadWarning).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.downloadWarning).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_imagelist, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public void onDelete(int position, FileVO fileVO) {
        try {
            File file = FileUtils.getFile(fileVO.getAbsolutePath());
            if (StringUtils.isNotEmpty(fileVO.getEditFileAbsolutePath())) {
                File editFile = FileUtils.getFile(fileVO.getEditFileAbsolutePath());
                editFile.delete();
            }
            file.delete();
            initialize();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops a fetch still in flight from touching the views of a destroyed activity.
        AppUtil.disposeSubscription(fetchSubscription);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_folder) {
            // folderName is a plain filesystem path parsed as a Uri and offered with a wildcard
            // type. Nothing happens when no installed app can handle it, and every menu item is
            // reported as handled.
            Uri uri = Uri.parse(folderName);
            Intent folder = new Intent(Intent.ACTION_VIEW);
            folder.setDataAndType(uri, "*/*");
            if (folder.resolveActivityInfo(getPackageManager(), 0) != null) {
                startActivity(folder);
            }
        }

        return true;
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // onPermissionsDenied does nothing, so a denial leaves the list unloaded until the next
        // onResume.
        if (requestCode == RC_STORAGE_DATA_URI) {
            initialize();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after the viewer deletes a file, so the
        // list is always re-read. Below Android 10, edit mode and already-granted gallery mode
        // load immediately, and the rest ask first. Android 10 and above always load.
        String[] permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (StringUtils.equals(type, "edit") || EasyPermissions.hasPermissions(ImageListActivity.this, permissionArray)) {
                initialize();
            } else {
                EasyPermissions.requestPermissions(this, "Permission required to store the file", RC_STORAGE_DATA_URI, permissionArray);
            }
        } else {
            initialize();
        }
    }
}
