/*
 * Lists the files of one folder in a three-column grid and sends taps on them to an editor, a PDF
 * viewer or a full-screen image viewer. Callers start it through one of the two static starters,
 * which put a "type" mode and a "folderName" path into the intent. onCreate reads those extras,
 * and onResume loads the list, first asking for storage permissions on releases before Q unless
 * the mode is "edit". Loading runs off the main thread in initialize, and its result replaces the
 * shared files list that onClick later indexes by position. Deleting a file reloads the list, and
 * onDestroy disposes the pending load.
 */
package com.galterix.generalappnew.ui.view.Image;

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
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.apache.commons.lang3.StringUtils;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.FileVO;
import com.galterix.generalappnew.ui.view.EditorActivity;
import com.galterix.generalappnew.ui.view.common.PDFViewActivity;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.LocaleHelper;
import com.galterix.generalappnew.util.PreferenceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ImageListActivity extends AppCompatActivity implements ImageListAdapter.ImageListClickListener, EasyPermissions.PermissionCallbacks {
    ProgressBar progressBar;
    /**
     * Mode from the intent extra; the starters here set "edit" or "gallery", and most checks
     * compare it case-insensitively.
     */
    String type;
    RecyclerView recyclerView;
    /**
     * Last list delivered by initialize; onClick counts PDFs in it by adapter position, so it must
     * match what the adapter shows.
     */
    private List<FileVO> files;
    /**
     * Request code that ties the storage request in onResume to onPermissionsGranted.
     */
    private static final int RC_STORAGE_DATA_URI = 100;
    /**
     * Handle to the latest load; each initialize overwrites it, and onDestroy disposes whichever
     * one is current.
     */
    Disposable fetchSubscription;
    /**
     * Absolute path of the listed folder, also handed to the image viewer and to the folder menu
     * action.
     */
    String folderName;

    /**
     * Asks AppUtil for the folder's files filtered by extension: png only in edit mode, pdf and
     * png otherwise. An exception, a null result or an empty result all give a new empty list, so
     * the caller never gets null.
     */
    private List<FileVO> getFilesList(Context context) {
        try {
            List<FileVO> allFiles;
            String[] type = {"png"};

            if (this.type.equalsIgnoreCase("edit")) {
                type = new String[]{"png"};
            } else {
                type = new String[]{"pdf", "png"};
            }
            allFiles = AppUtil.getListOfFilesFromFolder(context, folderName, type, this.type);

            if (allFiles != null && !allFiles.isEmpty()) {
                return allFiles;
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        return new ArrayList<>();
    }

    private void initialize() {
        try {
            AppUtil.showProgressBar(progressBar);

            // Single.defer delays the disk read until subscription, so it runs on the io
            // scheduler; the result is handled on the main thread, where views may be touched.
            fetchSubscription = Single.defer(() -> Single.just(getFilesList(ImageListActivity.this)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(filesListResponse -> {
                        try {
                            AppUtil.hideProgressBar(progressBar);
                            files = filesListResponse;
                            ViewGroup noItems = findViewById(R.id.noItems);
                            ImageButton noItemsAddButton = findViewById(R.id.noListAdd);
                            // A new adapter and layout manager are built on every load, so a
                            // reload after a delete fully replaces the grid.
                            if (files != null && files.size() > 0) {
                                noItems.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                ImageListAdapter imageListAdapter = new ImageListAdapter(files, ImageListActivity.this, ImageListActivity.this, type);
                                recyclerView.setLayoutManager(new GridLayoutManager(ImageListActivity.this, 3));
                                recyclerView.setAdapter(imageListAdapter);
                            } else {
                                noItems.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                // With no files, the empty-state add button opens the editor with
                                // an empty string argument.
                                noItemsAddButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        EditorActivity.openEdit(ImageListActivity.this, "");
                                    }
                                });
                            }
                        } catch (Exception e) {
                            AppUtil.logException(e);
                        }
                    }, throwable -> {
                        // Errors only hide the spinner and log; the previous files list and views
                        // stay as they were.
                        AppUtil.hideProgressBar(progressBar);
                        AppUtil.logException(throwable);
                    });
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale helper so resources resolve in the chosen
        // language.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only the storage request from onResume triggers a load; a denial loads nothing.
        if (requestCode == RC_STORAGE_DATA_URI) {
            initialize();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.imageListRecycler);
        // type must be present in the intent, since equalsIgnoreCase is called on it directly
        // below and in onClick.
        type = getIntent().getStringExtra("type");
        folderName = getIntent().getStringExtra("folderName");
        progressBar = findViewById(R.id.progressBar);
        PreferenceManager preferenceManager = new PreferenceManager(ImageListActivity.this);
        // The download warning banner is shown only in gallery mode while the preference flag
        // equals 1; closing it stores 0, so it stays hidden on later visits.
        if (type.equalsIgnoreCase("gallery")) {
            if (preferenceManager.showDownloadWarning() == 1) {
                findViewById(R.id.downloadWarning).setVisibility(View.VISIBLE);
                TextView downloadMessage = findViewById(R.id.downloadWarningText);
                // Fills the warning text with the app name and a Pictures->app name location hint.
                downloadMessage.setText(String.format(getString(R.string.download_warning_text_alternative), getString(R.string.app_name), "Pictures->" + getString(R.string.app_name)));
                findViewById(R.id.downloadWarningClose).setOnClickListener((view) -> {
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

    /**
     * Opens the list in edit mode over filesDir/edit/image, creating that folder first so the
     * listing has a directory to read.
     */
    public static void startImageEditGallery(Context context) {
        Intent intent = new Intent(context, ImageListActivity.class);
        intent.putExtra("type", "edit");
        File folder = FileUtils.getFile(context.getFilesDir(), "edit", "image");
        String editPath = folder.getAbsolutePath();
        FileUtils.getFile(editPath).mkdirs();
        intent.putExtra("folderName", editPath);
        context.startActivity(intent);
    }

    /**
     * Opens in gallery mode. On Q and later the folder is filesDir/download_preview in app
     * storage; before Q it is the app-named download folder on external storage, which is why
     * onResume asks for storage permissions only on those releases.
     */
    public static void startImageGallery(Context context) {
        Intent intent = new Intent(context, ImageListActivity.class);
        intent.putExtra("type", "gallery");
        String downloadPath = Environment.getExternalStorageDirectory().toString() + "/" + context.getString(R.string.app_name) + "/download";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = FileUtils.getFile(context.getFilesDir(), "download_preview");
            file.mkdirs();
            intent.putExtra("folderName", file.getAbsolutePath());
        } else {
            FileUtils.getFile(downloadPath).mkdirs();
            intent.putExtra("folderName", downloadPath);
        }
        context.startActivity(intent);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_imagelist, menu);
        return true;
    }

    @Override
    public void onClick(int position, FileVO fileVO) {
        // In edit mode the tapped file is reopened in the editor along with its edit file path.
        if (type.equalsIgnoreCase("edit")) {
            EditorActivity.openEdit(ImageListActivity.this, fileVO.getFileName(), fileVO.getEditFilePath());
        } else {
            if (fileVO.getFileName().endsWith(".pdf")) {
                PDFViewActivity.openPDFViewActivity(ImageListActivity.this, fileVO.getAbsolutePath());
            } else {
                // The viewer only lists images, so skip the PDFs placed before this item
                String pdfEndWith = ".pdf";
                // The viewer lists png files only. Example: with files [a.pdf, b.png, c.pdf,
                // d.png] and a tap on d.png at position 3, two PDFs precede it, so the viewer
                // opens at index 1.
                int count = 0;
                try {
                    for (int j = 0; j < position; j++) {
                        if (files.get(j).getFileName().endsWith(pdfEndWith)) count += 1;
                    }
                } catch (Exception e) {
                    AppUtil.logException(e);
                }
                // folderName is passed so the viewer re-lists the same folder itself.
                ImageViewerActivity.startImageViewer(this, position - count, folderName);
            }
        }
    }

    @Override
    public void onEdit(int position, FileVO fileVO) {

    }

    @Override
    public void onDelete(int position, FileVO fileVO) {
        try {
            File file = FileUtils.getFile(fileVO.getAbsolutePath());
            // The matching edit file is removed first when the item has an edit path; the reload
            // then shows whatever remains on disk.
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
        // Disposes the in-flight load so its callback does not run after the activity is
        // destroyed.
        AppUtil.disposeSubscription(fetchSubscription);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The folder item asks the system to view the folder path with any MIME type and starts
        // only if some activity resolves it; every item returns true, so none reach the default
        // handling.
        if (id == R.id.menu_folder) {
            Uri uri = Uri.parse(folderName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "*/*");
            if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                startActivity(intent);
            }
            return true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards the result to the permission helper.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Before Q and outside edit mode, the load waits for read and write storage permission;
        // StringUtils.equals here is case-sensitive and null-safe, unlike the other mode checks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !StringUtils.equals(type, "edit")) {
            if (!EasyPermissions.hasPermissions(ImageListActivity.this, perms)) {
                EasyPermissions.requestPermissions(ImageListActivity.this, "Permission required to store the file", RC_STORAGE_DATA_URI, perms);
            } else {
                initialize();
            }
        } else {
            initialize();
        }
    }
}
