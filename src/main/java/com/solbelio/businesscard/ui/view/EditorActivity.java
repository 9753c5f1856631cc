/*
 * Hosts a web-based card editor in one WebViewFragment and passes callbacks from the template,
 * background, sticker, image and logo dialogs on to it. The static open helpers put extras on the
 * intent. onCreate fixes orientation and fullscreen, turns those extras into a query string on the
 * editor path and installs the fragment. Each forwarding callback checks webViewFragment for null
 * first; the message, progress and task callbacks do nothing. Back opens a confirmation dialog
 * rather than closing the editor.
 */
package com.solbelio.businesscard.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.templates.OnlineTemplate;
import com.solbelio.businesscard.ui.view.Image.ui.imagechoose.BackgroundTaskListener;
import com.solbelio.businesscard.ui.view.common.CreateLogoFragment;
import com.solbelio.businesscard.ui.view.common.ImageConfirmDialog;
import com.solbelio.businesscard.ui.view.common.StickerDownloadDialog;
import com.solbelio.businesscard.ui.view.common.StickerItemsListDialog;
import com.solbelio.businesscard.ui.view.common.StickerItemsListFragment;
import com.solbelio.businesscard.ui.view.common.TemplateDownloadDialog;
import com.solbelio.businesscard.ui.view.common.TemplateListDialog;
import com.solbelio.businesscard.ui.view.common.WebViewFragment;
import com.solbelio.businesscard.ui.view.common.background.BgItemsListDialog;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.LocaleHelper;

import org.apache.commons.lang3.StringUtils;

import java.util.Date;

public class EditorActivity extends AppCompatActivity implements
        BackgroundTaskListener,
        TemplateDownloadDialog.TemplateDownloadListener,
        TemplateListDialog.TemplateListListener,
        BgItemsListDialog.BgItemListener,
        StickerItemsListDialog.StickerItemListener,
        StickerDownloadDialog.StickerDownloadListener,
        ImageConfirmDialog.ImageConfirmListener,
        StickerItemsListFragment.StickerItemListener,
        CreateLogoFragment.CreateLogoListener {

    /**
     * Created in onCreate; while it is null, forwarding callbacks skip the call instead of
     * throwing.
     */
    private WebViewFragment webViewFragment;

    private int ratingShowCount = 0;

    /**
     * A null or blank editName falls back to "Card1", so onCreate always adds an editName query
     * parameter on this path.
     */
    public static void openEdit(Context context, String editName) {
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("editName", StringUtils.isBlank(editName) ? "Card1" : editName);
        context.startActivity(intent);
    }

    public static void openEdit(Context context, String editName, String fileUrl) {
        // replace removes every ".png", not only a suffix: "a.png.png" becomes "a". Unlike the
        // other overload, a null or blank editName passes through, and onCreate then adds neither
        // editName nor editFileUrl.
        if (editName != null && editName.contains(".png")) {
            editName = editName.replace(".png", "");
        }
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("editName", editName);
        intent.putExtra("editFileUrl", fileUrl);
        context.startActivity(intent);
    }

    public static void openProfile(Context context) {
        Intent intent = new Intent(context, EditorActivity.class);
        // onCreate turns this extra into "?showProfile=Y" and ignores any edit extras.
        intent.putExtra("page", "profile");
        context.startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Resources of this activity resolve through the context returned by
        // LocaleHelper.onAttach.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed on to the editor fragment as well as going through the default
        // handling above.
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Messages and progress from BackgroundTaskListener are ignored here.
     */
    @Override
    public void displayMessage(String message) {
    }

    @Override
    public void displayProgress(int progress) {
    }

    @Override
    public void onBgSelected(String url) {
        if (webViewFragment != null) {
            webViewFragment.onBackgroundSelected(url);
        }
    }

    @Override
    public void onBgUploadSelected() {
        if (webViewFragment != null) {
            webViewFragment.onBgUploadSelected();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The boolean comes from resources, so resource qualifiers can switch it; the sensor
        // variants still allow both directions of the chosen orientation.
        boolean setPortrait = getResources().getBoolean(R.bool.editorPortrait);
        if (setPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // requestWindowFeature must run before setContentView, which otherwise throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor);

        MyApplication application = (MyApplication)getApplication();
        // Only the first editor open is recorded app-wide; later launches keep the earlier time.
        if (application.editorOpenTime == null) {
            application.editorOpenTime = new Date();
        }

        String editName = getIntent().getStringExtra("editName");
        String editFileUrl = getIntent().getStringExtra("editFileUrl");
        String page = getIntent().getStringExtra("page");
        String editor_path = getString(R.string.editorPath);
        // The profile page wins over editName, and editFileUrl is added only together with
        // editName. Both are URL-encoded. For example, with path "e.html", editName "R&D" and
        // editFileUrl "/d/Card #2", the result is "e.html?editName=R%26D&editFileUrl=/d/Card%20%232".
        if (StringUtils.isNotEmpty(page) && page.equalsIgnoreCase("profile")) {
            editor_path +="?showProfile=Y";
        } else {
            if (StringUtils.isNotBlank(editName)) {
                editor_path += "?editName=" + Uri.encode(editName);
                if (StringUtils.isNotEmpty(editFileUrl)) {
                    editor_path += "&editFileUrl=" + Uri.encode(editFileUrl, "/");
                }
            }
        }
        // The fragment is given the full path with its query string, for example
        // "e.html?showProfile=Y" for the profile page.
        webViewFragment = WebViewFragment.newInstance(editor_path);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.editorHolder, webViewFragment)
                .commit();
    }

    @Override
    public void onCreateLogo() {
        if (webViewFragment != null) {
            webViewFragment.onCreateLogo();
        }
    }

    @Override
    public void onCropSelected(Uri imageUri) {
        if (webViewFragment != null) {
            webViewFragment.onCropSelected(imageUri);
        }
    }

    @Override
    public void onFillProfile() {
        if (webViewFragment != null) {
            webViewFragment.onFillProfile();
        }
    }

    @Override
    public void onImageSelected(Uri imageUri) {
        if (webViewFragment != null) {
            webViewFragment.onImageSelected(imageUri);
        }
    }

    @Override
    public void onImageSelectionCancelled() {
        if (webViewFragment != null) {
            webViewFragment.onImageSelectionCancelled();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and only opens the exit confirmation, never finishing the activity
        // directly. Other keys (volume, media) go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Ask before leaving the editor
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.exitEdit)
                            .setCancelable(true)
                            .setPositiveButton(R.string.exitYes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        // Failures while finishing are logged, and the dialog
                                        // still closes.
                                        finish();
                                    } catch (Exception e) {
                                        AppUtil.logException(e);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.exitNo, new DialogInterface.OnClickListener() {
                                // The No button only dismisses the dialog; since it is cancelable,
                                // touching outside it has the same effect.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();
                    break;
                default:
                    break;
            }
        }
        // Returning true for Back stops the default handling from finishing the activity; other
        // keys return whatever the superclass decides.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLogoEditSelected(String logoPath, String editName) {
        if (webViewFragment != null) {
            webViewFragment.onLogoEditSelected(logoPath, editName);
        }
    }

    @Override
    public void onLogoSelected(String logoPath) {
        if (webViewFragment != null) {
            webViewFragment.onLogoSelected(logoPath);
        }
    }

    @Override
    public void onLogoSelectedForProfile(String logoPath) {
        // A logo chosen for the profile takes the sticker path with the fixed category "logo".
        onStickerSelected(logoPath, "logo");
    }

    @Override
    public void onStickerDownloaded(String editor, String category) {
        // Downloaded stickers go through the same fragment call as stickers picked from the list.
        if (webViewFragment != null) {
            webViewFragment.onStickerSelected(editor, category);
        }
    }

    @Override
    public void onStickerSelected(String editor, String category) {
        if (webViewFragment != null) {
            webViewFragment.onStickerSelected(editor, category);
        }
    }

    @Override
    public void onStickerUploadSelected() {
        if (webViewFragment != null) {
            webViewFragment.onStickerUploadSelected();
        }
    }

    /**
     * Task start and completion callbacks are no-ops in this activity.
     */
    @Override
    public void onTaskCompleted(Object res) {
    }

    @Override
    public void onTaskStart(Object job) {
    }

    @Override
    public void onTemplateDownloaded(OnlineTemplate template) {
        if (webViewFragment != null) {
            // The true flag marks a template that was just downloaded; onTemplateSelected passes
            // false for one picked from the list.
            webViewFragment.onTemplateSelected(template, true);
        }
    }

    @Override
    public void onTemplateSelected(OnlineTemplate template) {
        if (webViewFragment != null) {
            webViewFragment.onTemplateSelected(template, false);
        }
    }

}
