/*
 * Shows one local PDF file whose path arrives as the "url" intent extra, with a toolbar menu for
 * mailing, sharing, deleting and inspecting that file. onCreate stores the path in fileUrl and
 * puts a loading fragment in the page holder. onPostResume then replaces that fragment with a page
 * renderer for the same path. The menu handlers read fileUrl, so they act on whatever path
 * onCreate stored.
 */
package com.galterix.generalappnew.ui.view.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.galterix.generalappnew.R;
import com.galterix.generalappnew.util.AppUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class PDFViewActivity extends AppCompatActivity {
    /**
     * Callers pass a file system path here, not a web address; it is stored under the "url" key
     * that onCreate reads back, so the two keys must stay identical.
     */
    public static void openPDFViewActivity(Context context, String url) {
        Intent intent = new Intent(context, PDFViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Stays null when the starting intent has no "url" extra; then the renderer is never shown and
     * the delete action does nothing.
     */
    String fileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        this.setTitle("");
        setSupportActionBar(findViewById(R.id.toolbar));
        AppUtil.trackScreen(this, "PDF View");
        fileUrl = getIntent().getStringExtra("url");

        // Placeholder only: onPostResume replaces it once the activity has resumed and a path is
        // known.
        getSupportFragmentManager().beginTransaction().replace(R.id.pdfViewHolder,
                LoadingFragment.newInstance()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_mail) {
            File file = FileUtils.getFile(fileUrl);
            // Attachment is built only for an existing file, so a missing path leaves the mail
            // action as a silent no-op.
            if (file != null && file.exists()) {
                try {
                    // FileProvider.getUriForFile needs the authority string to match a provider
                    // declared by the app; if it throws, the catch below only logs it.
                    ShareCompat.IntentBuilder.from(this)
                            .setType("message/rfc822")
                            .addEmailTo("")
                            .setSubject(getString(R.string.app_name))
                            .setText("")
                            .addStream(FileProvider.getUriForFile(this, getString(R.string.file_provider_authority_custom), file))
                            .setChooserTitle("Mail")
                            .startChooser();
                } catch (Exception e) {
                    Log.e("PDF", "onOptionsItemSelected: ", e);
                }
            }
            // Returning true marks the item handled whether or not the file existed.
            return true;
        } else if (id == R.id.action_share) {
            File file = FileUtils.getFile(fileUrl);
            if (file != null && file.exists()) {
                // Unlike the mail action, this starts ACTION_SEND directly with the PDF MIME type
                // and has no try/catch around it.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(
                        Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority_custom), file));
                share.setType("application/pdf");
                startActivity(share);
            }
            return true;
        } else if (id == R.id.action_delete) {
            // The screen closes only after the file is deleted; a failed delete is shown. An
            // exception is logged and the screen stays open.
            if (fileUrl != null) {
                try {
                    File file = FileUtils.getFile(fileUrl);
                    // File.delete returns false rather than throwing when nothing is removed, so
                    // that case takes the toast branch.
                    if (file.delete()) {
                        finish();
                    } else {
                        Toast.makeText(this, R.string.errorOccured, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("PDF View", "onOptionsItemSelected: ", e);
                }
            }
            return true;
        } else if (id == R.id.action_info) {
            try {

                // new File(null) throws NullPointerException, so a null path ends in the catch
                // below, as does any failure while reading the size.
                File file = new File(fileUrl);
                // On API 29 (Android 10) and later the dialog shows only the size; earlier
                // versions also show the absolute path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage("File Size: " + Formatter.formatShortFileSize(this, FileUtils.sizeOf(file)))
                            .create()
                            .show();
                else
                    new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage("File Location: \n " + file.getAbsolutePath() + "\n \n File Size: " + Formatter.formatShortFileSize(this, FileUtils.sizeOf(file)))
                            .create()
                            .show();
            } catch (Exception e) {
                Log.e("PDF", "onOptionsItemSelected: ", e);
            }
        }
        // The info action reaches this call, since its branch has no return of its own; the other
        // three branches return true first.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, so each return to the screen commits a fresh renderer fragment.
        // It has no saved state and starts again at the first page.
        if (fileUrl != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.pdfViewHolder, PdfRendererBasicFragment.newInstance(fileUrl)).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pdfview, menu);
        return true;
    }
}
