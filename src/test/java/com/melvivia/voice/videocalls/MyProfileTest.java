/*
 * Robolectric tests of the Myprofile screen, whose MyProfileFragment in framLayout shows and edits
 * the signed-in user's record at Users/me. setUp seeds that record before building the screen, so
 * the first load fills the views. The tests edit the bio and gender through dialogs and follow the
 * nickname and back rows. They also feed image-picker results to the fragment to check the upload
 * into imageURL, and check the native ad container.
 */
package com.melvivia.voice.videocalls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.chats.MyProfileFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private ActivityController<Myprofile> screen;
    private Myprofile activity;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The gender is seeded so the gender row has text to show. No imageURL is seeded, so the
        // upload tests can tell whether one was written.
        TestSupport.seed("Users/me", "{id:'me', username:'Me', about:'Hi', gender:'Female'}");
        screen = Robolectric.buildActivity(Myprofile.class).setup();
        activity = screen.get();
        TestSupport.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Results are handed straight to the fragment found in framLayout, so no picker has to run.
     */
    private MyProfileFragment fragment() {
        return (MyProfileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.framLayout);
    }

    // Job 2: shows my details; bio, gender and nickname rows; back leaves.
    @Test
    public void editsBioGenderAndNavigates() {
        assertEquals("Me", text(R.id.txtUsername));
        assertEquals("Hi", text(R.id.txtAbout));
        assertEquals("Female", text(R.id.txtGender));

        activity.findViewById(R.id.bio).performClick();
        AlertDialog bio = ShadowAlertDialog.getLatestAlertDialog();
        EditText editor = bio.findViewById(R.id.txtAbout);
        assertEquals("Hi", editor.getText().toString());
        // A bio of only spaces is refused with a toast, and the dialog stays open.
        editor.setText("   ");
        bio.findViewById(R.id.btnDone).performClick();
        assertEquals(activity.getString(R.string.msgErrorEnterDesc), ShadowToast.getTextOfLatestToast());
        assertTrue(bio.isShowing());
        editor.setText("New bio");
        // A valid bio closes the dialog, is saved as about, and the screen's text follows it.
        bio.findViewById(R.id.btnDone).performClick();
        TestSupport.idle();
        assertFalse(bio.isShowing());
        assertEquals("New bio", TestSupport.read("Users/me").get("about"));
        assertEquals("New bio", text(R.id.txtAbout));

        activity.findViewById(R.id.gender).performClick();
        AlertDialog gender = ShadowAlertDialog.getLatestAlertDialog();
        // The first item is the male entry, stored as the localized strMale string.
        shadowOf(gender).clickOnItem(0);
        TestSupport.idle();
        assertEquals(activity.getString(R.string.strMale), TestSupport.read("Users/me").get("gender"));
        assertFalse(gender.isShowing());

        activity.findViewById(R.id.nickname).performClick();
        assertEquals(UsernameActivity2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back finishes the screen; close() then checks that no database listener remains.
        activity.findViewById(R.id.lyt_back).performClick();
        assertTrue(activity.isFinishing());
        TestSupport.close(screen);
    }

    // Job 3: the picker's result is uploaded and its URL becomes my imageURL; a second pick meanwhile is refused.
    @Test
    public void pickedAvatarIsUploaded() throws Exception {
        // A result without data must leave no dialog showing.
        fragment().onActivityResult(203, Activity.RESULT_OK, new Intent());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File image = temp.newFile("face.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        activity.findViewById(R.id.imgAvatar).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // While the upload of the returned file runs, the progress dialog shows.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // A second result that arrives before the first upload is done is refused with a toast.
        fragment().onActivityResult(203, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(activity.getString(R.string.msgUploadInProgress), ShadowToast.getTextOfLatestToast());

        // Once the upload finishes, the dialog closes and imageURL holds a file URL under
        // /storage/Uploads/ whose file has the picked bytes.
        TestSupport.idle();
        assertFalse(progress.isShowing());
        Uri url = Uri.parse((String) TestSupport.read("Users/me").get("imageURL"));
        assertEquals("file", url.getScheme());
        assertTrue(url.getPath().contains("/storage/Uploads/"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(url.getPath()).toPath()));
    }

    // Job 3: a failed upload shows its error and closes the progress dialog; imageURL is untouched.
    @Test
    public void failedUploadShowsError() {
        File missing = new File(temp.getRoot(), "missing.png");
        // A file that does not exist makes the upload fail. Its error, which names the path, is
        // toasted, and no imageURL is written.
        fragment().onActivityResult(203, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        Dialog progress = ShadowDialog.getLatestDialog();
        TestSupport.idle();
        assertFalse(progress.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(missing.getPath()));
        assertFalse(TestSupport.read("Users/me").containsKey("imageURL"));
    }

    // Job 4: the native ad is bound into its container once loaded.
    @Test
    public void nativeAdIsShown() {
        // The container holds exactly one child, the ad view with its title and ad choices views.
        ViewGroup container = activity.findViewById(R.id.native_banner_ad_container);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).findViewById(R.id.native_ad_title) != null);
        assertTrue(container.getChildAt(0).findViewById(R.id.ad_choices_container) != null);
    }
}
