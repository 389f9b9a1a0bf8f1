/*
 * Robolectric tests of the simpler screens: the Languages list and how its choice reaches other
 * screens, the Report dialog, and a set of screens that show only a title. Each test starts from
 * TestSupport.reset(), which also clears the database and its listeners.
 */
package com.melvivia.voice.videocalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.LanguageManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    // Job 10: a tapped language is kept and applied by the screens that read LanguageManager.
    @Test
    public void chosenLanguageIsKeptAndApplied() {
        Languages languages = Robolectric.buildActivity(Languages.class).setup().get();
        assertEquals(languages.getString(R.string.strLanguages), languages.getTitle().toString());
        ListView list = languages.findViewById(R.id.listLanguages);
        // There are five languages, with Español second; tapping it closes the screen.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("Español", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertTrue(languages.isFinishing());
        // The choice is stored as "es" under the key language in the AppLangPref preferences, and
        // LanguageManager reads it back.
        assertEquals("es", new LanguageManager(RuntimeEnvironment.getApplication()).getLanguage());
        assertEquals("es", RuntimeEnvironment.getApplication().getSharedPreferences("AppLangPref", 0).getString("language", null));

        // Myprofile loads Users/me, so the record is seeded before that screen is built. Both
        // screens built after the choice must use the Spanish locale.
        TestSupport.seed("Users/me", "{id:'me', username:'Me'}");
        AppCompatActivity news = Robolectric.buildActivity(NewsLoad.class).setup().get();
        assertEquals("es", news.getResources().getConfiguration().getLocales().get(0).getLanguage());
        AppCompatActivity profile = Robolectric.buildActivity(Myprofile.class).setup().get();
        TestSupport.idle();
        assertEquals("es", profile.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    // Job 11: the report dialog's cancel button cancels it.
    @Test
    public void reportDialogCancels() {
        // The Report screen shows its dialog as soon as it is set up.
        Report report = Robolectric.buildActivity(Report.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(report.getString(R.string.strReport), shadowOf(dialog).getTitle().toString());
        AtomicBoolean cancelled = new AtomicBoolean();
        // The test's listener records whether the negative button cancels the dialog rather than
        // only dismissing it.
        dialog.setOnCancelListener(d -> cancelled.set(true));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertTrue(cancelled.get());
        assertFalse(dialog.isShowing());
    }

    // Job 12: the plain screens open with their manifest titles in the action bar.
    @Test
    public void plainScreensOpenWithTheirTitles() {
        // Screens and titles are matched by index, so a screen added to one list needs its title
        // at the same place in the other.
        List<Class<? extends AppCompatActivity>> screens = Arrays.asList(ChatsSettings.class, Notifications.class,
                InviteContacts.class, InviteFriends.class, TeamChat.class, TeamOfficial.class, Search.class);
        int[] titles = {R.string.strChatsSettings, R.string.strNotifications, R.string.strInviteContacts,
                R.string.strInviteFriends, R.string.strTeamChat, R.string.strTeamOfficial, R.string.strSearch};
        for (int i = 0; i < titles.length; i++) {
            AppCompatActivity screen = Robolectric.buildActivity(screens.get(i)).setup().get();
            // Each title must appear both as the activity title and in an action bar that is
            // showing.
            assertEquals(screen.getString(titles[i]), screen.getTitle().toString());
            assertEquals(screen.getString(titles[i]), screen.getSupportActionBar().getTitle().toString());
            assertTrue(screen.getSupportActionBar().isShowing());
        }
    }
}
