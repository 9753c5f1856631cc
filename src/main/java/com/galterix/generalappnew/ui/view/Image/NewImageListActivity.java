/*
 * Shows the saved works from the database in a three-column grid and lets the user reopen or
 * delete them. Each onResume calls fetchValues, which loads the list off the main thread and then
 * calls initialize. initialize either binds a fresh NewImageListAdapter or shows the empty layout,
 * whose button opens the editor. The adapter reports taps back through this activity's listener
 * methods, and onDelete removes a work's files and database row before fetching again. The "type"
 * extra, set to "edit" by startImageEditGallery, chooses the adapter's popup menu and decides
 * whether onClick opens the editor.
 */
package com.galterix.generalappnew.ui.view.Image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.database.AppDatabase;
import com.galterix.generalappnew.data.entity.SaveWork;
import com.galterix.generalappnew.ui.view.EditorActivity;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.LocaleHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class NewImageListActivity  extends  AppCompatActivity
        implements NewImageListAdapter.NewImageListClickListener, EasyPermissions.PermissionCallbacks {

    RecyclerView recyclerView;
    /**
     * Replaced on each successful fetch and null until the first one returns; initialize treats
     * null the same as an empty list.
     */
    private List<SaveWork> saveWorkList;
    /**
     * Read from the "type" intent extra in onCreate; onClick and the adapter call equalsIgnoreCase
     * on it, so every launch is expected to carry that extra.
     */
    String type;
    String folderName;

    /**
     * The only request code that onPermissionsGranted acts on.
     */
    private static final int RC_STORAGE_DATA_URI = 100;
    /**
     * Kept in fields so onDestroy can dispose pending database work before this activity's views
     * go away.
     */
    Disposable fetchSubscription, deleteSubscription;
    ProgressBar progressBar;

    private void fetchValues() {
        try {

            // The bar is shown before subscribing and hidden again in both the success and the
            // error callback.
            AppUtil.showProgressBar(progressBar);
            // The query runs on the io scheduler and results arrive on the main thread, which
            // initialize needs because it changes views; each call overwrites fetchSubscription.
            fetchSubscription  = AppDatabase.getDatabase(this).saveWorkDao()
                    .getSaveWorkAsync().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
                        AppUtil.hideProgressBar(progressBar);
                        // A null result keeps the previous list and leaves the views as they were.
                        if(list != null) {
                            this.saveWorkList = list;
                            initialize();
                        }
                    }, e -> {
                        AppUtil.hideProgressBar(progressBar);
                        AppUtil.logException(e);
                    });
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Builds a new adapter on every call instead of updating an existing one, so each fetch
     * rebinds the whole grid.
     */
    private void initialize() {
        try {
            ConstraintLayout noItems = findViewById(R.id.noItems);
            ImageButton imageButton = findViewById(R.id.noListAdd);
            // A non-empty list shows the grid and hides the empty layout; an empty or null list
            // does the reverse.
            if (saveWorkList != null && saveWorkList.size() > 0) {
                noItems.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                NewImageListAdapter adapter = new NewImageListAdapter(saveWorkList, this, this, type);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                recyclerView.setAdapter(adapter);
            } else {
                noItems.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditorActivity.openEdit(NewImageListActivity.this, "");
                    }
                });
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Launches the gallery in edit mode, the mode in which taps open the editor.
     */
    public static void startImageEditGallery(Context context)
    {
        Intent intent = new Intent(context, NewImageListActivity.class);
        intent.putExtra("type", "edit");
        context.startActivity(intent);
    }


    @Override
    public void onClick(int position, SaveWork saveWork) {
       // Only the "edit" type opens the editor; for any other type this callback does nothing.
       if(type.equalsIgnoreCase("edit")) {
           EditorActivity.openEdit(this, saveWork.getName(), saveWork.getFileUrl());
       }
    }

    /**
     * Left empty, so the popup's edit item has no effect in this activity.
     */
    @Override
    public void onEdit(int position, SaveWork saveWork) {
    }

    @Override
    public void onDelete(int position, SaveWork saveWork) {
        try {
            // Both the work file and its preview image are removed before the database row, and
            // each is checked with exists so a file already gone is skipped.
            File file = FileUtils.getFile(saveWork.getFileUrl());
            File imageFile = FileUtils.getFile(saveWork.getImageUrl());

            if (file.exists()) {
                file.delete();
            }
            if (imageFile.exists()) {
                imageFile.delete();
            }

            AppUtil.showProgressBar(progressBar);

            // Once the row is deleted, fetchValues reloads the list so the grid drops the removed
            // work.
            deleteSubscription = AppDatabase.getDatabase(this).saveWorkDao().deleteSaveAsync(saveWork).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                        AppUtil.hideProgressBar(progressBar);
                        fetchValues();
                    }, e -> {
                        AppUtil.hideProgressBar(progressBar);
                        AppUtil.logException(e);
                    });
        } catch (Exception e) {
            // Failures here go straight to Crashlytics instead of through AppUtil.logException.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_image_list);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        // Data is not loaded here; onResume does it, so the list is refreshed each time the
        // activity comes back to the front.
        recyclerView = findViewById(R.id.imageListRecycler);
        type = getIntent().getStringExtra("type");
        // The folder the saved works are written to, opened by the folder menu item.
        folderName = FileUtils.getFile(getFilesDir(), "templateedit").getAbsolutePath();
        // The download warning layout is always hidden in this screen.
        View downloadLayout = findViewById(R.id.downloadWarning);
        downloadLayout.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    protected void onDestroy() {
        AppUtil.disposeSubscription(fetchSubscription);
        AppUtil.disposeSubscription(deleteSubscription);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions then calls back onPermissionsGranted or onPermissionsDenied on this
        // activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
         // A grant rebuilds the views from whatever list is currently held, without fetching
         // again.
         if(requestCode == RC_STORAGE_DATA_URI) {
             initialize();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }


    @Override
    protected  void onResume()
    {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        fetchValues();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LocaleHelper.onAttach replaces the base one, so resource lookups
        // in this activity go through it.
        Context context = LocaleHelper.onAttach(base);
        super.attachBaseContext(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_imagelist, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.menu_folder) {

            // The absolute path from onCreate is parsed as a Uri with no scheme and offered with a
            // wildcard MIME type.
            Uri mydir = Uri.parse(folderName);
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(mydir, "*/*");
            // only start when a file explorer app is installed
            if(intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                startActivity(intent);
            }
        }
        // Reports every menu item as handled, including ones this method does not act on.
        return true;
    }

}
