/*
 * Lists the PDF files in the app's download folder and opens a chosen one in the PDF viewer.
 * Loading runs on every post-resume, so returning to the screen picks up new files. Below Android
 * Q the folder is on external storage, and storage permissions must first be granted through
 * EasyPermissions. On Q and later an app-private folder is read without any permission check. An
 * empty or missing folder shows a placeholder that opens the editor.
 */
package com.galterix.generalappnew.ui.view.common;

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

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.ui.view.EditorActivity;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class DownloadsActivity extends AppCompatActivity implements DownloadsRecyclerAdapter.DownloadRecyclerAdapterListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * The request code passed to EasyPermissions; the callbacks here do not check it.
     */
    private static final int RC_STORAGE_DOWNLOAD = 100;
    File pdfDirectory;
    DownloadsRecyclerAdapter downloadsRecyclerAdapter;
    /**
     * Set on denial and never reset in this class, so it lasts for the life of this activity
     * instance.
     */
    boolean permissionDenied;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
    }

    /**
     * Picks the folder by SDK level, lists the pdf files in it, and shows either the list or the
     * placeholder. The adapter and RecyclerView setup are created only once; later calls replace
     * the adapter's files and refresh the whole list.
     */
    private void loadDownloads(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            pdfDirectory = FileUtils.getFile(getFilesDir(), "download_preview");
        } else {
            pdfDirectory = FileUtils.getFile(Environment.getExternalStorageDirectory(), getString(R.string.app_name), "download");
        }
        if(pdfDirectory.exists()){
            // The false argument means subdirectories are not searched, so only files directly in
            // the folder appear.
            Collection<File> pdfFiles = FileUtils.listFiles(pdfDirectory,  new String[]{"pdf"}, false);
            if(pdfFiles.size()>0){
                hideNoItems();
                if(downloadsRecyclerAdapter == null){
                    downloadsRecyclerAdapter = new DownloadsRecyclerAdapter(pdfFiles, this,
                            this);
                    RecyclerView recyclerView = findViewById(R.id.downloadsList);
                    recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                    recyclerView.setAdapter(downloadsRecyclerAdapter);
                } else {
                    downloadsRecyclerAdapter.setFiles(pdfFiles);
                    downloadsRecyclerAdapter.notifyDataSetChanged();
                }

            } else {
                showNoItems();
            }
        } else {
            showNoItems();
        }
    }

    private void hideNoItems(){
        ConstraintLayout noItemsLayout = findViewById(R.id.noItems);
        noItemsLayout.setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.downloadsList);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showNoItems(){
        ConstraintLayout noItemsLayout = findViewById(R.id.noItems);
        noItemsLayout.setVisibility(View.VISIBLE);
        // Tapping the placeholder opens the editor with an empty string argument.
        noItemsLayout.setOnClickListener((v)->{
            EditorActivity.openEdit(this, "");
        });
        RecyclerView recyclerView = findViewById(R.id.downloadsList);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Storage permissions are asked for only below Q. On Q and later the list loads straight
        // away. Once denied, they are not asked for again on this screen.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q && !EasyPermissions.hasPermissions(this, permissions)){
            if(!permissionDenied){
                EasyPermissions.requestPermissions(this, "Permission required to store the file",
                        RC_STORAGE_DOWNLOAD, permissions);
            }
        } else {
            loadDownloads();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which in turn calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    public static void openDownloadActivity(Context context){

        Intent intent = new Intent(context, DownloadsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Loads the list as soon as the permissions are granted.
        loadDownloads();
    }

    /**
     * On denial nothing loads, and the list keeps whatever state it last had. The resume that
     * follows the permission dialog does not ask again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        permissionDenied = true;
    }

    @Override
    public void onFileChoosen(File file) {
        // Called by the adapter when a row is tapped; passes the file's absolute path to the PDF
        // viewer.
        PDFViewActivity.openPDFViewActivity(this, file.getAbsolutePath());
    }
}
