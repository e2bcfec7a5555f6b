package kr.co.quaranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.quaranor.love.R;
import stubserver.Store;

/** The board: the list and grid, writing a post with a picture, reports, blocks, deletes. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {
    private AppDriver device;

    @Before
    public void setUp() throws Exception {
        device = new AppDriver();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // A second user, held by the server only.
    static Store.User user(AppDriver device, String nickname, int sex) {
        Store.User u = device.server.store.register("other-" + nickname);
        u.nickname = nickname;
        u.sex = sex;
        return u;
    }

    // What a user's app would post to board_write.php / story_write.php (text URL-encoded once more).
    static String write(AppDriver device, String what, Store.User u, String content, double lat, double lon) throws Exception {
        return device.post(what, "user_index", String.valueOf(u.index), "user_passwd", u.passwd, "nickname", URLEncoder.encode(u.nickname, "UTF-8"),
                "sex", String.valueOf(u.sex), "age", "25", "content", URLEncoder.encode(content, "UTF-8"), "image", "none", "photo", "none",
                "latitude", String.valueOf(lat), "longitude", String.valueOf(lon));
    }

    // A request as a user's app would post it.
    static String ask(AppDriver device, String path, String... keysAndValues) {
        try {
            return device.post(path, keysAndValues);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String boardOf(AppDriver device, Store.User u, String kind) {
        return ask(device, "board_list.php", "user_index", String.valueOf(u.index), "user_passwd", u.passwd, "board_type", kind,
                "sub_type", "0", "last_index", "0", "latitude", "0", "longitude", "0");
    }

    // Taps a view and returns the intent it started for another app (gallery, camera).
    static Intent tapForResult(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    // A JPEG the gallery hands back.
    static Uri galleryPicture(String name) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(out.toByteArray()));
        return uri;
    }

    static View row(AbsListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void tapRow(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void ok(Dialog dialog) {
        dialog.findViewById(R.id.btnDlgOkCancelOk).performClick();
    }

    private BoardListFragment boardTab(int tab, int rows) throws InterruptedException {
        BoardListFragment board = (BoardListFragment) device.tab(tab);
        device.until(rows + " posts", 10000, () -> board.boardAdapter.getCount() == rows && board.boardList.getChildCount() >= Math.min(rows, 3));
        return board;
    }

    @Test
    public void aPostWrittenWithAPictureReachesAnotherUsersList() throws Exception {
        // the first post earns points: the board offers it at once
        Store.User me = device.registerSaved("민수", 0, 27);
        me.firstWrite = 30;
        device.launchApp();
        device.until("the tab screen", 15000, () -> device.main() != null && device.main().findViewById(R.id.btnTabBoard).isEnabled());
        Store.User other = user(device, "지연", 1);
        BoardListFragment board = boardTab(3, 0);
        assertTrue(((TextView) dialog().findViewById(R.id.txtDlgOkCancelMessage)).getText().toString().contains("30P"));
        ok(dialog());
        device.step();
        ActivityBoardWrite write = device.find(ActivityBoardWrite.class);
        // no earlier board picture: nothing to use again
        assertFalse(write.useImageCheckBox.isEnabled());
        Intent pick = tapForResult(write, R.id.btnBoardWritePhoto);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture("7")));
        device.step();
        write.contentEdit.setText("  주말에 <등산> 갈 분 & 구해요 ");
        device.click(write, R.id.btnBoardWriteSend);
        device.until("the post in the list", 10000, () -> device.top() == device.main() && board.boardList.getChildCount() == 1);
        assertEquals(130, BasicInfo.cashBalance);
        assertEquals(130, me.cash);

        // the upload is stored under the sizes the app asks for, and the post names it
        String picture = BasicInfo.lastPhotoName;
        assertTrue(picture.endsWith(".jpg"));
        byte[] stored = Files.readAllBytes(new File(device.server.files, "thumbs/" + picture).toPath());
        assertEquals((byte) 0xFF, stored[0]);
        assertTrue(new File(device.server.files, "mids/" + picture).isFile());
        View row = row(board.boardList, 0);
        assertEquals("주말에 <등산> 갈 분 & 구해요", ((TextView) row.findViewById(R.id.textContent)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgPicture).getVisibility());
        assertEquals(str(R.string.board_delete_talk), ((Button) row.findViewById(R.id.btnMessage)).getText().toString());
        String listed = boardOf(device, other, "talk");
        assertTrue(listed, listed.contains("<content>주말에 &lt;등산&gt; 갈 분 &amp; 구해요</content><time>"));
        assertTrue(listed.contains("<image>" + picture + "</image>") && listed.contains("<user_index>" + me.index + "</user_index>"));
        assertFalse(boardOf(device, other, "market").contains("board_item"));

        // a tap on the picture shows it
        row.findViewById(R.id.imgPicture).performClick();
        device.step();
        assertEquals(picture, device.top().getIntent().getStringExtra("picture_name"));
        device.top().finish();
        device.step();

        // the next post may use the last picture again
        device.click(device.main(), R.id.btnBoardSubWrite);
        ActivityBoardWrite again = device.find(ActivityBoardWrite.class);
        assertTrue(again.useImageCheckBox.isChecked());
        again.contentEdit.setText("또 올려요");
        device.click(again, R.id.btnBoardWriteSend);
        device.until("the second post", 10000, () -> device.top() == device.main() && board.boardList.getChildCount() == 2);
        assertTrue(boardOf(device, other, "talk").startsWith("<board_item><board_index>2</board_index><user_index>" + me.index
                + "</user_index><image>" + picture + "</image>"));
    }

    @Test
    public void anotherUsersPostIsReportedMessagedOrBlockedAndOnesOwnDeleted() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        Store.User other = user(device, "지연", 1);
        boardOf(device, other, "talk");
        write(device, "board_write.php", other, "같이 커피 마셔요", 0, 0);
        write(device, "board_write.php", me, "제 글입니다", 0, 0);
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

        // a long press reports the post; the server counts the report against its writer
        theirs.performLongClick();
        assertEquals(str(R.string.report_board), ((TextView) dialog().findViewById(R.id.txtDlgOkCancelMessage)).getText().toString());
        ok(dialog());
        device.until("the report", 10000, () -> str(R.string.report_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(me.index + ":2", other.reports.get(0));

        // the row button sends the writer a message
        theirs.findViewById(R.id.btnMessage).performClick();
        DialogSendMsg send = (DialogSendMsg) dialog();
        assertEquals(String.valueOf(other.index), send.targetUserIndex);
        send.dismiss();

        // from level 5 a long press blocks the writer instead
        BasicInfo.viewLevel = 5;
        theirs.performLongClick();
        assertEquals("[지연]", ((TextView) dialog().findViewById(R.id.txtDlgOkCancelMessage)).getText().toString());
        ok(dialog());
        device.until("the block", 10000, () -> device.server.store.friendType(me.index, other.index) == 2);
        device.until("the block toast", 10000, () -> ShadowToast.getTextOfLatestToast().startsWith("지연"));
        BasicInfo.viewLevel = 0;

        // the own post's button deletes it, here and on the server
        mine.findViewById(R.id.btnMessage).performClick();
        ok(dialog());
        device.until("the deleted row", 10000, () -> board.boardAdapter.getCount() == 1 && !boardOf(device, me, "talk").contains("board_item"));
    }
}
