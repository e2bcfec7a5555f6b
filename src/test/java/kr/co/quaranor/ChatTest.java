/*
 * Robolectric tests that drive the chat screen from start to finish against a stub server held by
 * the device rule, whose store keeps users, messages, friend links and chat sessions. setUp
 * registers a second user, her. Tests that need her live connect her over a raw socket to the chat
 * port, and a daemon thread gathers every line the server sends her into herLines. Helpers open
 * the chat the way a notification does or as a date room, and read the screen back as joined row
 * texts. Each test logs "me" in, acts through clicks, dialogs and activity results, then waits
 * with device.until before checking the screen, the store, the local table and files.
 */
package kr.co.quaranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.co.quaranor.love.R;
import stubserver.ChatSession;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * One day in milliseconds, 24 * 3600 * 1000 = 86,400,000. The history test uses it to put ten
     * messages a day earlier, and the VIP test uses it to set an expiry one day ahead.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * The rule gives each test its stub server, login helpers, clicks, the top activity and the
     * polling waits used everywhere below.
     */
    @Rule
    public final AppDriver device = new AppDriver();
    private Store store;
    /**
     * Set by each test's own login. Null until then, so helpers that use me.index must run after
     * that login.
     */
    private Store.User me;
    /**
     * Registered fresh in setUp for every test. She never opens the app and exists only on the
     * server, unless herOnline connects her.
     */
    private Store.User her;
    // what the chat server sent to her app
    private final List<String> herLines = Collections.synchronizedList(new ArrayList<>());
    /**
     * Stays null until herOnline has run, so herSays works only after it.
     */
    private DataOutputStream herOut;

    @Before
    public void setUp() throws Exception {
        store = device.server.store;
        // Every test has her on the other side. Sex 1 and age 25 show up as "(여 25)" in the delete
        // confirmation.
        her = store.register("her-device");
        her.nickname = "지은";
        her.sex = 1;
        her.age = 25;
    }


    // Her app's connection to the chat server: logged in, collecting what the server sends her.
    private void herOnline() throws Exception {
        // Opens a plain loopback socket to the stub's chat port, the same port the app itself
        // uses.
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), device.server.chatPort());
        herOut = new DataOutputStream(socket.getOutputStream());
        // A single leading byte 1 goes out before any text line. After that the login line carries
        // her index and password.
        herOut.writeByte(1);
        herSays("login " + her.index + " " + her.passwd);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // Reads UTF-16 chars with readChar to match writeChars, two bytes each, and builds each
        // line until '\n'. Any exception, including end of stream when the socket closes, ends the
        // loop quietly.
        Thread reader = new Thread(() -> {
            StringBuilder line = new StringBuilder();
            try {
                for (char c; ; ) {
                    if ((c = in.readChar()) != '\n') {
                        line.append(c);
                    } else {
                        herLines.add(line.toString());
                        line.setLength(0);
                    }
                }
            } catch (Exception e) {
                // closed
            }
        });
        // Daemon, so a reader that is still blocked on the socket does not keep the JVM alive
        // after the test.
        reader.setDaemon(true);
        reader.start();
        // Blocks for up to 5 s until the server answers with exactly "login_ok". Every later
        // herGot or herLines check relies on her being logged in.
        device.until("her login", 5000, () -> herLines.contains("login_ok"));
    }

    private void herSays(String line) throws Exception {
        // Each line is sent as chars plus '\n', the framing the reader expects on the other side.
        // The flush pushes it onto the socket straight away.
        herOut.writeChars(line + "\n");
        herOut.flush();
    }

    private boolean herGot(String start) {
        // Takes the list's own lock, because streaming over a synchronizedList is not atomic while
        // the reader appends. This is a prefix match, so "say 12 " finds "say 12 hello".
        synchronized (herLines) {
            return herLines.stream().anyMatch(l -> l.startsWith(start));
        }
    }

    // Opens the conversation with her as a notification does: the message tab opens the chat.
    private ActivityChat openConversation() throws Exception {
        // Fills the pending-chat statics the way a tapped notification would. Tab 6 then picks
        // them up and starts the chat with her.
        BasicInfo.pendingChatUserIndex = String.valueOf(her.index);
        BasicInfo.pendingChatNickname = her.nickname;
        BasicInfo.pendingChatSex = her.sex;
        BasicInfo.pendingChatAge = her.age;
        BasicInfo.pendingChatPhotoName = her.photo;
        device.tab(6);
        // Waits first for the activity itself and then for the first history load to settle. That
        // load can end three ways: the load-more header shows, rows arrive, or the "no more" toast
        // appears for an empty history.
        device.until("the chat screen", 10000, () -> device.top() instanceof ActivityChat);
        ActivityChat chat = (ActivityChat) device.top();
        device.until("the history", 10000, () -> chat.loadMoreView.getVisibility() == View.VISIBLE || !chat.chatAdapter.isEmpty()
                || chat.getString(R.string.no_more).equals(ShadowToast.getTextOfLatestToast()));
        return chat;
    }

    // The room of an accepted date, as date_start leaves it: both sessions under "room".
    private ActivityChat openRoom() throws Exception {
        herOnline();
        // Both sessions share one mutable list under "room", so either side can reach the other.
        // herOnline must come first, or store.session(her.index) has no session to add.
        List<ChatSession> room = new ArrayList<>(Arrays.asList(store.session(me.index), store.session(her.index)));
        room.forEach(s -> s.state.put("room", room));
        // Starts the chat directly with the partner's details as extras and chat_type 0, with no
        // notification path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChat.class).putExtra("user_index", String.valueOf(her.index))
                .putExtra("nick_name", her.nickname).putExtra("sex", her.sex).putExtra("age", her.age).putExtra("photo_name", her.photo)
                .putExtra("chat_type", 0);
        return device.launch(ActivityChat.class, intent);
    }

    // The rows of the chat list as drawn: the texts of each row's view.
    private static List<String> rows(ActivityChat chat) {
        // Builds every adapter position with a fresh view, since the convertView is null, so rows
        // scrolled off screen are listed too. A row reads like "지은 | 말 4 | 오전 10:00", and a day
        // header is just its date.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
            List<String> t = new ArrayList<>();
            AppDriver.collect(chat.chatAdapter.getView(i, null, chat.chatList), t);
            out.add(String.join(" | ", t));
        }
        return out;
    }

    // The row on screen that shows the given text.
    private ChatItemView row(ActivityChat chat, String text) {
        // Only looks at children the list has laid out. The text must equal one collected text
        // exactly, and a miss fails with every row listed.
        for (int i = 0; i < chat.chatList.getChildCount(); i++) {
            List<String> t = new ArrayList<>();
            AppDriver.collect(chat.chatList.getChildAt(i), t);
            if (t.contains(text))
                return (ChatItemView) chat.chatList.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + rows(chat));
    }

    private void type(ActivityChat chat, String text) {
        ((EditText) chat.findViewById(R.id.editChatContent)).setText(text);
        // Sends whatever is in the input box, exactly as a tap on Send would.
        device.click(chat, R.id.btnChatSend);
    }

    // Taps a button of the chat's menu popup.
    private void menu(ActivityChat chat, int button) {
        // The etc button opens the popup dialog, and the target button is found in that latest
        // dialog. step lets the work posted by the click run before the caller checks anything.
        device.click(chat, R.id.btnChatEtc);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        device.step();
    }

    // The gallery hands back the picked file.
    private void pick(ActivityChat chat, String type, Uri picked) throws Exception {
        Intent request = new Intent(Intent.ACTION_PICK).setType(type);
        // Shadow receiveResult succeeds only once the activity has started a matching ACTION_PICK
        // for this type, and throws before that. So each throw counts as "not yet" and the
        // delivery is retried until the wait runs out.
        device.until("the picker", 5000, () -> {
            try {
                shadowOf(chat).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
                return true;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
    }

    private Uri photoFile() throws Exception {
        // A blank 300×200 bitmap saved as JPEG at quality 90. The same cache file is overwritten
        // on every call.
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(jpeg);
    }

    private static boolean showing(Class<? extends Dialog> cls) {
        // Only the most recent dialog is checked. An older dialog of the class that is still
        // showing does not count.
        Dialog d = ShadowDialog.getLatestDialog();
        return cls.isInstance(d) && d.isShowing();
    }

    @Test
    public void historyComesInPagesOf30WithOneHeaderPerDay() throws Exception {
        // me is logged in first, so store.addMessage below can use me as sender and receiver.
        me = device.loginAs("민수", 0, 27);
        // 말 0..9 on 1 March, 말 10..32 and a gift on 2 March
        long day2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-02 10:00").getTime();
        for (int i = 0; i < 34; i++) {
            // Messages 0..32 alternate: even ones from her, odd ones from me. The 34th is type 5
            // with content "50" from her, which shows as a 50P gift.
            Store.Message m = i < 33 ? store.addMessage(i % 2 == 0 ? her : me, i % 2 == 0 ? me : her, 1, 0, "말 " + i) : store.addMessage(her, me, 5, 0, "50");
            // i < 10 is moved back a day and each message is offset by i seconds. So 말 0..9 fall
            // at 10:00 on 1 March and 말 10..32 plus the gift at 10:00 on 2 March, all shown as 오전
            // 10:00.
            m.time = day2 - (i < 10 ? DAY : 0) + i * 1000;
        }
        ActivityChat chat = openConversation();
        // The 30 newest are i = 4..33, and two day headers make 32 rows.
        device.until("the first page", 10000, () -> chat.chatAdapter.getCount() == 32);
        List<String> page = rows(chat);
        // the 30 newest: 말 4..9 under their day, 말 10.. under theirs, the gift last
        assertEquals("2024년 03월 01일 금요일", page.get(0));
        assertEquals("지은 | 말 4 | 오전 10:00", page.get(1));
        assertEquals("2024년 03월 02일 토요일", page.get(7));
        assertEquals("지은 | 말 10 | 오전 10:00", page.get(8));
        assertEquals("지은 | 지은 님이 50P를 선물했습니다.", page.get(31).replaceAll(" \\| 오[전후] .*", ""));
        assertEquals(View.VISIBLE, chat.loadMoreView.getVisibility());

        // the load-more header brings the older four under the same day header
        chat.chatList.performItemClick(chat.loadMoreView, 0, -1);
        // Four more messages, 말 0..3, and no new header give 36 rows. The 2 March header moves
        // from row 7 to row 11.
        device.until("the second page", 10000, () -> chat.chatAdapter.getCount() == 36);
        List<String> all = rows(chat);
        assertEquals(page.get(0), all.get(0));
        assertEquals("지은 | 말 0 | 오전 10:00", all.get(1));
        assertEquals(page.get(7), all.get(11));
        // Only the two date headers end in "요일", so the older page added no duplicate header for 1
        // March.
        assertEquals(2, all.stream().filter(r -> r.endsWith("요일")).count());
        assertEquals(View.GONE, chat.loadMoreView.getVisibility());
        // every row is kept in the local table
        ChatDatabaseHelper db = new ChatDatabaseHelper(chat);
        // All 34 messages, from both pages, sit in the local t_msg table under her index.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT count(*) FROM t_msg WHERE user_index = ?", new String[] { String.valueOf(her.index) });
        c.moveToFirst();
        assertEquals(34, c.getInt(0));
        c.close();
        db.close();
        // and the server knows each of her messages reached the app
        device.until("msg_got", 5000, () -> store.conversation(me.index, her.index).stream().allMatch(m -> m.got || m.from == me.index));
    }

    @Test
    public void messagesBetweenTwoUsersWithReadReceipts() throws Exception {
        me = device.loginAs("민수", 0, 27);
        // She must be online first, or the read notice sent on opening would have no connection of
        // hers to reach.
        herOnline();
        store.addMessage(her, me, 1, 0, "안녕하세요");
        ActivityChat chat = openConversation();
        // opening tells her app that her messages were read
        device.until("her read receipt", 5000, () -> herLines.contains("read " + me.index));
        assertTrue(store.conversation(me.index, her.index).get(0).read);

        type(chat, "반가워요 :)");
        // Three rows are the day header, her greeting and my message. My row carries "안 읽음" until
        // she reads it.
        device.until("my message", 10000, () -> rows(chat).size() == 3);
        assertTrue(rows(chat).get(2).matches("민수 \\| 안 읽음 \\| 오[전후] \\d+:\\d\\d \\| 반가워요 :\\)"));
        Store.Message sent = store.conversation(her.index, me.index).get(1);
        assertEquals("반가워요 :)", sent.content);
        assertEquals(me.index, sent.from);
        // The send was charged, leaving 90 points on my account.
        assertEquals(90, me.cash);

        // her two replies, sent at once, reach the open chat through the push service, and the chat
        // tells her app they were read; another user's message stays unread
        Store.Message other = store.addMessage(store.register("third-device"), me, 1, 0, "?");
        // Cleared so the receipt awaited below must be a new one, sent after her replies.
        herLines.clear();
        for (String text : new String[] { "잘 지내요", "요즘 어때요?" })
            device.post("msg_send.php", "user_index", String.valueOf(her.index), "user_passwd", her.passwd, "user_index_to",
                    String.valueOf(me.index), "is_image", "0", "content", URLEncoder.encode(text, "UTF-8"), "where", "chat");
        // Index 3 follows her greeting, my message and her first reply, so this is her second
        // reply.
        Store.Message reply = store.conversation(me.index, her.index).get(3);
        device.until("her replies", 5000, () -> rows(chat).size() == 5);
        assertTrue(rows(chat).get(3).matches("지은 \\| 잘 지내요 \\| 오[전후] \\d+:\\d\\d"));
        assertTrue(rows(chat).get(4).startsWith("지은 | 요즘 어때요? | "));
        device.until("her read receipt", 5000, () -> reply.read && herLines.contains("read " + me.index));
        // Gives any stray receipt time to arrive before the check that the third user's message is
        // still unread.
        device.settle(500);
        assertFalse(other.read);

        // she opens the chat: my message shows as read
        herSays("read " + me.index);
        device.until("my message read", 5000, () -> !rows(chat).get(2).contains("안 읽음"));
        assertTrue(sent.read);
    }

    @Test
    public void readReceiptWaitsForTheChatServer() throws Exception {
        me = device.loginAs("민수", 0, 27);
        herOnline();
        // The server drops my chat session. Then the test waits for MainActivity.connectionState
        // to reach 6.
        store.session(me.index).close();
        device.until("the disconnect", 10000, () -> MainActivity.connectionState == 6);
        ActivityChat chat = openConversation();
        // With the chat server gone, the opened chat keeps a refresh timer rather than sending the
        // read notice.
        assertTrue(chat.refreshTimer != null);
        // The auto-login brings the chat connection back. The held-back read notice must reach her
        // after that.
        new AutoLoginTask().run();
        device.until("the read receipt", 10000, () -> herLines.contains("read " + me.index));
    }

    @Test
    public void sendFailures() throws Exception {
        me = device.loginAs("민수", 0, 27);
        ActivityChat chat = openConversation();
        // 5 points are too few for a send, so the point dialog appears and nothing is sent.
        me.cash = 5;
        type(chat, "안녕");
        device.until("the point dialog", 5000, () -> showing(NoPointDialog.class));
        // She now blocks me. With enough points the send fails: the chat shows chat_sent_fail,
        // nothing is stored or listed, and the balance stays at 100.
        store.setFriendType(her.index, me.index, 2);
        me.cash = 100;
        type(chat, "안녕");
        device.until("the failure", 5000, () -> chat.getString(R.string.chat_sent_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(store.conversation(me.index, her.index).isEmpty());
        assertTrue(chat.chatAdapter.isEmpty());
        assertEquals(100, me.cash);
    }

    @Test
    public void roomChatOverTheChatServer() throws Exception {
        me = device.loginAs("민수", 0, 27);
        ActivityChat chat = openRoom();
        EditText edit = chat.findViewById(R.id.editChatContent);
        edit.setText("안녕하세요 반가워요");
        // The keyboard's Send action sends too, without the button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Room rows have no day header and no read mark, just sender, time and text.
        device.until("my line", 5000, () -> rows(chat).size() == 1);
        assertTrue(rows(chat).get(0).matches("민수 \\| 오[전후] \\d+:\\d\\d \\| 안녕하세요 반가워요"));
        // The server forwards my line to her as "say <my index> ...". Her own say line comes back
        // to me with her name.
        assertTrue(herGot("say " + me.index + " "));
        herSays("say 저도요");
        device.until("her line", 5000, () -> rows(chat).size() == 2);
        assertTrue(rows(chat).get(1).startsWith("지은 | 저도요"));
        // Sender -1 marks a notice. It shows as a row holding only its text.
        store.session(me.index).send("say -1 2024 3 1 9 5 0 대화 시간이 1분 남았습니다");
        device.until("the notice", 5000, () -> rows(chat).size() == 3);
        assertEquals("대화 시간이 1분 남았습니다", rows(chat).get(2));

        // a photo goes to the room as say_img and shows from the image server
        menu(chat, R.id.btnDlgUserPopupPhoto);
        pick(chat, "image/*", photoFile());
        device.until("my photo", 10000, () -> rows(chat).size() == 4);
        // A room photo reaches her as say_img. The last word of her last line is the stored file
        // name, used to build the image server URL.
        assertTrue(herGot("say_img " + me.index + " "));
        ChatItemView photo = (ChatItemView) chat.chatList.getChildAt(3);
        assertEquals(View.VISIBLE, photo.myPictureImage.getVisibility());
        String url = BasicInfo.imageServerUrl + "mids/" + herLines.get(herLines.size() - 1).replaceAll(".* ", "");
        // The shown bitmap must be the very object BasicInfo caches for that URL at 150×150.
        device.until("the picture", 10000, () -> photo.myPictureImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.myPictureImage.getDrawable()).getBitmap() == BasicInfo.getCachedBitmap(url, 150, 150));
        // room pictures are not kept in the conversation cache
        assertEquals(0, chat.fileList().length);

        // Leaving the room tells her with a -1 notice naming me and removes "room" from my
        // session's state.
        chat.onBackPressed();
        device.step();
        device.until("her notice", 5000, () -> herGot("say -1 ") && herLines.get(herLines.size() - 1).endsWith("민수 님이 대화방을 나갔습니다."));
        assertNull(store.session(me.index).state.get("room"));
    }

    @Test
    public void roomMessageDialogAndAFreshLoginClosesTheRoom() throws Exception {
        me = device.loginAs("민수", 0, 27);
        ActivityChat chat = openRoom();
        // The message button of the room menu opens DialogSendMsg, not a line for the room.
        menu(chat, R.id.btnDlgUserPopupMsg);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogSendMsg);
        ((EditText) dialog.findViewById(R.id.editDlgSendMsgContent)).setText("나중에 또 봐요");
        dialog.findViewById(R.id.btnDlgSendMsgOk).performClick();
        device.until("sent", 5000, () -> !dialog.isShowing());
        // The note is stored as an ordinary message in her conversation with me.
        assertEquals("나중에 또 봐요", store.conversation(her.index, me.index).get(0).content);
        // nothing of the message enters the room's list
        assertTrue(chat.chatAdapter.isEmpty());

        // A fresh login_ok on my session closes the open room with the chat_close_window toast.
        store.session(me.index).send("login_ok");
        device.until("the room closed", 5000, () -> chat.isDestroyed());
        assertEquals(chat.getString(R.string.chat_close_window), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photosFromCameraAndGalleryShownFromTheServerThenFromTheCache() throws Exception {
        me = device.loginAs("민수", 0, 27);
        Robolectric.setupContentProvider(Gallery.class, "media");
        ActivityChat chat = openConversation();
        // the camera writes where the chat asked it to
        menu(chat, R.id.btnDlgUserPopupCamera);
        // The camera menu sets capturedImageFile before launching the camera. The test writes the
        // JPEG there as the camera would, and the result carries no data.
        File shot = BasicInfo.capturedImageFile;
        Files.copy(new File(photoFile().getPath()).toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(chat).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
        // Two rows are the day header and the camera photo.
        device.until("the camera photo", 10000, () -> chat.chatAdapter.getCount() == 2);
        // a cancelled camera sends nothing and leaves no file for the next pick
        menu(chat, R.id.btnDlgUserPopupCamera);
        shadowOf(chat).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
        // Cancelling clears capturedImageFile, so the next pick cannot send the earlier shot.
        assertNull(BasicInfo.capturedImageFile);
        menu(chat, R.id.btnDlgUserPopupPhoto);
        pick(chat, "image/*", photoFile());
        device.until("the gallery photo", 10000, () -> chat.chatAdapter.getCount() == 3);
        // Two messages are the camera photo and the gallery photo. Index 1 is the gallery photo,
        // with isImage 1, and its file sits under mids on the server.
        assertEquals(2, store.conversation(me.index, her.index).size());
        Store.Message m = store.conversation(me.index, her.index).get(1);
        assertEquals(1, m.isImage);
        assertTrue(new File(device.server.files, "mids/" + m.content).isFile());
        // Cached pictures are named msgimg_<partner index>_<message index>.png in the app's
        // private files.
        String cache = "msgimg_" + her.index + "_" + m.index + ".png";
        device.until("the picture cached", 10000, () -> Arrays.asList(chat.fileList()).contains(cache));

        chat.finish();
        device.step();
        ActivityChat again = openConversation();
        // After reopening, the last row holds the gallery picture. It loads from the cache with an
        // empty image URL, and the shown bitmap is the view's own bitmap.
        ChatImageView picture = ((ChatItemView) again.chatList.getChildAt(again.chatList.getChildCount() - 1)).myPictureImage;
        device.until("the cached picture", 5000, () -> picture.bitmap != null && picture.getDrawable() instanceof BitmapDrawable);
        device.settle(100);
        assertEquals("", picture.getImageURL());
        assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap() == picture.bitmap);
        picture.performClick();
        device.until("the picture screen", 5000, () -> device.top() instanceof ActivityPicture);
        // Tapping the picture opens ActivityPicture with the message's file name as picture_name.
        assertEquals(m.content, device.top().getIntent().getStringExtra("picture_name"));
    }

    // The device's media store: the picked video's file path is in the DATA column; a file the
    // camera is to write is scanned in.
    public static class Gallery extends ContentProvider {
        /**
         * Set by a test before each pick and shared across tests through the static. query returns
         * whatever it holds, null included.
         */
        static String path;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row whose single DATA column holds path, whatever URI or selection is asked for.
            MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Video.Media.DATA });
            c.addRow(new Object[] { path });
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports video/mp4, so the chat treats each pick as a video.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void videoSent() throws Exception {
        me = device.loginAs("민수", 0, 27);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // 12 × 1048576 = 12,582,912 zero bytes. The same size must come back intact on the server.
        Files.write(clip.toPath(), new byte[12 * 1048576]);
        Robolectric.setupContentProvider(Gallery.class, "media");
        ActivityChat chat = openConversation();
        // her app, last logged in with an old version, can't play videos
        her.version = 59;
        menu(chat, R.id.btnDlgUserPopupVideo);
        device.until("the partner's version", 5000, () -> chat.getString(R.string.chat_err_video_version_to).equals(ShadowToast.getTextOfLatestToast()));
        her.version = BasicInfo.appVersion;
        // a file the server does not take as a video
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.txt");
        Files.write(text.toPath(), new byte[100]);
        // A 100-byte text file through the same picker URI. The upload is rejected and the dialog
        // shows video_err_format.
        Gallery.path = text.getPath();
        menu(chat, R.id.btnDlgUserPopupVideo);
        pick(chat, "video/*", Uri.parse("content://media/external/video/media/1"));
        device.until("the format error", 10000, () -> showing(DialogSendVideo.class)
                && ((DialogSendVideo) ShadowDialog.getLatestDialog()).messageView.getText().toString().equals(chat.getString(R.string.video_err_format)));
        ((DialogSendVideo) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        // a video server out of reach
        Gallery.path = clip.getPath();
        String videoServer = BasicInfo.videoServerUrl;
        // Port 1 on loopback refuses the connection, and the dialog shows err_unknown. The real
        // URL is put back before the last attempt.
        BasicInfo.videoServerUrl = "http://127.0.0.1:1/";
        menu(chat, R.id.btnDlgUserPopupVideo);
        pick(chat, "video/*", Uri.parse("content://media/external/video/media/1"));
        device.until("the network error", 10000, () -> showing(DialogSendVideo.class)
                && ((DialogSendVideo) ShadowDialog.getLatestDialog()).messageView.getText().toString().equals(chat.getString(R.string.err_unknown)));
        ((DialogSendVideo) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        BasicInfo.videoServerUrl = videoServer;

        menu(chat, R.id.btnDlgUserPopupVideo);
        pick(chat, "video/*", Uri.parse("content://media/external/video/media/1"));
        // Two rows are the day header and the video.
        device.until("my video", 20000, () -> chat.chatAdapter.getCount() == 2);
        Store.Message m = store.conversation(me.index, her.index).get(0);
        // Videos are stored with isImage 2. The file goes under videos, and a thumbnail named by
        // toPngName goes under mids.
        assertEquals(2, m.isImage);
        assertEquals(12 * 1048576, new File(device.server.files, "videos/" + m.content).length());
        assertTrue(new File(device.server.files, "mids/" + BasicInfo.toPngName(m.content)).isFile());
        assertTrue(rows(chat).get(1).contains("(동영상)"));
    }

    @Test
    public void receivedVideoSavedAfterTheCostCheck() throws Exception {
        me = device.loginAs("민수", 0, 27);
        // Marks external storage as mounted, so saving the received video can go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        device.server.saveFile(new byte[3 * 1048576], "v9_clip.mp4", "videos");
        device.server.saveFile(new byte[10], "v9_clip.png", "mids");
        // A message from her with isImage 2 whose content names the stored clip. Its row shows
        // "(동영상)".
        store.addMessage(her, me, 1, 2, "v9_clip.mp4");
        ActivityChat chat = openConversation();
        ChatItemView video = row(chat, "(동영상)");
        me.cash = 5;
        video.videoButton.performClick();
        // With 5 points the cost check fails: the point dialog opens and the video dialog reports
        // "포인트가 부족합니다.".
        device.until("the cost check", 5000, () -> video.videoDialog.messageView.getVisibility() == View.VISIBLE);
        assertTrue(showing(NoPointDialog.class));
        assertTrue(video.videoDialog.messageView.getText().toString().startsWith("포인트가 부족합니다."));
        video.videoDialog.cancelButton.performClick();

        me.cash = 100;
        video.videoButton.performClick();
        SaveVideoDialog save = video.videoDialog;
        // With 100 points the dialog turns its cancel button into Save and quotes the 10P price.
        // Saving charges exactly that, 100 → 90.
        device.until("the save button", 5000, () -> save.cancelButton.getText().equals(chat.getString(R.string.button_save)));
        assertTrue(save.messageView.getText().toString().endsWith("10P"));
        save.cancelButton.performClick();
        device.until("saved and charged", 10000, () -> !save.isShowing() && me.cash == 90);
        String path = BasicInfo.buildVideoPath(chat, "v9_clip.mp4");
        assertEquals(3 * 1048576, new File(path).length());
        // a saved video plays at once
        video.videoButton.performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(new File(path)), play.getData());
    }

    @Test
    public void friendBarReportAndPointGift() throws Exception {
        me = device.loginAs("민수", 0, 27);
        ActivityChat chat = openConversation();
        TextView friendType = chat.findViewById(R.id.textChatFriendType);
        device.click(chat, R.id.btnChatAddLover);
        // Lover is friend type 1 and its label is the first entry of friend_type. The add-lover
        // button hides after that.
        device.until("lover", 5000, () -> store.friendType(me.index, her.index) == 1 && friendType.getText().length() > 0);
        assertEquals(chat.getResources().getStringArray(R.array.friend_type)[0], friendType.getText().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.btnChatAddLover).getVisibility());
        device.click(chat, R.id.btnChatFriend);
        // The friend button removes the link, type 0, and clears the label.
        device.until("removed", 5000, () -> store.friendType(me.index, her.index) == 0 && friendType.getText().length() == 0);
        device.click(chat, R.id.btnChatAddBlock);
        // Blocking sets type 2 and turns the friend button into chat_remove_block.
        device.until("blocked", 5000, () -> store.friendType(me.index, her.index) == 2 && friendType.getText().length() > 0);
        assertEquals(chat.getString(R.string.chat_remove_block), ((Button) chat.findViewById(R.id.btnChatFriend)).getText().toString());

        menu(chat, R.id.btnDlgUserPopupReport);
        device.until("reported", 5000, () -> "지은 님을 신고했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The report is stored on her account as "<my index>:1".
        assertEquals(Arrays.asList(me.index + ":1"), her.reports);

        // the Point button shows only in the Thai build; its click opens the gift dialog
        menu(chat, R.id.btnDlgUserPopupPoint);
        Dialog gift = ShadowDialog.getLatestDialog();
        ((EditText) gift.findViewById(R.id.editDlgGiftPointAmount)).setText("30");
        gift.findViewById(R.id.btnDlgGiftPointOk).performClick();
        device.until("the gift", 5000, () -> rows(chat).size() == 2);
        assertTrue(rows(chat).get(1).endsWith("30P를 선물했습니다."));
        // A 30-point gift moves 100 → 70 for me and 100 → 130 for her. It adds a gift row and
        // updates the app's cashBalance.
        assertEquals(70, me.cash);
        assertEquals(130, her.cash);
        assertEquals(70, BasicInfo.cashBalance);
    }

    @Test
    public void deleteConversation() throws Exception {
        me = device.loginAs("민수", 0, 27);
        store.addMessage(her, me, 1, 0, "안녕");
        ActivityChat chat = openConversation();
        // A dummy cached picture for this partner. Deleting must remove it along with the
        // messages.
        chat.openFileOutput("msgimg_" + her.index + "_7.png", Context.MODE_PRIVATE).close();
        device.click(chat, R.id.btnChatDel);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation builds "지은 (여 25)" from her nickname, sex 1 and age 25.
        assertEquals("지은 (여 25) 님과의 대화를 모두 삭제하시겠습니까?", ((TextView) confirm.findViewById(R.id.txtDlgOkCancelMessage)).getText().toString());
        confirm.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.until("the chat closed", 5000, () -> chat.isDestroyed());
        // Only my side of the conversation is emptied, while her copy keeps its one message. The
        // local t_msg table ends up empty.
        assertTrue(store.conversation(me.index, her.index).isEmpty());
        assertEquals(1, store.conversation(her.index, me.index).size());
        assertEquals(0, chat.fileList().length);
        ChatDatabaseHelper db = new ChatDatabaseHelper(chat);
        Cursor rows = db.getReadableDatabase().rawQuery("SELECT * FROM t_msg", null);
        assertEquals(0, rows.getCount());
        rows.close();
        db.close();
    }

    @Test
    public void longPressCopiesOrTranslates() throws Exception {
        me = device.loginAs("민수", 0, 27);
        store.addMessage(her, me, 1, 0, "How are you?");
        ActivityChat chat = openConversation();
        View message = row(chat, "How are you?");
        int position = chat.chatList.getPositionForView(message);
        // Calls the list's long-click listener directly, with the row's own position as both
        // position and id.
        chat.chatList.getOnItemLongClickListener().onItemLongClick(chat.chatList, message, position, position);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgChatPopupCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("How are you?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // with translation on and no translator app: the dialog that offers it
        BasicInfo.translateEnabled = true;
        chat.chatList.getOnItemLongClickListener().onItemLongClick(chat.chatList, message, position, position);
        assertTrue(showing(GoogleTranslateDialog.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgOkCancelOk).performClick();
        assertEquals("market://details?id=com.google.android.apps.translate", shadowOf(chat).getNextStartedActivity().getDataString());

        PackageInfo translator = new PackageInfo();
        translator.packageName = "com.google.android.apps.translate";
        // With that package installed, a long press sends the text straight to it. The text is the
        // message followed by "\n[".
        shadowOf(chat.getPackageManager()).installPackage(translator);
        chat.chatList.getOnItemLongClickListener().onItemLongClick(chat.chatList, message, position, position);
        Intent sent = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.google.android.apps.translate", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("How are you?\n["));
    }

    @Test
    public void noticeAndAdBannerForNonVip() throws Exception {
        // The notice is set on the server before login, and the chat shows it on opening.
        store.chatNotice = "오늘 밤 점검이 있습니다.";
        me = device.loginAs("민수", 0, 27);
        ActivityChat chat = openConversation();
        TextView notice = chat.findViewById(R.id.textChatNotice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("오늘 밤 점검이 있습니다.", notice.getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.adViewChat).getVisibility());
        // Non-VIP: the ad view is visible and the ad container holds two children, against one in
        // the VIP test.
        assertEquals(2, ((android.view.ViewGroup) chat.findViewById(R.id.layoutChatAd)).getChildCount());
    }

    @Test
    public void vipHasNoAdBanner() throws Exception {
        // registerSaved is used here, unlike the other tests. It leaves the login to launchApp,
        // after vipUntil is set one day ahead.
        me = device.registerSaved("민수", 0, 27);
        me.vipUntil = System.currentTimeMillis() + DAY;
        device.launchApp();
        // Waits for connectionState 5, a main activity and a server session for me before opening
        // the chat.
        device.until("login", 15000, () -> MainActivity.connectionState == 5 && device.main() != null && store.session(me.index) != null);
        ActivityChat chat = openConversation();
        // A VIP chat creates no ad helper, hides the ad view and leaves one child in the ad
        // container.
        assertNull(chat.adHelper);
        assertEquals(View.GONE, chat.findViewById(R.id.adViewChat).getVisibility());
        assertEquals(1, ((android.view.ViewGroup) chat.findViewById(R.id.layoutChatAd)).getChildCount());
    }
}
