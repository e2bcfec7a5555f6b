package kr.co.quaranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.quaranor.love.R;
import stubserver.ChatSession;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final AppDriver device = new AppDriver();

    // The gallery (another app) answers a pick with a photo file of the given size.
    static void galleryAnswers(Activity picker, int width, int height) throws Exception {
        File f = File.createTempFile("pick", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        writePhoto(f, width, height);
        Intent request = new Intent(Intent.ACTION_PICK).setType("image/*");
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    // The camera (another app) writes its photo to the file it was given and answers without data.
    static void cameraAnswers(Activity caller, int width, int height) throws Exception {
        writePhoto(BasicInfo.capturedImageFile, width, height);
        shadowOf(caller).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
    }

    static void writePhoto(File f, int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    // Width of an image the server holds.
    int served(String folder, String name) {
        return BitmapFactory.decodeFile(new File(device.server.files, folder + "/" + name).getPath()).getWidth();
    }

    // A photo of the given width that the server holds under photos/.
    static void serverPhoto(AppDriver device, String name, int width) throws Exception {
        new File(device.server.files, "photos").mkdirs();
        writePhoto(new File(device.server.files, "photos/" + name), width, 30);
    }

    // Waits for the picture screen's full image, closes the screen and answers the image's width.
    static int pictureWidth(AppDriver device) throws Exception {
        device.until("the picture", 10000, () -> device.top() instanceof ActivityPicture && ((ActivityPicture) device.top()).bitmap != null);
        int width = ((ActivityPicture) device.top()).bitmap.getWidth();
        device.top().finish();
        device.step();
        return width;
    }

    ActivityProfile openProfile() throws Exception {
        device.tab(8);
        device.click(device.main(), R.id.btnProfile);
        return (ActivityProfile) device.top();
    }

    Store.User other(String nickname) {
        Store.User u = device.server.store.register(nickname);
        u.nickname = nickname;
        return u;
    }

    static void longPress(AdapterView<?> list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
    }

    // Taps a cell of the album grid.
    static void tapCell(ActivityAlbum album, int position) {
        album.albumGrid.performItemClick(album.albumAdapter.getView(position, null, album.albumGrid), position, position);
    }

    @Test
    public void newUserRegistersAndReachesTheTabs() throws Exception {
        device.launchApp();
        device.until("the registration screen", 10000, () -> device.top() instanceof ActivityProfile);
        ActivityProfile p = (ActivityProfile) device.top();
        p.nicknameEdit.setText("지수");
        pick(p, R.id.spAge, 5);
        p.sexGroup.check(R.id.radioGirl);
        pick(p, R.id.spSubject, 2);
        p.termsCheck.setChecked(true);
        p.termsCheck2.setChecked(true);
        device.click(p, R.id.btnSave);
        device.until("the add-a-photo dialog", 10000, () -> p.pendingDialog != null && p.pendingDialog.isShowing());
        p.pendingDialog.findViewById(R.id.btnDlgOkCancelCancel).performClick();
        device.until("login to the tab screen", 15000, () -> MainActivity.connectionState == 5 && device.top() instanceof MainActivity);
        Store.User me = device.server.store.user(Integer.parseInt(BasicInfo.userIndex));
        assertEquals("지수", me.nickname);
        assertEquals(1, me.sex);
        assertEquals(25, me.age);
        assertEquals(1, me.subject);
    }

    @Test
    public void ownPhotoIsUploadedViewedAndDeleted() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        List<String> lines = new CopyOnWriteArrayList<>();
        device.server.tcp("reload", (s, param) -> lines.add("reload " + s.user.index));
        ActivityProfile p = openProfile();
        device.click(p, R.id.btnChangeImg);
        galleryAnswers(p, 64, 48);
        device.until("the upload", 10000, () -> !me.photo.equals("none") && BasicInfo.profileAction.equals(me.photo));
        device.until("the reload line", 10000, () -> lines.contains("reload " + me.index));

        p.photoView.performClick();
        assertEquals(64, pictureWidth(device));

        p.photoView.performLongClick();
        p.confirmDialog.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.until("the deletion", 10000, () -> me.photo.equals("none"));
        assertEquals("none", BasicInfo.profileAction);
    }

    @Test
    public void ownerAddsViewsAndDeletesAlbumPhotos() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        device.tab(8);
        device.click(device.main(), R.id.btnAlbum);
        ActivityAlbum album = (ActivityAlbum) device.top();

        // a photo from the gallery, then one from the camera, then the gallery again
        tapCell(album, 0);
        album.photoDialog.findViewById(R.id.btnDlgImagePhoto).performClick();
        galleryAnswers(album, 40, 30);
        device.until("the first album photo", 10000, () -> album.albumAdapter.getCount() == 2);
        tapCell(album, 1);
        album.photoDialog.findViewById(R.id.btnDlgImageCamera).performClick();
        cameraAnswers(album, 50, 30);
        device.until("the camera photo", 10000, () -> album.albumAdapter.getCount() == 3);
        tapCell(album, 2);
        album.photoDialog.findViewById(R.id.btnDlgImagePhoto).performClick();
        galleryAnswers(album, 60, 30);
        device.until("the third album photo", 10000, () -> album.albumAdapter.getCount() == 4);
        assertEquals(3, me.album.size());
        assertEquals(40, served("thumbs", me.album.get(0).name));
        assertEquals(50, served("thumbs", me.album.get(1).name));
        assertEquals(60, served("thumbs", me.album.get(2).name));

        // the profile photo from the album screen
        device.click(album, R.id.btnAlbumAddProfile);
        album.photoDialog.findViewById(R.id.btnDlgImagePhoto).performClick();
        galleryAnswers(album, 70, 30);
        device.until("the profile photo", 10000, () -> album.profileImage.getVisibility() == View.VISIBLE);
        assertEquals(me.photo, BasicInfo.profileAction);

        tapCell(album, 1);
        album.photoDialog.findViewById(R.id.btnDlgImageView).performClick();
        assertEquals(50, pictureWidth(device));

        tapCell(album, 1);
        album.photoDialog.findViewById(R.id.btnDlgImageDelete).performClick();
        device.until("the deletion", 10000, () -> album.albumAdapter.getCount() == 3);
        assertEquals(2, me.album.size());
        assertEquals(60, served("photos", me.album.get(1).name));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    // A pick from a spinner's list (the list sets the spinner's selection).
    void pick(Activity a, int spinnerId, int position) {
        pick(device, a, spinnerId, position);
    }

    static void pick(AppDriver device, Activity a, int spinnerId, int position) {
        Spinner spinner = a.findViewById(spinnerId);
        spinner.performClick();
        spinner.setSelection(position);
        device.step();
    }

    @Test
    public void registrationNeedsTermsAndANicknameAndOpensTheTerms() throws Exception {
        device.launchApp();
        device.until("the registration screen", 10000, () -> device.top() instanceof ActivityProfile);
        ActivityProfile p = (ActivityProfile) device.top();
        assertEquals(View.GONE, p.findViewById(R.id.btnChangeImg).getVisibility());
        device.click(p, R.id.btnSave);
        assertEquals(string(R.string.profile_after_terms), toast());
        p.termsCheck.setChecked(true);
        device.click(p, R.id.btnSave);
        assertEquals(string(R.string.profile_after_terms_2), toast());
        p.termsCheck2.setChecked(true);
        p.nicknameEdit.setText(" 지 ");
        device.click(p, R.id.btnSave);
        assertEquals(string(R.string.profile_nickname_short), toast());
        p.nicknameEdit.setText("지수");
        p.sexGroup.check(-1);
        device.click(p, R.id.btnSave);
        assertEquals(string(R.string.profile_sex_err), toast());
        assertTrue(device.server.store.users().isEmpty());

        device.click(p, R.id.btnTerms3);
        ActivityWebView terms = (ActivityWebView) device.top();
        assertEquals(device.server.baseUrl() + "help/terms.php?num=3", terms.getIntent().getStringExtra("url"));
    }

    @Test
    public void profileEditReachesTheServerAndShowsOnReturn() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        ActivityProfile p = openProfile();
        assertEquals("민수", p.nicknameEdit.getText().toString());
        assertEquals(27 - 20, p.ageSpinner.getSelectedItemPosition());
        assertEquals(View.VISIBLE, p.noticeText.getVisibility());
        p.nicknameEdit.setText("민수씨");
        pick(p, R.id.spAge, 30 - 20);

        // "write my own" opens the text dialog, and picking it again reopens it
        pick(p, R.id.spSubject, 0);
        p.subjectDialog.editText.setText("산책");
        p.subjectDialog.okButton.performClick();
        pick(p, R.id.spSubject, 0);
        assertTrue(p.subjectDialog.isShowing());
        assertEquals("산책", p.subjectDialog.getSubject());
        p.subjectDialog.editText.setText("산책 좋아요");
        p.subjectDialog.okButton.performClick();
        assertEquals("산책 좋아요", p.subjectButton.getText().toString());

        device.click(p, R.id.btnSave);
        device.until("the saved profile", 10000, () -> p.isDestroyed());
        assertEquals(string(R.string.profile_save_ok), toast());
        assertEquals("민수씨", me.nickname);
        assertEquals(30, me.age);
        assertEquals(-1, me.subject);
        assertEquals("산책 좋아요", me.intro);

        ActivityProfile again = openProfile();
        assertEquals("민수씨", again.nicknameEdit.getText().toString());
        assertEquals("산책 좋아요", again.subjectButton.getText().toString());
        assertEquals(30 - 20, again.ageSpinner.getSelectedItemPosition());
    }

    @Test
    public void editErrorsAndTheModeratorLevel() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        ActivityProfile p = openProfile();
        // a moderator learns the level from the save's <view>
        me.viewLevel = 5;
        device.click(p, R.id.btnSave);
        device.until("the saved profile", 10000, () -> p.isDestroyed());
        assertEquals(5, BasicInfo.viewLevel);

        // an account the server no longer knows: the login message, and the screen stays
        ActivityProfile p2 = openProfile();
        device.server.store.remove(me);
        device.click(p2, R.id.btnSave);
        device.until("the refusal", 10000, () -> string(R.string.main_toast_login).equals(toast()));
        assertTrue(!p2.isFinishing());
        // and its photo upload fails
        device.click(p2, R.id.btnChangeImg);
        galleryAnswers(p2, 40, 30);
        device.until("the failed upload", 10000, () -> string(R.string.album_err_photo_upload).equals(toast()));

        // nine quick taps on the screen, then one on the photo, lift the screen protection
        assertTrue((p2.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        for (int i = 0; i < 10; i++) {
            long now = SystemClock.uptimeMillis();
            p2.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            p2.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        p2.photoView.performClick();
        assertEquals(0, p2.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        assertTrue(!BasicInfo.secureScreen && !BasicInfo.securePictureScreen);
    }

    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pictureZoomsDragsAndSavesToTheGallery() throws Exception {
        device.loginAs("민수", 0, 27);
        serverPhoto(device, "p.jpg", 80);
        // the screen as the app's picture taps open it, with saving allowed
        ActivityPicture picture = device.launch(ActivityPicture.class, new Intent(RuntimeEnvironment.getApplication(), ActivityPicture.class)
                .putExtra("picture_name", "p.jpg").putExtra("size", "mids").putExtra("save", true));
        device.until("the picture", 10000, () -> picture.saveButton.getVisibility() == View.VISIBLE);
        ViewTouchImage view = picture.imageView;
        float[] fitted = new float[9], now = new float[9];
        view.getImageMatrix().getValues(fitted);

        // two fingers spread from 100 to 200 apart: twice the size
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 200, 250, 200));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 200, 250, 200));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 200));
        view.getImageMatrix().getValues(now);
        assertEquals(2 * fitted[Matrix.MSCALE_X], now[Matrix.MSCALE_X], 0.001);
        // one finger drags it 30 to the right
        float x = now[Matrix.MTRANS_X];
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 100));
        view.getImageMatrix().getValues(now);
        assertEquals(x + 30, now[Matrix.MTRANS_X], 0.001);

        device.click(picture, R.id.btnSavePicture);
        device.until("the saved picture", 10000, () -> string(R.string.picture_saved).equals(toast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.startsWith("quaranor_"));
        assertEquals(1, saved.length);
        assertEquals(80, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    @Test
    public void dateRequestsFromTheUserListGoToTheChatServer() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        List<String> lines = new CopyOnWriteArrayList<>();
        for (String cmd : new String[] { "date_req", "date_ok", "date_cancel" })
            device.server.tcp(cmd, (s, param) -> lines.add(cmd + " " + param));
        ZoneListFragment zones = (ZoneListFragment) device.tab(5);
        tapItem(zones.zoneList, 0);
        device.step();
        // the chat server lets the user into channel 1 of the zone
        ChatSession session = device.server.store.session(me.index);
        session.send("enter_channel 0");
        device.until("the channel's user list", 10000, () -> device.top() instanceof ActivityUserList);
        ActivityUserList list = (ActivityUserList) device.top();
        session.send("user_add 7 1 24 0 1km none false Nok");
        device.until("the user", 10000, () -> list.userListAdapter.getCount() == 1);
        list.userListAdapter.getView(0, null, list.userListView).findViewById(R.id.btnUserDate).performClick();
        device.until("the request", 10000, () -> lines.contains("date_req 7"));

        // two requests: the second waits; declining the first shows it, accepting it answers it
        session.send("date_req 7 1 24 none Nok");
        device.until("the date dialog", 10000, () -> list.dateDialog != null && list.dateDialog.isShowing());
        session.send("date_req 8 1 22 none Mai");
        device.until("the queued request", 10000, () -> list.userList.size() == 1);
        list.dateDialog.findViewById(R.id.btnDlgOkCancelCancel).performClick();
        device.until("the refusal", 10000, () -> lines.contains("date_cancel 7"));
        assertTrue(list.dateDialog.isShowing() && "8".equals(list.dateText));
        list.dateDialog.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.until("the acceptance", 10000, () -> lines.contains("date_ok 8"));

        // the date room (as date_start opens it): its user menu offers a message, no block or lover
        ActivityChat room = device.launch(ActivityChat.class, new Intent(list, ActivityChat.class).putExtra("user_index", "8")
                .putExtra("nick_name", "Mai").putExtra("sex", 1).putExtra("age", 22).putExtra("photo_name", "mai.jpg").putExtra("chat_type", 0));
        device.click(room, R.id.btnChatEtc);
        UserPopupDialog menu = room.pendingHelper;
        assertTrue(menu.isShowing() && menu.msgButton.getVisibility() == View.VISIBLE);
        assertTrue(menu.blockButton.getVisibility() == View.GONE && menu.loverButton.getVisibility() == View.GONE);
        menu.msgButton.performClick();
        assertEquals("8", ((DialogSendMsg) ShadowDialog.getLatestDialog()).targetUserIndex);
        assertTrue(!menu.isShowing());

        // a line from the partner shows the partner's photo, which opens the picture
        serverPhoto(device, "mai.jpg", 35);
        session.send("say 8 2024 5 1 12 0 0 안녕");
        device.until("the line", 10000, () -> room.chatAdapter.getCount() == 1);
        room.chatAdapter.getView(0, null, null).findViewById(R.id.imgChatPhoto).performClick();
        assertEquals(35, pictureWidth(device));
    }

    @Test
    public void boardPostsAreReportedAndTheirWritersBlocked() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        Store.User nok = other("Nok");
        // the board's list as the posts area's server answers it: one post by Nok
        device.server.http("/board_list.php", r -> StubServer.xml("board_item", "board_index", 31, "user_index", nok.index, "content", "hi",
                "time", "1", "nickname", nok.nickname, "sex", 1, "age", 24, "distance", "1km", "image", "none", "photo", "none")
                + StubServer.xml("board_last_index", 0));
        BoardListFragment board = (BoardListFragment) device.tab(3);
        device.until("the post", 10000, () -> board.boardAdapter.getCount() == 1);
        longPress(board.boardList, 0);
        board.unusedDialog2.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.until("the report", 10000, () -> string(R.string.report_ok).equals(toast()));
        assertEquals("2:31:" + me.index, device.server.store.postReports.get(0));

        // a moderator (level 5, as a profile save tells it) blocks the writer instead
        BasicInfo.viewLevel = 5;
        longPress(board.boardList, 0);
        board.unusedDialog.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.until("the block", 10000, () -> device.server.store.friendType(me.index, nok.index) == 2);
        device.until("its toast", 10000, () -> toast().contains("Nok"));

        // in the grid, the writer's nickname and sex/age open a message to the writer
        device.click(device.main(), R.id.btnViewGrid);
        device.until("the grid", 10000, () -> board.gridAdapter.getCount() == 1);
        View cell = board.gridAdapter.getView(0, null, board.boardGrid);
        cell.findViewById(R.id.textPictureNickName).performClick();
        assertEquals(String.valueOf(nok.index), ((DialogSendMsg) ShadowDialog.getLatestDialog()).targetUserIndex);
        ShadowDialog.getLatestDialog().dismiss();
        cell.findViewById(R.id.textPictureSexAge).performClick();
        assertEquals(String.valueOf(nok.index), ((DialogSendMsg) ShadowDialog.getLatestDialog()).targetUserIndex);
    }

    @Test
    public void storiesAreReportedTheirWritersBlockedAndTheirPicturesOpen() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        Store.User nok = other("Nok");
        serverPhoto(device, "face.jpg", 30);
        serverPhoto(device, "sea.jpg", 90);
        // the story list as the posts area's server answers it: one story by Nok
        device.server.http("/story_list.php", r -> StubServer.xml("story_item", "story_index", 12, "user_index", nok.index, "approval", 1,
                "ranking", 0, "content", "hi", "time", "1", "nickname", nok.nickname, "sex", 1, "age", 24, "distance", "1km",
                "image", "sea.jpg", "photo", "face.jpg", "recmnd", 0) + StubServer.xml("story_last_index", 0));
        StoryFragment story = (StoryFragment) device.tab(4);
        device.until("the story", 10000, () -> story.storyListAdapter.getCount() == 1);
        View row = story.storyListAdapter.getView(0, null, story.storyList);
        row.findViewById(R.id.imgPicture).performClick();
        assertEquals(90, pictureWidth(device));
        row.findViewById(R.id.imgStoryPhoto).performClick();
        assertEquals(30, pictureWidth(device));

        longPress(story.storyList, 0);
        story.reportDialog.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.until("the report", 10000, () -> device.server.store.postReports.contains("3:12:" + me.index));
        BasicInfo.viewLevel = 5;
        longPress(story.storyList, 0);
        story.blockDialog.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.until("the block", 10000, () -> device.server.store.friendType(me.index, nok.index) == 2);
    }

    @Test
    public void boardWriteTakesAPhotoFromTheGalleryOrTheCamera() throws Exception {
        device.loginAs("민수", 0, 27);
        device.tab(3);
        device.click(device.main(), R.id.btnBoardSubWrite);
        ActivityBoardWrite write = (ActivityBoardWrite) device.top();
        device.click(write, R.id.btnBoardWritePhoto);
        galleryAnswers(write, 40, 30);
        assertEquals(40, write.bitmap.getWidth());
        device.click(write, R.id.btnBoardWriteCamera);
        cameraAnswers(write, 50, 30);
        assertEquals(50, write.bitmap.getWidth());
        // a cancelled camera keeps the photo and says nothing
        device.click(write, R.id.btnBoardWriteCamera);
        int toasts = ShadowToast.shownToastCount();
        shadowOf(write).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(50, write.bitmap.getWidth());
    }
}
