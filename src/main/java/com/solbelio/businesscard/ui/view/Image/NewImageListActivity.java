/*
 * Lists the user's saved works from the app database as a three-column grid and reloads them each
 * time the screen resumes. fetchValues loads the list off the main thread and hands it to
 * initialize. initialize either builds a NewImageListAdapter or shows an empty-state panel whose
 * button opens the editor. The adapter reports taps back through the listener methods here:
 * onClick reopens a work in the editor when the screen was launched in "edit" mode, and onDelete
 * removes the work's files and database row, then reloads. Both subscriptions are kept in fields
 * so onDestroy can dispose them.
 */
package com.solbelio.businesscard.ui.view.Image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.database.AppDatabase;
import com.solbelio.businesscard.data.entity.SaveWork;
import com.solbelio.businesscard.ui.view.EditorActivity;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.LocaleHelper;

import java.io.File;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import org.apache.commons.io.FileUtils;
import pub.devrel.easypermissions.EasyPermissions;

public class NewImageListActivity extends AppCompatActivity implements NewImageListAdapter.NewImageListClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code that onPermissionsGranted checks before rebuilding the grid.
     */
    private static final int RC_STORAGE_DATA_URI = 100;
    RecyclerView recyclerView;
    /**
     * Mode string read from the launching intent's "type" extra. It is passed to the adapter,
     * where it picks which popup menu a tap shows.
     */
    String type;
    String folderName;
    ProgressBar progressBar;
    /**
     * Kept so onDestroy can dispose a pending load or delete, which stops callbacks from touching
     * views of a destroyed activity.
     */
    Disposable fetchSubscription;
    Disposable deleteSubscription;
    private List<SaveWork> saveWorkList;

    /**
     * The query runs on the io scheduler, and its result comes back on the main thread because
     * initialize touches views. The progress bar is hidden on both success and error. A null list
     * leaves the current grid unchanged.
     */
    private void fetchValues() {
        try {
            AppUtil.showProgressBar(progressBar);
            fetchSubscription = AppDatabase.getDatabase(this).saveWorkDao()
                    .getSaveWorkAsync()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(saveWorkList -> {
                        AppUtil.hideProgressBar(progressBar);
                        if (saveWorkList != null) {
                            // Stored in the field because initialize, which onPermissionsGranted
                            // also calls, reads the list from here rather than from a parameter.
                            this.saveWorkList = saveWorkList;
                            initialize();
                        }
                    }, error -> {
                        AppUtil.hideProgressBar(progressBar);
                        AppUtil.logException(error);
                    });
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    private void initialize() {
        try {
            ConstraintLayout noItems = findViewById(R.id.noItems);
            ImageButton addNew = findViewById(R.id.noListAdd);
            // A null list and an empty list both show the noItems panel.
            if (saveWorkList != null && saveWorkList.size() > 0) {
                noItems.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // A new adapter is built on every load, so after a delete the grid shows the fresh
                // list as a whole rather than patching the old one.
                NewImageListAdapter adapter = new NewImageListAdapter(saveWorkList, this, this, type);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                recyclerView.setAdapter(adapter);

            } else {
                noItems.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                addNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name opens the editor without an existing work.
                        EditorActivity.openEdit(NewImageListActivity.this, "");
                    }
                });
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Launches this screen in "edit" mode, so that choosing an item reopens it in the editor.
     */
    public static void startImageEditGallery(Context context) {
        Intent intent = new Intent(context, NewImageListActivity.class);
        intent.putExtra("type", "edit");
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onClick(int pos, SaveWork saveWork) {
        // Only "edit" mode acts on a selection here. Any other type ignores it.
        if (type.equalsIgnoreCase("edit")) {
            // Passes both the name and the saved file path so the editor can load that work.
            EditorActivity.openEdit(this, saveWork.getName(), saveWork.getFileUrl());
        }

    }

    @Override
    public void onDelete(int pos, SaveWork saveWork) {
        // The files on disk are removed first, each only if it exists, and then the database row.
        // A file that is already missing does not stop the row from being deleted.
        try {
            File file = FileUtils.getFile(saveWork.getFileUrl());
            File imageFile = FileUtils.getFile(saveWork.getImageUrl());
            if (file.exists()) {
                file.delete();
            }

            if (imageFile.exists()) {
                imageFile.delete();
            }

            AppUtil.showProgressBar(progressBar);

            deleteSubscription = AppDatabase.getDatabase(this).saveWorkDao().deleteSaveAsync(saveWork)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        AppUtil.hideProgressBar(progressBar);
                        // Reloading rather than removing the item in place lets initialize switch
                        // to the empty panel when the last work is gone.
                        fetchValues();
                    }, error -> {
                        AppUtil.hideProgressBar(progressBar);
                        AppUtil.logException(error);
                    });
        } catch (Exception e) {
            // Only failures raised before the delete subscription exists, such as during file
            // access, reach here. Database errors go to the error callback above.
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onEdit(int pos, SaveWork saveWork) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_image_list);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        recyclerView = findViewById(R.id.imageListRecycler);

        // Read here, before onResume triggers the first fetchValues, because initialize passes
        // this value on to the adapter.
        type = getIntent().getStringExtra("type");
        // The folder the saved works are written to, opened by the folder menu item.
        folderName = FileUtils.getFile(getFilesDir(), "templateedit").getAbsolutePath();

        findViewById(R.id.downloadWarning).setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_imagelist, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are disposed, whichever of them is still running.
        AppUtil.disposeSubscription(fetchSubscription);
        AppUtil.disposeSubscription(deleteSubscription);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_folder) {
            // Turns the absolute path built in onCreate into a Uri. The viewer is started only if
            // some activity can resolve the intent, so a device without a matching app simply does
            // nothing.
            Uri selectedUri = Uri.parse(folderName);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(selectedUri, "*/*");
            if(intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                startActivity(intent);
            }
        }

        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions passes the outcome back through onPermissionsGranted or
        // onPermissionsDenied on this class.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == RC_STORAGE_DATA_URI) {

            // Rebuilds the grid from the list already stored by the last fetch.
            initialize();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the grid after returning from the
        // editor with a new or changed work.
        fetchValues();
    }
}
