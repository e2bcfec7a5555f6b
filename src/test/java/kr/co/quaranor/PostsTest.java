/*
 * Covers the board and story tabs: paging, filters, grid view, writing with pictures, reports,
 * blocks and deletions. Static helpers here are shared with the message tests. Other users exist
 * only on the server; their posts are sent through device.post straight to the stub server, then
 * the app's lists are checked. Some tests change static BasicInfo fields such as viewLevel and
 * translateEnabled and set them back before the end, because those fields outlive a single screen.
 */
package kr.co.quaranor;

import static kr.co.quaranor.ProfileTest.string;
import static kr.co.quaranor.ProfileTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.co.quaranor.love.R;
import stubserver.Store;

/** The board and stories. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    @Rule
    public final AppDriver device = new AppDriver();

    // A second user, held by the server only.
    static Store.User user(AppDriver device, String nickname, int sex) {
        // The "other-" prefix keeps these server-only accounts apart from the logged-in user's
        // registration. Nickname and sex are set on the server's record directly, with no request
        // involved.
        Store.User u = device.server.store.register("other-" + nickname);
        u.nickname = nickname;
        u.sex = sex;
        return u;
    }

    // What a user's app would post to board_write.php / story_write.php (text URL-encoded once more).
    static String write(AppDriver device, String what, Store.User u, String content, double lat, double lon) throws Exception {
        // Age is always sent as "25", and image and photo as "none", so these posts carry no
        // picture and their writers show as 25.
        return device.post(what, "user_index", String.valueOf(u.index), "user_passwd", u.passwd, "nickname", URLEncoder.encode(u.nickname, "UTF-8"),
                "sex", String.valueOf(u.sex), "age", "25", "content", URLEncoder.encode(content, "UTF-8"), "image", "none", "photo", "none",
                "latitude", String.valueOf(lat), "longitude", String.valueOf(lon));
    }

    // A request as a user's app would post it.
    static String ask(AppDriver device, String path, String... keysAndValues) {
        // Wrapping the checked exception in AssertionError lets lambdas passed to device.until
        // call this, and fails the test on a request error.
        try {
            return device.post(path, keysAndValues);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lists the first page (last_index 0) as the given user and returns the raw response for
     * contains checks. The tests list a board as a user before writing as that user, and the post
     * then appears on that board.
     */
    static String boardOf(AppDriver device, Store.User u, String kind) {
        return ask(device, "board_list.php", "user_index", String.valueOf(u.index), "user_passwd", u.passwd, "board_type", kind,
                "sub_type", "0", "last_index", "0", "latitude", "0", "longitude", "0");
    }

    /**
     * Adapter positions become child indexes by subtracting the first visible position. For
     * example, position 20 with row 18 at the top is child 2. A position that is not on screen
     * gives no view.
     */
    static View row(AbsListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Passes the row view and the adapter's item id, as a real tap does, so footer positions work
     * as well.
     */
    static void tapRow(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Works only for dialogs built on the OK/Cancel layout that holds this button id.
     */
    static void ok(Dialog dialog) {
        dialog.findViewById(R.id.btnDlgOkCancelOk).performClick();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtDlgOkCancelMessage)).getText().toString();
    }

    /**
     * Same wait as the message tab: an exact count plus up to three rendered rows.
     */
    private BoardListFragment boardTab(int tab, int rows) throws InterruptedException {
        BoardListFragment board = (BoardListFragment) device.tab(tab);
        device.until(rows + " posts", 10000, () -> board.boardAdapter.getCount() == rows && board.boardList.getChildCount() >= Math.min(rows, 3));
        return board;
    }

    @Test
    public void aPostWrittenWithAPictureReachesAnotherUsersList() throws Exception {
        // the first post earns points: the board offers it at once
        Store.User me = device.registerSaved("민수", 0, 27);
        // Setting the first-write reward before launch lets the board offer it as soon as it
        // opens.
        me.firstWrite = 30;
        device.launchApp();
        device.until("the tab screen", 15000, () -> device.main() != null && device.main().findViewById(R.id.btnTabBoard).isEnabled());
        Store.User other = user(device, "지연", 1);
        // The board is still empty when it opens; the offer dialog names the 30P reward.
        BoardListFragment board = boardTab(3, 0);
        assertTrue(message(dialog()).contains("30P"));
        ok(dialog());
        device.step();
        ActivityBoardWrite write = device.find(ActivityBoardWrite.class);
        // no earlier board picture: nothing to use again
        assertFalse(write.useImageCheckBox.isEnabled());
        device.click(write, R.id.btnBoardWritePhoto);
        ProfileTest.galleryAnswers(write, 40, 30);
        // Surrounding spaces and markup characters check that the text is trimmed, shown literally
        // in the row, and escaped in the server's XML.
        write.contentEdit.setText("  주말에 <등산> 갈 분 & 구해요 ");
        device.click(write, R.id.btnBoardWriteSend);
        device.until("the post in the list", 10000, () -> device.top() == device.main() && board.boardList.getChildCount() == 1);
        // 100 points plus the 30P reward.
        assertTrue(BasicInfo.cashBalance == 130 && me.cash == 130);

        // the upload is stored under the sizes the app asks for, and the post names it
        String picture = BasicInfo.lastPhotoName;
        // The upload must exist in both the thumbs and mids sizes under the name the app recorded.
        assertTrue(new File(device.server.files, "thumbs/" + picture).isFile() && new File(device.server.files, "mids/" + picture).isFile());
        View row = row(board.boardList, 0);
        assertEquals("주말에 <등산> 갈 분 & 구해요", ((TextView) row.findViewById(R.id.textContent)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgPicture).getVisibility());
        String listed = boardOf(device, other, "talk");
        assertTrue(listed, listed.contains("<content>주말에 &lt;등산&gt; 갈 분 &amp; 구해요</content><time>"));
        assertTrue(listed.contains("<user_index>" + me.index + "</user_index><image>" + picture + "</image>"));

        // a tap on the picture shows it
        row.findViewById(R.id.imgPicture).performClick();
        device.step();
        assertEquals(picture, device.top().getIntent().getStringExtra("picture_name"));
        device.top().finish();
        device.step();

        // the next post may use the last picture again
        device.click(device.main(), R.id.btnBoardSubWrite);
        ActivityBoardWrite again = device.find(ActivityBoardWrite.class);
        // Now that a board picture exists, the option to reuse it is offered and preset.
        assertTrue(again.useImageCheckBox.isChecked());
        again.contentEdit.setText("또 올려요");
        device.click(again, R.id.btnBoardWriteSend);
        device.until("the second post", 10000, () -> device.top() == device.main() && board.boardList.getChildCount() == 2);
        // The newest post is listed first, as board index 2, and reuses the same picture name.
        assertTrue(boardOf(device, other, "talk").startsWith("<board_item><board_index>2</board_index><user_index>" + me.index
                + "</user_index><image>" + picture));
    }

    // A GPS fix of the logged-in app.
    static void locate(AppDriver device, double lat, double lon) throws InterruptedException {
        // A fresh timestamp on the simulated fix; the wait ends when the app's static latitude
        // holds the exact value passed in.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) device.main().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        device.until("the position", 10000, () -> BasicInfo.latitude == lat);
    }

    /**
     * Clicks a board sub-filter and waits for the adapter to hold exactly `rows` posts.
     */
    private void filter(BoardListFragment board, int button, int rows) throws InterruptedException {
        device.click(device.main(), button);
        device.until(rows + " posts", 10000, () -> board.boardAdapter.getCount() == rows);
    }

    @Test
    public void filtersPagesTheGridAndTheMarket() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        locate(device, 37.5, 127.0);
        Store.User other = user(device, "지연", 1);
        // The market post is written after listing the market board, and the rest after listing
        // the talk board.
        boardOf(device, other, "market");
        write(device, "board_write.php", other, "장터 글", 0, 0);
        boardOf(device, other, "talk");
        // About 5 km from the user's fix, against about 22 km for the next post; only the first
        // counts as near.
        write(device, "board_write.php", other, "근처 글", 37.545, 127.0);
        write(device, "board_write.php", other, "먼 글", 37.7, 127.0);
        for (int i = 0; i < 21; i++)
            write(device, "board_write.php", other, "글 " + i, 0, 0);
        write(device, "board_write.php", me, "내 글", 0, 0);

        // 20 a page: the footer asks for the rest, then goes
        BoardListFragment board = boardTab(3, 20);
        assertEquals(1, board.boardList.getFooterViewsCount());
        tapRow(board.boardList, 20);
        device.until("the second page", 10000, () -> board.boardAdapter.getCount() == 24);
        assertEquals(string(R.string.no_more), toast());
        assertEquals(0, board.boardList.getFooterViewsCount());
        filter(board, R.id.btnBoardSubNear, 1);
        assertEquals("근처 글", ((BoardItem) board.boardAdapter.getItem(0)).getContent());
        filter(board, R.id.btnBoardSubMine, 1);
        // Back to all, the first page of 20 is loaded again.
        filter(board, R.id.btnBoardSubAll, 20);

        // the grid: its own "more" button at the end
        MainActivity.viewGridIcon.performClick();
        device.until("the grid", 10000, () -> board.gridAdapter.getCount() == 20 && board.boardGrid.getChildCount() > 0);
        // The grid's more button stays hidden until its last cell is reached.
        assertEquals(View.GONE, board.moreButton.getVisibility());
        // a tap on a cell's nickname or sex and age messages its writer
        for (int id : new int[] { R.id.textPictureNickName, R.id.textPictureSexAge }) {
            // Cell 0 holds the user's own post, written last, so cell 1 belongs to the other
            // writer.
            row(board.boardGrid, 1).findViewById(id).performClick();
            assertEquals(String.valueOf(other.index), ((DialogSendMsg) dialog()).targetUserIndex);
            dialog().dismiss();
        }
        // Scrolling to the 20th cell reveals the more button, which loads the remaining 4.
        board.boardGrid.setSelection(19);
        device.until("the more button", 10000, () -> board.moreButton.getVisibility() == View.VISIBLE);
        device.click(device.main(), R.id.btnBoardGridMore);
        device.until("the rest", 10000, () -> board.gridAdapter.getCount() == 24);

        // the market board has its own posts; it opens in the grid, the grid icon selected
        BoardListFragment market = (BoardListFragment) device.tab(9);
        device.until("the market post", 10000, () -> market.gridAdapter.getCount() == 1);
        assertEquals("장터 글", ((BoardItem) market.gridAdapter.getItem(0)).getContent());
        // The grid icon's resource id shows whether it is selected, so the drawables are compared
        // through the shadow.
        assertEquals(R.drawable.btn_view_grid_select, shadowOf(MainActivity.viewGridIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.button_view_list, shadowOf(MainActivity.viewListIcon.getDrawable()).getCreatedFromResId());
    }

    private StoryFragment storyTab(int rows) throws InterruptedException {
        StoryFragment story = (StoryFragment) device.tab(4);
        // Only up to two rendered rows are required here.
        device.until(rows + " stories", 10000, () -> story.storyListAdapter.getCount() == rows && story.storyList.getChildCount() >= Math.min(rows, 2));
        return story;
    }

    private ActivityStoryView openStory(AbsListView list, int position) throws InterruptedException {
        tapRow(list, position);
        device.step();
        ActivityStoryView view = device.find(ActivityStoryView.class);
        // Waiting for non-empty content makes sure the story has loaded from the server before it
        // is asserted on.
        device.until("the story", 10000, () -> view.contentText.getText().length() > 0);
        return view;
    }

    @Test
    public void aStoryIsWrittenWithTheCameraViewedAndRecommended() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        me.photo = "face.jpg";
        // Serves a 30-pixel profile photo, so its width can be told apart from the 64-pixel story
        // picture.
        ProfileTest.serverPhoto(device, "face.jpg", 30);
        Store.User other = user(device, "지연", 1);
        write(device, "story_write.php", other, "오늘 본 노을", 0, 0);
        StoryFragment story = storyTab(1);

        device.click(device.main(), R.id.btnStorySubWrite);
        ActivityStoryWrite write = device.find(ActivityStoryWrite.class);
        device.click(write, R.id.btnStoryWriteCamera);
        ProfileTest.cameraAnswers(write, 64, 48);
        write.contentEdit.setText("새 스토리");
        device.click(write, R.id.btnStoryWriteSend);
        device.until("the new story", 10000, () -> device.top() == device.main() && story.storyList.getChildCount() == 2);
        // The new, own story is first and shows the approval text.
        assertEquals(string(R.string.story_approval_ok), ((TextView) row(story.storyList, 0).findViewById(R.id.textApproval)).getText().toString());
        // its picture and its writer's photo open in the picture screen
        row(story.storyList, 0).findViewById(R.id.imgPicture).performClick();
        assertEquals(64, ProfileTest.pictureWidth(device));
        row(story.storyList, 0).findViewById(R.id.imgStoryPhoto).performClick();
        assertEquals(30, ProfileTest.pictureWidth(device));

        // another user's story: recommended once, messaged
        ActivityStoryView view = openStory(story.storyList, 1);
        assertEquals("오늘 본 노을", view.contentText.getText().toString());
        assertTrue(view.nickNameText.getText().toString().startsWith("지연 (여 25)"));
        // No recommendations yet.
        assertEquals(" \u2665 0", view.recommendText.getText().toString());
        device.click(view, R.id.btnStoryViewRecmnd);
        device.until("the recommendation", 10000, () -> string(R.string.storyview_recmnd_ok).equals(toast()));
        // A second recommendation of the same story is refused with the already-recommended toast.
        device.click(view, R.id.btnStoryViewRecmnd);
        device.until("the second try", 10000, () -> string(R.string.storyview_recmnd_already).equals(toast()));
        device.click(view, R.id.btnStoryViewMessage);
        assertEquals(String.valueOf(other.index), ((DialogSendMsg) dialog()).targetUserIndex);
        dialog().dismiss();
        view.finish();
        device.step();

        // one's own story shows its picture and no message button
        view = openStory(story.storyList, 0);
        assertEquals(View.GONE, view.findViewById(R.id.btnStoryViewMessage).getVisibility());
        assertEquals(View.VISIBLE, view.imageView.getVisibility());
        assertTrue(new File(device.server.files, "mids/" + view.storyImageName).isFile());
        view.finish();
        device.step();

        // a story deleted meanwhile: the screen says so and closes
        ask(device, "story_del.php", "user_index", String.valueOf(other.index), "user_passwd", other.passwd, "story_index", "1");
        tapRow(story.storyList, 1);
        device.until("the closed story", 10000, () -> device.top() == device.main());
        assertEquals(string(R.string.storyview_err_none), toast());
    }

    private boolean gone(Store.User u, int story) {
        // story_view answers with story_fail when the story can no longer be viewed by that user.
        return ask(device, "story_view.php", "user_index", String.valueOf(u.index), "user_passwd", u.passwd, "story_index", String.valueOf(story),
                "latitude", "0", "longitude", "0").contains("story_fail");
    }

    private void recommend(Store.User u, int story) {
        ask(device, "story_recmnd.php", "user_index", String.valueOf(u.index), "user_passwd", u.passwd, "story_index", String.valueOf(story));
    }

    @Test
    public void storiesRankFilterReportBlockShowFromTheGridAndDelete() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        Store.User other = user(device, "지연", 1), third = user(device, "수아", 1);
        // The other user writes stories 1 to 3 and the logged-in user writes story 4.
        for (String s : new String[] { "첫째", "둘째", "셋째" })
            write(device, "story_write.php", other, s, 0, 0);
        write(device, "story_write.php", me, "내 스토리", 0, 0);
        // Story 2 gets two recommendations and story 3 one, so the ranking puts story 2 first,
        // with rank 1 and the crown.
        recommend(third, 2);
        recommend(other, 2);
        recommend(third, 3);
        StoryFragment story = storyTab(4);

        device.click(device.main(), R.id.btnStorySubRanking);
        device.until("the ranking", 10000, () -> story.storyListAdapter.getCount() == 4 && story.storyList.getChildCount() > 0
                && ((StoryItem) story.storyListAdapter.getItem(0)).getContent().equals("둘째"));
        assertEquals("1", ((TextView) row(story.storyList, 0).findViewById(R.id.textStoryRanking)).getText().toString());
        assertEquals(View.VISIBLE, row(story.storyList, 0).findViewById(R.id.imgCrown).getVisibility());
        device.click(device.main(), R.id.btnStorySubMine);
        device.until("my story", 10000, () -> story.storyListAdapter.getCount() == 1);
        device.click(device.main(), R.id.btnStorySubAll);
        device.until("all stories", 10000, () -> story.storyListAdapter.getCount() == 4 && story.storyList.getChildCount() > 1);

        // long press: report the story; from level 5 block its writer, and its button deletes it
        row(story.storyList, 1).performLongClick();
        assertEquals(string(R.string.report_story), message(dialog()));
        ok(dialog());
        device.until("the report", 10000, () -> device.server.store.postReports.contains("3:3:" + me.index));
        // The app's static level and the server's record are raised together. From level 5, a long
        // press blocks the writer (friend type 2), and the row button deletes another's story.
        BasicInfo.viewLevel = me.viewLevel = 5;
        row(story.storyList, 1).performLongClick();
        ok(dialog());
        device.until("the block", 10000, () -> device.server.store.friendType(me.index, other.index) == 2);
        row(story.storyList, 1).findViewById(R.id.btnMessage).performClick();
        ok(dialog());
        device.until("the moderator's delete", 10000, () -> story.storyListAdapter.getCount() == 3 && gone(me, 3));
        // Reset because BasicInfo is static and would carry into later tests.
        BasicInfo.viewLevel = 0;

        // a grid cell opens its story
        MainActivity.viewGridIcon.performClick();
        // At this point the grid holds only the user's own story.
        device.until("the grid", 10000, () -> story.storyGridAdapter.getCount() == 1 && story.gridView.getChildCount() == 1);
        assertEquals("내 스토리", openStory(story.gridView, 0).contentText.getText().toString());
        device.top().finish();
        device.step();

        // one's own story is deleted from its row
        MainActivity.viewListIcon.performClick();
        // Back in list view, only the user's own story remains, as in the grid.
        device.until("the list", 10000, () -> story.storyList.getChildCount() == 1);
        row(story.storyList, 0).findViewById(R.id.btnMessage).performClick();
        ok(dialog());
        // Deleting it empties the list, and the server no longer serves story 4.
        device.until("the deleted story", 10000, () -> story.storyListAdapter.getCount() == 0 && gone(me, 4));
    }

    @Test
    public void anotherUsersPostIsReportedMessagedOrBlockedAndOnesOwnDeleted() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        Store.User other = user(device, "지연", 1);
        boardOf(device, other, "talk");
        write(device, "board_write.php", other, "같이 커피 마셔요", 0, 0);
        write(device, "board_write.php", me, "제 글입니다", 0, 0);
        // The user's post was written last and sits in row 0; the other writer's is in row 1.
        BoardListFragment board = boardTab(3, 2);
        View mine = row(board.boardList, 0), theirs = row(board.boardList, 1);

        // with translation on, a tap offers Google Translate, or hands the text to it when installed
        BasicInfo.translateEnabled = true;
        tapRow(board.boardList, 1);
        assertTrue(dialog() instanceof GoogleTranslateDialog);
        dialog().dismiss();
        PackageInfo translator = new PackageInfo();
        translator.packageName = "com.google.android.apps.translate";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(translator);
        tapRow(board.boardList, 1);
        Intent translate = shadowOf(device.main()).getNextStartedActivity();
        assertEquals("com.google.android.apps.translate", translate.getPackage());
        assertEquals("같이 커피 마셔요\n[지연]", translate.getStringExtra(Intent.EXTRA_TEXT));

        // a long press reports the post
        theirs.performLongClick();
        assertEquals(string(R.string.report_board), message(dialog()));
        ok(dialog());
        device.until("the report", 10000, () -> string(R.string.report_ok).equals(toast()));
        // This is the only report so far, so it is the first entry.
        assertEquals("2:1:" + me.index, device.server.store.postReports.get(0));

        // the row button sends the writer a message
        theirs.findViewById(R.id.btnMessage).performClick();
        DialogSendMsg send = (DialogSendMsg) dialog();
        assertEquals(String.valueOf(other.index), send.targetUserIndex);
        send.dismiss();

        // from level 5 a long press blocks the writer instead
        BasicInfo.viewLevel = 5;
        theirs.performLongClick();
        // The block dialog names the writer in brackets.
        assertEquals("[지연]", message(dialog()));
        ok(dialog());
        device.until("the block", 10000, () -> device.server.store.friendType(me.index, other.index) == 2);
        device.until("the block toast", 10000, () -> toast().startsWith("지연"));
        BasicInfo.viewLevel = 0;

        // the own post's button deletes it, here and on the server
        mine.findViewById(R.id.btnMessage).performClick();
        ok(dialog());
        device.until("the deleted row", 10000, () -> board.boardAdapter.getCount() == 1 && !boardOf(device, me, "talk").contains("board_item"));
    }
}
