/*
 * Robolectric tests for AppUtil. premiumTemplateGate shows a template counting as premium by its
 * flag or by its name, being unlocked by the user's premium preference, and being turned off
 * entirely by a remote-config switch. The second test saves base64 data-URI images into the edit
 * image folder and checks that the listing comes back newest first, with an edit folder only where
 * one matches the file name.
 */
package com.solbelio.businesscard.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.data.model.FileVO;
import com.solbelio.businesscard.data.model.templates.OnlineTemplate;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    /**
     * Cast to MyApplication to reach the preference manager and the remote-config instance that
     * the premium checks read.
     */
    private MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    private static OnlineTemplate template(String name, String premium) {
        OnlineTemplate t = new OnlineTemplate();
        t.setTemplateName(name);
        t.setPremium(premium);
        return t;
    }

    @Test
    public void premiumTemplateGate() {
        // A lowercase "y" flag still counts as premium.
        OnlineTemplate flagged = template("cards/blue.json", "y");
        // This template is flagged "N" but is still premium by its name, even with a URL prefix in
        // front.
        OnlineTemplate listed = template("http://host/cards/template (16).json", "N");
        OnlineTemplate free = template("cards/red.json", "N");

        assertTrue(AppUtil.isPremiumTemplate(app, flagged));
        assertTrue(AppUtil.isPremiumTemplate(app, listed));
        assertFalse(AppUtil.isPremiumTemplate(app, free));

        // Premium set by the test: the templates unlock, but stay marked as premium ones.
        app.getPreferenceManager().setPremium(true);
        assertFalse(AppUtil.isPremiumTemplate(app, flagged));
        // isPremiumTemplateEver ignores the user's premium status, so it stays true while the
        // template is unlocked.
        assertTrue(AppUtil.isPremiumTemplateEver(app, flagged));
        assertFalse(AppUtil.isPremiumTemplateEver(app, free));

        // Remote switch off: no template is premium.
        app.getPreferenceManager().setPremium(false);
        // The defaults map is set again with REMOTE_ENABLE_PRO false, and this switch overrides
        // both the flag and the name.
        Map<String, Object> defaults = AppConstants.getFirebaseConfigDefaults();
        defaults.put(AppConstants.REMOTE_ENABLE_PRO, false);
        app.mFirebaseRemoteConfig.setDefaultsAsync(defaults);
        assertFalse(AppUtil.isPremiumTemplate(app, flagged));
        assertFalse(AppUtil.isPremiumTemplateEver(app, listed));
    }

    @Test
    public void savedEditImagesAreListedNewestFirstWithTheirEditFolder() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String dataUri = "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP);
        // "old" has no extension and is saved as old.png, while "new.png" keeps its name. Both go
        // under filesDir/edit/image.
        assertTrue(AppUtil.saveImage(app, "old", "edit", dataUri));
        assertTrue(AppUtil.saveImage(app, "new.png", "edit", dataUri));
        File folder = new File(app.getFilesDir(), "edit/image");
        File oldFile = new File(folder, "old.png");
        assertArrayEquals(png, FileUtils.readFileToByteArray(oldFile));
        // Moving old.png back 60 seconds makes the newest-first order certain even when both files
        // are written within the same millisecond.
        oldFile.setLastModified(System.currentTimeMillis() - 60_000);
        // Only new.png has an edit folder with its base name, edit/new, so only it gets an edit
        // path and old.png gets null.
        assertTrue(new File(app.getFilesDir(), "edit/new").mkdirs());

        List<FileVO> files = AppUtil.getListOfFilesFromFolder(app, folder.getAbsolutePath(), new String[]{"png"}, "edit");
        assertEquals(2, files.size());
        assertEquals("new.png", files.get(0).getFileName());
        assertEquals(new File(app.getFilesDir(), "edit/new").getAbsolutePath(), files.get(0).getEditFilePath());
        assertEquals("old.png", files.get(1).getFileName());
        assertNull(files.get(1).getEditFilePath());
    }
}
