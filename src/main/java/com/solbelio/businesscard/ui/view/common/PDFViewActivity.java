/*
 * Displays one PDF file whose path comes in the "url" extra, with menu actions to mail, share,
 * delete and show file details. onCreate stores the path and shows LoadingFragment, and
 * onPostResume then swaps in PdfRendererBasicFragment for that path. Mail and share expose the
 * file through FileProvider under the file_provider_authority_custom authority. Delete closes the
 * screen only when the file is actually removed.
 */
package com.solbelio.businesscard.ui.view.common;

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
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.solbelio.businesscard.R;
import com.solbelio.businesscard.util.AppUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class PDFViewActivity extends AppCompatActivity {

    /**
     * The "url" extra is a file location, read later through FileUtils.getFile and new File.
     */
    public static void openPDFViewActivity(Context context, String fileUrl) {
        Intent intent = new Intent(context, PDFViewActivity.class);
        intent.putExtra("url", fileUrl);
        context.startActivity(intent);
    }

    /**
     * Set once in onCreate. It is null when the extra is absent, a case the delete branch and
     * onPostResume check for.
     */
    String fileUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);
        setTitle("");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        AppUtil.trackScreen(this, "PDF View");
        fileUrl = getIntent().getStringExtra("url");

        // Acts as a placeholder until onPostResume installs the renderer fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.pdfViewHolder, LoadingFragment.newInstance()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pdfview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_mail) {
            // If the file is missing, nothing happens but the item still counts as handled.
            // getUriForFile throws when the file lies outside the paths configured for that
            // authority, and the catch logs it.
            File filePath = FileUtils.getFile(fileUrl);
            if (filePath != null && filePath.exists()) {
                try {
                    ShareCompat.IntentBuilder.from(this)
                            .setType("message/rfc822")
                            .addEmailTo("")
                            .setSubject(getString(R.string.app_name))
                            .setText("")
                            .addStream(FileProvider.getUriForFile(this, getString(R.string.file_provider_authority_custom), filePath))
                            .setChooserTitle("Mail")
                            .startChooser();
                } catch (Exception e) {
                    Log.e("PDF", "onOptionsItemSelected: ", e);
                }
            }
            return true;
        } else if (id == R.id.action_share) {
            File filePath = FileUtils.getFile(fileUrl);
            if (filePath != null && filePath.exists()) {
                // Sends ACTION_SEND directly rather than through a chooser, with the FileProvider
                // URI in EXTRA_STREAM and the PDF MIME type.
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, this.getString(R.string.file_provider_authority_custom), filePath));
                shareIntent.setType("application/pdf");
                startActivity(shareIntent);
            }
            return true;
        } else if (id == R.id.action_delete) {
            // A null path skips the delete, and the item is still reported as handled.
            if (fileUrl != null) {
                try {
                    // If getFile throws, the exception is logged and the screen stays open. finish
                    // runs only after the file is deleted; a failed delete is shown.
                    if (FileUtils.getFile(fileUrl).delete()) {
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
                // new File(null) throws NullPointerException, which is caught and logged below. On
                // Android Q and later only the size is shown; earlier versions also show the
                // absolute path.
                File file = new File(fileUrl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage("File Size: " + Formatter.formatShortFileSize(this, FileUtils.sizeOf(file)))
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("")
                            .setMessage("File Location: \n " + file.getAbsolutePath() + "\n \n File Size: " + Formatter.formatShortFileSize(this, FileUtils.sizeOf(file)))
                            .create()
                            .show();
                }
            } catch (Exception e) {
                Log.e("PDF", "onOptionsItemSelected: ", e);
            }
        }

        // The info branch has no return of its own, so it reaches this super call; the other
        // handled items return true above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (fileUrl != null) {
            // Runs on every resume, so each return to this screen replaces the current fragment
            // with a fresh PdfRendererBasicFragment for the same path.
            getSupportFragmentManager().beginTransaction().replace(R.id.pdfViewHolder, PdfRendererBasicFragment.newInstance(fileUrl)).commit();
        }
    }
}
