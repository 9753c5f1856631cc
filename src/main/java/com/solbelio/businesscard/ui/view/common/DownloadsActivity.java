/*
 * Lists the PDF files the app has saved, opens a tapped one in PDFViewActivity, and shows an
 * empty-state panel that opens the editor when there are none. The list loads from onPostResume,
 * so it refreshes each time the screen comes back to the foreground. Below API 29 it first needs
 * storage permission through EasyPermissions, whose result comes back through
 * onRequestPermissionsResult to the granted or denied callback. One adapter is kept for the
 * activity's life and refilled on later loads.
 */
package com.solbelio.businesscard.ui.view.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.ui.view.EditorActivity;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

import pub.devrel.easypermissions.EasyPermissions;

public class DownloadsActivity extends AppCompatActivity implements DownloadsRecyclerAdapter.DownloadRecyclerAdapterListener, EasyPermissions.PermissionCallbacks {
    private static final int RC_STORAGE_DOWNLOAD = 100;

    File pdfDirectory;
    DownloadsRecyclerAdapter downloadsRecyclerAdapter;
    /**
     * Becomes true after the first denial and is never reset, so later resumes of this instance
     * skip the request and leave the list unloaded.
     */
    boolean permissionDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
    }

    /**
     * From API 29 the files come from the app's private download_preview folder, which needs no
     * permission; older versions read the app-named download folder on shared storage. Only .pdf
     * files directly in that folder are listed, not those in subfolders.
     */
    private void loadDownloads() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pdfDirectory = FileUtils.getFile(getFilesDir(), "download_preview");
        } else {
            pdfDirectory = FileUtils.getFile(Environment.getExternalStorageDirectory(), getString(R.string.app_name), "download");
        }

        if (pdfDirectory.exists()) {
            Collection<File> files = FileUtils.listFiles(pdfDirectory, new String[]{"pdf"}, false);
            if (files.size() > 0) {
                hideNoItems();
                // The first load builds the adapter and attaches it with a one-column grid. Later
                // loads swap the file list in and notify the adapter, so the RecyclerView keeps
                // the same adapter.
                if (downloadsRecyclerAdapter == null) {
                    downloadsRecyclerAdapter = new DownloadsRecyclerAdapter(files, this, this);
                    RecyclerView recyclerview = findViewById(R.id.downloadsList);
                    recyclerview.setLayoutManager(new GridLayoutManager(this, 1));
                    recyclerview.setAdapter(downloadsRecyclerAdapter);
                } else {
                    downloadsRecyclerAdapter.setFiles(FileUtils.listFiles(pdfDirectory, new String[]{"pdf"}, false));
                    downloadsRecyclerAdapter.notifyDataSetChanged();
                }
            } else {
                showNoItems();
            }
        } else {
            showNoItems();
        }
    }


    /**
     * The empty-state panel opens the editor with an empty string argument, and the list is hidden
     * so the two views are never shown together.
     */
    private void showNoItems() {
        ConstraintLayout noItems = findViewById(R.id.noItems);
        noItems.setVisibility(View.VISIBLE);
        noItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditorActivity.openEdit(DownloadsActivity.this,"");
            }
        });
        RecyclerView recyclerview = findViewById(R.id.downloadsList);
        recyclerview.setVisibility(View.GONE);
    }

    private void hideNoItems() {
        ConstraintLayout noItems = findViewById(R.id.noItems);
        noItems.setVisibility(View.GONE);
        RecyclerView recyclerview = findViewById(R.id.downloadsList);
        recyclerview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFileChoosen(File file) {
        // Tapping a row opens the PDF viewer with the file's absolute path.
        PDFViewActivity.openPDFViewActivity(this, file.getAbsolutePath());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A storage permission request is needed only below API 29, matching the external-storage
        // path chosen in loadDownloads. Once denied, it is not asked again on this screen.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) && !EasyPermissions.hasPermissions(this, permissions)) {
            if (!permissionDenied) {
                EasyPermissions.requestPermissions(this, "Permission required to store the file", RC_STORAGE_DOWNLOAD, permissions);
            }
        } else {
            loadDownloads();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // On grant the list is loaded. On denial nothing loads, and the resume that follows the
        // permission dialog does not ask again.
        loadDownloads();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only records the denial; no message or retry is shown.
        permissionDenied = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public static void openDownloadActivity(Context context) {
        // Starts the screen with an explicit intent and no extras.
        context.startActivity(new Intent(context, DownloadsActivity.class));
    }
}
