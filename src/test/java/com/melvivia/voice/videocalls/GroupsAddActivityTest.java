/*
 * Tests the group form GroupsAddActivity and the search screen GroupsAddActivity2 reached from it,
 * checking both the views and the database paths they write. newGroupForm reaches the form the way
 * a user does: from MainActivity through the add sheet opened by ChatsFragmentTest.openAddSheet.
 * renamesGivenGroup instead builds the form directly with a "groupObject" extra, which makes a
 * save rename that group rather than create one. Data is set with seed and checked with read, and
 * idle runs after each save before anything is read back.
 */
package com.melvivia.voice.videocalls;

import static com.melvivia.voice.videocalls.TestSupport.idle;
import static com.melvivia.voice.videocalls.TestSupport.read;
import static com.melvivia.voice.videocalls.TestSupport.seed;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListAdapter;

import app.chats.main.core.models.GroupModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupsAddActivityTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * The form returned is the activity the sheet's sendgroups click started, not a fresh build,
     * so the whole path from the main screen is covered and a broken row fails here.
     */
    private static GroupsAddActivity newGroupForm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ChatsFragmentTest.openAddSheet(main).getDialog().findViewById(R.id.sendgroups).performClick();
        return TestSupport.next(main, GroupsAddActivity.class);
    }

    // Job 9: from the "+" sheet, a named group is created with me as admin and member and its chat opens; an empty name is refused.
    @Test
    public void createsGroup() {
        GroupsAddActivity a = newGroupForm();
        // With no name the save shows the strGroupName error, writes nothing under Groups and
        // leaves the form open.
        a.findViewById(R.id.btnSave).performClick();
        assertEquals(a.getString(R.string.strGroupName), a.nameInput.getError().toString());
        assertNull(read("Groups"));
        assertFalse(a.isFinishing());

        // Surrounding spaces are trimmed: " Team " is stored and shown as "Team".
        a.nameInput.setText(" Team ");
        a.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // The group id is generated on save, so the test takes it from the result intent to find
        // the stored record.
        GroupModel group = (GroupModel) shadowOf(a).getResultIntent().getSerializableExtra("groupObject");
        Map<String, Object> stored = read("Groups/" + group.id);
        assertEquals("Team", stored.get("name"));
        assertEquals("me", stored.get("adminId"));
        assertEquals(List.of("me"), stored.get("members"));
        // Map.of with one entry checks that me's groupsIn holds only the new id mapped to true.
        assertEquals(Map.of(group.id, true), read("MembersGroups/me/groupsIn"));
        assertEquals("Team", TestSupport.next(a, GroupsMessagesActivity.class).groupNameText.getText().toString());
    }

    // Job 9: with "groupObject" the group is renamed, its other fields kept, and returned.
    @Test
    public void renamesGivenGroup() {
        GroupModel group = GroupsMessagesActivityTest.group("Old", "me", "me", "ann");
        // lastMsg is seeded after group() wrote g1 and is absent from the model passed to the
        // form. It survives only if the save updates fields instead of replacing the whole record.
        seed("Groups/g1/lastMsg", "'Hi'");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupsAddActivity.class).putExtra("groupObject", group);
        GroupsAddActivity a = Robolectric.buildActivity(GroupsAddActivity.class, intent).setup().get();
        assertEquals("Old", a.nameInput.getText().toString());
        a.nameInput.setText("New");
        a.findViewById(R.id.btnSave).performClick();
        idle();
        Map<String, Object> stored = read("Groups/g1");
        assertEquals("New", stored.get("name"));
        assertEquals("Hi", stored.get("lastMsg"));
        assertEquals(List.of("me", "ann"), stored.get("members"));
        // Exactly one entry under Groups shows that the rename did not create a second group.
        assertEquals(1, read("Groups").size());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        GroupModel returned = (GroupModel) shadowOf(a).getResultIntent().getSerializableExtra("groupObject");
        assertEquals("g1", returned.id);
        assertEquals("New", returned.name);
    }

    // Job 10: reached from the form, search asks for input when empty, lists matching groups after 5 s, a tap
    // opens that group's chat, and the clear button empties it.
    @Test
    public void searchListsMatchingGroups() {
        // "TEA" must match Team and Steam Fans but not Chess, which means matching is
        // case-insensitive and on substrings. Only g2 lists me as a member, yet g1 is also
        // expected, so membership does not filter the results.
        seed("Groups", "{g1:{id:'g1', name:'Team'}, g2:{id:'g2', name:'Steam Fans', members:['me']}, g3:{id:'g3', name:'Chess'}}");
        GroupsAddActivity form = newGroupForm();
        form.findViewById(R.id.btnSearchGroups).performClick();
        GroupsAddActivity2 a = TestSupport.next(form, GroupsAddActivity2.class);
        // An empty search only shows a toast; the progress view stays hidden and the results view
        // stays visible.
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please fill search input", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.progressView.getVisibility());
        assertEquals(View.VISIBLE, a.resultsView.getVisibility());

        a.searchInput.setText("TEA");
        a.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // After a search the progress view replaces the results. After 4 s it is still shown, and
        // one more second, 5 s in all, swaps back to the results.
        assertEquals(View.VISIBLE, a.progressView.getVisibility());
        assertEquals(View.GONE, a.resultsView.getVisibility());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, a.progressView.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, a.progressView.getVisibility());
        assertEquals(View.VISIBLE, a.resultsView.getVisibility());
        ListAdapter results = a.resultsView.getAdapter();
        assertEquals(2, results.getCount());
        assertEquals("Team", results.getItem(0));
        assertEquals("Steam Fans", results.getItem(1));
        // Position 1 is Steam Fans, the second match, and its name must head the chat screen that
        // the tap opens.
        shadowOf(a.resultsView).performItemClick(1);
        assertEquals("Steam Fans", TestSupport.next(a, GroupsMessagesActivity.class).groupNameText.getText().toString());

        a.findViewById(R.id.imgClear).performClick();
        assertEquals("", a.searchInput.getText().toString());
    }
}
