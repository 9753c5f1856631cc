/*
 * Hosts a full-screen editor whose content is a WebViewFragment, opened with a path built from
 * intent extras, and relays callbacks from dialogs and fragments (backgrounds, stickers,
 * templates, images, logos, profile) into that fragment. Static helpers build the launching
 * intents; the openEdit variant without a URL picks the next free "CardN" name by scanning the
 * app's "edit" directory when no name is given. onCreate reads the "page", "editName" and
 * "editFileUrl" extras and turns them into query parameters. The webViewFragment field is the
 * shared target of every relayed callback, and each relay does nothing while it is null.
 */
package com.galterix.generalappnew.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.templates.OnlineTemplate;
import com.galterix.generalappnew.ui.view.Home.HomeActivity;
import com.galterix.generalappnew.ui.view.Image.ui.imagechoose.BackgroundTaskListener;
import com.galterix.generalappnew.ui.view.common.CreateLogoFragment;
import com.galterix.generalappnew.ui.view.common.ImageConfirmDialog;
import com.galterix.generalappnew.ui.view.common.StickerDownloadDialog;
import com.galterix.generalappnew.ui.view.common.StickerItemsListDialog;
import com.galterix.generalappnew.ui.view.common.StickerItemsListFragment;
import com.galterix.generalappnew.ui.view.common.TemplateDownloadDialog;
import com.galterix.generalappnew.ui.view.common.TemplateListDialog;
import com.galterix.generalappnew.ui.view.common.WebViewFragment;
import com.galterix.generalappnew.ui.view.common.background.BgItemsListDialog;
import com.galterix.generalappnew.util.LocaleHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class EditorActivity extends AppCompatActivity implements BackgroundTaskListener, TemplateDownloadDialog.TemplateDownloadListener,
        TemplateListDialog.TemplateListListener, BgItemsListDialog.BgItemListener,
        StickerItemsListDialog.StickerItemListener, StickerDownloadDialog.StickerDownloadListener,
        ImageConfirmDialog.ImageConfirmListener, StickerItemsListFragment.StickerItemListener,
        CreateLogoFragment.CreateLogoListener {

    /**
     * Assigned in onCreate; every listener method below forwards to it and silently drops the
     * event while it is null.
     */
    private WebViewFragment webViewFragment;
    private int ratingShowCount = 0;

    /**
     * The LAYOUT flags keep content laid out behind the bars, the HIDE/FULLSCREEN flags hide both
     * bars, and IMMERSIVE keeps them hidden until the user swipes from a screen edge.
     */
    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                        // Hide nav
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                        // Hide status
                        | View.SYSTEM_UI_FLAG_FULLSCREEN

                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    /**
     * Strips ".png", then derives a name if none remains: with files Card1, Card3 and Card10 the
     * numbers sort to [1, 3, 10], the last is 10, and the editor opens "Card11". Any failure is
     * logged and leaves the name empty, which onCreate treats as no edit name.
     */
    public static void openEdit(@NonNull final Context context, String editName){
        String newEditName = "";
        // replace drops every ".png" occurrence, not only a suffix, so "a.png.png" becomes "a".
        if(editName != null && editName.contains(".png")){
            editName = editName.replace(".png", "");
        }
        if(StringUtils.isEmpty(editName)){
            try{
                int lastEdit = 0;
                File editDir = FileUtils.getFile(context.getFilesDir(), "edit");
                if(editDir.exists() && editDir.isDirectory()){
                    // A null directory filter makes listFiles look only at the top level of
                    // "edit", without descending into subfolders.
                    Collection<File> files = FileUtils.listFiles(editDir,
                            new IOFileFilter() {
                                @Override
                                public boolean accept(File file) {
                                    return file.isFile() && file.exists() && file.getName().startsWith("Card");
                                }

                                @Override
                                public boolean accept(File file, String name) {
                                    return name!=null;
                                }
                            },
                            null);
                    List<Integer> editCardName = new ArrayList<>();
                    for(File cardFile: files){
                        if(cardFile != null && cardFile.exists()){
                            String cardNumberName = cardFile.getName();
                            // Only names that are "Card" followed purely by digits count;
                            // "Card5.png" leaves "5.png", fails isDigits and is skipped.
                            cardNumberName = cardNumberName.replace("Card", "");
                            if(NumberUtils.isDigits(cardNumberName)){
                                // A digit run too long for an int throws NumberFormatException,
                                // which the outer catch records, leaving newEditName empty.
                                int cardNumber = Integer.parseInt(cardNumberName);
                                editCardName.add(cardNumber);
                            }
                        }
                    }
                    // Numeric sorting puts the highest number last, so Card10 ranks above Card9,
                    // unlike a plain name sort.
                    Collections.sort(editCardName);
                    if(editCardName.size() > 0){
                        lastEdit = editCardName.get(editCardName.size()-1);
                    }
                    // With no matching files lastEdit stays 0, so the result is "Card1".
                    lastEdit++;
                    newEditName = "Card"+lastEdit;
                }else{
                    // A missing directory yields "Card1" without any scan.
                    editName = "Card1";
                    newEditName = editName;
                }
            }catch(Exception e){
                // newEditName is still "" here, and the activity is started anyway.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }else{
            // A caller-supplied name is used as given once ".png" has been removed.
            newEditName = editName;
        }

        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("editName", newEditName);
        context.startActivity(intent);
    }

    /**
     * Sends only the "page" extra; onCreate checks it before editName, so the profile view wins
     * over any edit.
     */
    public static void openProfile(@NonNull final Context context){
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("page", "profile");
        context.startActivity(intent);
    }

    /**
     * No name is generated here: a null or empty editName is passed through, and onCreate then
     * ignores editFileUrl because it only appends the URL alongside a name.
     */
    public static void openEdit(@NonNull final Context context, String editName, String editUrl){
        if(editName != null && editName.contains(".png")){
            editName = editName.replace(".png", "");
        }
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("editName", editName);
        intent.putExtra("editFileUrl", editUrl);
        context.startActivity(intent);
    }

    /**
     * Keeps the same layout flags but drops the hide flags, so the bars reappear while the content
     * layout does not shift.
     */
    private void showSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before super so that resources resolve with the locale
        // LocaleHelper applies.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results delivered to the activity are handed on to the fragment; they are dropped if it
        // has not been created.
        super.onActivityResult(requestCode, resultCode, data);
        if(webViewFragment != null){
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBgSelected(String bgId) {
        if(webViewFragment != null){
            webViewFragment.onBackgroundSelected(bgId);
        }
    }

    @Override
    public void onBgUploadSelected() {
        if(webViewFragment != null){
            webViewFragment.onBgUploadSelected();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation comes from a boolean resource so resource qualifiers can choose it; the
        // SENSOR variants still allow both rotations of that orientation.
        boolean isPortrait = (getResources().getBoolean(R.bool.editorPortrait));
        setRequestedOrientation(isPortrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor);

        final MyApplication myApplication = (MyApplication)getApplication();
        // Only the first editor launch sets this; later launches keep the earlier time on the
        // application object, which outlives the activity.
        if(myApplication.editorOpenTime == null){
            myApplication.editorOpenTime = new Date();
        }

        String editName = getIntent().getStringExtra("editName");
        String editFileUrl = getIntent().getStringExtra("editFileUrl");

        String page = getIntent().getStringExtra("page");
        String path = getString(R.string.editorPath);
        // The profile view takes precedence over editing, and "Profile" in any letter case
        // matches.
        if(StringUtils.isNotEmpty(page) && page.equalsIgnoreCase("profile")){
            path += "?showProfile=Y";
        }else if(StringUtils.isNotEmpty(editName)){
            // Uri.encode escapes reserved characters, so "My Card" becomes "My%20Card" and cannot
            // break the query string.
            path += "?editName="+ Uri.encode(editName);
            if(StringUtils.isNotEmpty(editFileUrl)){
                // "/" is left literal while other characters are escaped, so "files/a b.png"
                // becomes "files/a%20b.png".
                path += "&editFileUrl="+Uri.encode(editFileUrl, "/");
            }
        }

        // The field is assigned before the transaction commits, so relays made before the fragment
        // attaches are not dropped by the null checks.
        webViewFragment = WebViewFragment.newInstance(path);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes whatever fragment already sits in editorHolder before adding this one.
        transaction.replace(
                R.id.editorHolder, webViewFragment);
        transaction.commit();

    }

    @Override
    public void onCreateLogo() {
        if(webViewFragment != null){
            webViewFragment.onCreateLogo();
        }
    }

    @Override
    public void onCropSelected(Uri uri) {
        if(webViewFragment != null){
            webViewFragment.onCropSelected(uri);
        }
    }

    @Override
    public void onFillProfile() {
        if(webViewFragment != null){
            webViewFragment.onFillProfile();
        }
    }

    @Override
    public void onImageSelected(Uri imageUri) {
        if(webViewFragment != null){
            webViewFragment.onImageSelected(imageUri);
        }
    }

    @Override
    public void onImageSelectionCancelled() {
        if(webViewFragment != null){
            webViewFragment.onImageSelectionCancelled();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it never finishes the activity directly; it only shows the exit
        // dialog. Other keys (volume, media) go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only Back has a case; for it a confirmation dialog is shown and nothing else happens
            // until a button is pressed.
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.exitEdit);
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.exitYes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the home activity; this activity is not finished here.
                            HomeActivity.startHomeActivity(EditorActivity.this);
                        }
                    });
                    builder.setNegativeButton(R.string.exitNo, new DialogInterface.OnClickListener() {
                        // Cancel does nothing beyond dismissing; the dialog is also cancelable by
                        // touch or Back.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                    break;
            }
            // True for Back so the system does not also close the activity; other keys fall
            // through to the default handler.
            return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
        }
        // Key events that are not ACTION_DOWN are reported as handled.
        return true;
    }

    @Override
    public void onLogoEditSelected(String word, String color) {
        if(webViewFragment != null){
            webViewFragment.onLogoEditSelected(word, color);
        }
    }

    @Override
    public void onLogoSelected(String imageName) {
        if(webViewFragment != null){
            webViewFragment.onLogoSelected(imageName);
        }
    }

    @Override
    public void onLogoSelectedForProfile(String fileName) {
        // A profile logo reaches the fragment as a sticker of type "logo".
        onStickerSelected(fileName, "logo");
    }

    @Override
    public void onStickerDownloaded(String fileName, String stickerType) {
        if(webViewFragment != null){
            // A freshly downloaded sticker is handled exactly like one picked from the list.
            webViewFragment.onStickerSelected(fileName, stickerType);
        }
    }

    @Override
    public void onStickerSelected(String fileName, String stickerType) {
        if(webViewFragment != null){
            webViewFragment.onStickerSelected(fileName, stickerType);
        }
    }

    @Override
    public void onStickerUploadSelected() {
        if(webViewFragment != null){
            webViewFragment.onStickerUploadSelected();
        }
    }

    @Override
    public void onTaskCompleted(Object imageName) {
    }

    @Override
    public void onTaskStart(Object imageName) {
    }

    @Override
    public void onTemplateDownloaded(OnlineTemplate onlineTemplate) {
        if(webViewFragment != null){
            // The boolean distinguishes a downloaded template (true) from one chosen from the list
            // (false); otherwise both paths are identical.
            webViewFragment.onTemplateSelected(onlineTemplate, true);
        }
    }

    @Override
    public void onTemplateSelected(OnlineTemplate onlineTemplate) {
        if(webViewFragment != null){
            webViewFragment.onTemplateSelected(onlineTemplate, false);
        }
    }

    @Override
    public void displayMessage(String message) {
    }

    @Override
    public void displayProgress(int progress) {
    }
}
