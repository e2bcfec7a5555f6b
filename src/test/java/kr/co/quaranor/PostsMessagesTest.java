/*
 * Drives the message tab, the chat screen and the multi-message senders against the stub server.
 * Each test logs in through the AppDriver rule and seeds users and messages straight into the
 * server's Store. It then works the app's widgets and checks both what the lists show and what the
 * Store holds afterwards. Row, dialog, user and text helpers come from PostsTest and ProfileTest.
 * List loads are asynchronous, so every check of screen state waits through device.until with a
 * timeout.
 */
package kr.co.quaranor;

import static kr.co.quaranor.PostsTest.dialog;
import static kr.co.quaranor.PostsTest.ok;
import static kr.co.quaranor.PostsTest.row;
import static kr.co.quaranor.ProfileTest.string;
import static kr.co.quaranor.ProfileTest.toast;
import static kr.co.quaranor.PostsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.quaranor.love.R;
import stubserver.Store;

/** The message list and multi-messages. */
@RunWith(RobolectricTestRunner.class)
public class PostsMessagesTest {
    @Rule
    public final AppDriver device = new AppDriver();

    /**
     * Waits until the adapter holds exactly `rows` conversations and at least min(rows, 3) rows
     * are laid out. With 20 conversations, three rendered rows are enough; with 2, both must be
     * there; with 0, none.
     */
    private MessageListFragment messageTab(int rows) throws InterruptedException {
        MessageListFragment list = (MessageListFragment) device.tab(6);
        device.until(rows + " conversations", 10000, () -> list.adapter.getCount() == rows && list.messageList.getChildCount() >= Math.min(rows, 3));
        return list;
    }

    /**
     * Reads a row's text field by view id, so the list can be asserted on what is rendered rather
     * than on the adapter's data.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theListShowsConversationsOpensChatsAndDeletes() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        Store.User jiyeon = user(device, "지연", 1), sua = user(device, "수아", 1);
        Store store = device.server.store;
        // sent a minute ago
        store.addMessage(jiyeon, me, 1, 0, "안녕하세요").time -= 60000;
        store.addMessage(me, jiyeon, 1, 0, "반가워요").time -= 60000;
        store.addMessage(sua, me, 1, 0, "뭐해요?").time -= 60000;
        store.addMessage(sua, me, 1, 1, "photo.jpg").time -= 60000;
        // Four messages give two conversations, one per partner.
        MessageListFragment list = messageTab(2);

        // the newest conversation first, with its unread count; the tab shows the total
        View first = row(list.messageList, 0);
        // The last-seeded partner comes first. Her row shows 2 unread for her two messages, and
        // the tab badge shows 3 for the three messages addressed to the logged-in user; his own
        // reply is not counted. Her latest message was added with a 1 before the file name and is
        // listed as the picture placeholder.
        assertEquals("수아 (여 20)", text(first, R.id.textMessageNickName));
        assertEquals("(사진)", text(first, R.id.textMessageContent));
        assertEquals("2", text(first, R.id.textMessageUnread));
        assertEquals("3", ((TextView) device.main().findViewById(R.id.txtTabUnread)).getText().toString());

        // a tap opens the chat with the partner; back, the list refreshes that row only
        PostsTest.tapRow(list.messageList, 1);
        device.step();
        ActivityChat chat = (ActivityChat) device.top();
        assertEquals(jiyeon.index + " 지연 1", chat.friendIndex + " " + chat.nickName + " " + chat.chatType);
        // she is a lover by now (the row's refresh on return may come after the friends-only list)
        store.setFriendType(me.index, jiyeon.index, 1);
        chat.finish();
        // Waiting for two rows, not just for the main screen, keeps the filter click below from
        // racing the refresh.
        device.until("the list again", 10000, () -> device.top() == device.main() && list.messageList.getChildCount() == 2);

        // friends only
        device.click(device.main(), R.id.btnMsgSubLovers);
        device.until("the lover", 10000, () -> list.adapter.getCount() == 1 && list.messageList.getChildCount() == 1
                && text(row(list.messageList, 0), R.id.textMessageFriendType).equals("애인"));
        device.click(device.main(), R.id.btnMsgSubLovers);
        device.until("all again", 10000, () -> list.adapter.getCount() == 2);

        // a message arriving by push (here another user's multi-message) puts its sender on top
        Store.User hana = user(device, "하나", 1);
        // The multi-message is only pushed once the app has registered for push, so sending
        // earlier would leave nothing to arrive.
        device.until("the push registration", 10000, () -> !me.regId.isEmpty());
        // The sender exists only on the server, so the app can learn of the new conversation only
        // through the push.
        PostsTest.ask(device, "msg_send_multi.php", "user_index", String.valueOf(hana.index), "user_passwd", hana.passwd, "is_image", "0",
                "content", "%EC%B2%98%EC%9D%8C+%EB%B5%99%EA%B2%A0%EC%8A%B5%EB%8B%88%EB%8B%A4", "msg_type", "time_var", "to_sex", "0",
                "latitude", "0", "longitude", "0");
        // Three conversations are expected, with the pushed one first.
        device.until("the pushed row", 10000, () -> list.adapter.getCount() == 3 && list.messageList.getChildCount() == 3
                && ((MessageInfo) list.adapter.getItem(0)).getContent().equals("처음 뵙겠습니다"));
        // It has just arrived, so its time label is the one-second string.
        assertEquals(string(R.string.msg_1second), ((MessageInfo) list.adapter.getItem(0)).getTime());

        // another's conversation is deleted with its pictures
        File picture = new File(device.main().getFilesDir(), "msgimg_" + sua.index + "_1.jpg");
        picture.createNewFile();
        // Once the pushed row is on top, the conversation with two messages is in row 1, and its
        // confirm dialog starts with that partner's nickname.
        row(list.messageList, 1).performLongClick();
        assertTrue(PostsTest.message(dialog()).startsWith("수아"));
        ok(dialog());
        // Deletion removes only the logged-in user's side: his copy becomes empty while the
        // partner's two messages stay under the reversed pair.
        device.until("the deleted conversation", 10000, () -> list.adapter.getCount() == 2 && store.conversation(me.index, sua.index).isEmpty());
        assertTrue(!picture.exists() && store.conversation(sua.index, me.index).size() == 2);

        // delete all
        device.click(device.main(), R.id.btnMsgSubEraseAll);
        ok(dialog());
        // An empty list must also show the no-message view, and the server must hold no messages
        // for the user.
        device.until("no conversations", 10000, () -> list.adapter.getCount() == 0 && list.noMessageView.getVisibility() == View.VISIBLE);
        assertTrue(store.messagesOf(me.index).isEmpty());
    }

    @Test
    public void conversationsComeTwentyAPage() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        for (int i = 0; i < 25; i++)
            device.server.store.addMessage(user(device, "회원" + i, 1), me, 1, 0, "안녕 " + i);
        MessageListFragment list = messageTab(20);
        assertEquals(1, list.messageList.getFooterViewsCount());

        // back from a chat the list keeps its one footer
        PostsTest.tapRow(list.messageList, 0);
        device.step();
        device.top().finish();
        device.until("the list again", 10000, () -> device.top() == device.main() && list.messageList.getChildCount() > 0);
        // The short settle lets any late reload finish before the footer is counted, so a second
        // footer would show up here.
        device.settle(300);
        assertEquals(1, list.messageList.getFooterViewsCount());

        // Position 20 is the footer, just past the 20 items; tapping it loads the second page,
        // which removes the footer and shows the no-more toast.
        PostsTest.tapRow(list.messageList, 20);
        device.until("the second page", 10000, () -> list.adapter.getCount() == 25 && list.messageList.getFooterViewsCount() == 0);
        assertEquals(string(R.string.no_more), toast());
        // The list runs newest first, so the first-seeded message ends up last, at position 24.
        assertEquals("안녕 0", ((MessageInfo) list.adapter.getItem(24)).getContent());
    }

    @Test
    public void readAllMarksEveryConversationReadAndTellsEachPartner() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        Store.User jiyeon = user(device, "지연", 1), sua = user(device, "수아", 1);
        device.server.store.addMessage(jiyeon, me, 1, 0, "안녕하세요");
        device.server.store.addMessage(sua, me, 1, 0, "뭐해요?");
        List<String> reads = new CopyOnWriteArrayList<>();
        // Collects each TCP read notice as "reader partner" in a thread-safe list, since the
        // server handler runs off the test thread.
        device.server.tcp("read", (session, partner) -> reads.add(session.user.index + " " + partner));
        MessageListFragment list = messageTab(2);
        assertEquals(View.VISIBLE, row(list.messageList, 0).findViewById(R.id.textMessageUnread).getVisibility());

        device.click(device.main(), R.id.btnMsgSubReadAll);
        ok(dialog());
        // Read-all must send one read line per partner, not one for the whole list.
        device.until("the read lines", 10000, () -> reads.contains(me.index + " " + jiyeon.index) && reads.contains(me.index + " " + sua.index));
        // After the reload the toast confirms, and the first row's unread count is hidden.
        device.until("the reloaded list", 10000, () -> string(R.string.msg_read_ok).equals(toast())
                && list.messageList.getChildCount() == 2 && row(list.messageList, 0).findViewById(R.id.textMessageUnread).getVisibility() == View.GONE);
        assertTrue(device.server.store.messagesOf(me.index).stream().allMatch(m -> m.read));
        // With nothing unread, the tab badge disappears too.
        assertEquals(View.GONE, device.main().findViewById(R.id.txtTabUnread).getVisibility());
    }

    @Test
    public void aChatFromANotificationOpensAtStart() throws Exception {
        device.registerSaved("민수", 0, 27);
        Store.User jiyeon = user(device, "지연", 1);
        // An intent built like a notification's, carrying the partner's index, nickname, sex, age
        // and photo as extras.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("user_index", String.valueOf(jiyeon.index))
                .putExtra("nick_name", "지연").putExtra("sex", 1).putExtra("age", 25).putExtra("photo_name", "none");
        // The app is launched cold with the notification, so the chat must open after login, as
        // the 15-second wait allows.
        device.launch(MainActivity.class, notification);
        device.until("the chat", 15000, () -> device.top() instanceof ActivityChat);
        ActivityChat chat = (ActivityChat) device.top();
        assertEquals(jiyeon.index + " 지연 25 1", chat.friendIndex + " " + chat.nickName + " " + chat.age + " " + chat.chatType);
        // The pending chat index is cleared once used, so a later start does not reopen the chat.
        assertNull(BasicInfo.pendingChatUserIndex);
        // Behind the chat, the main screen shows the message list.
        assertTrue(device.main().getSupportFragmentManager().findFragmentById(R.id.fragment_view) instanceof MessageListFragment);
    }

    @Test
    public void aMultiMessageReachesTheUsersInRangeAndChargesTheSender() throws Exception {
        // Makes the distance option reach only the nearest user, as the tab's label shows below.
        device.server.store.multiDistCount = 1;
        Store.User me = device.loginAs("민수", 0, 27);
        PostsTest.locate(device, 37.5, 127.0);
        Store.User near = user(device, "지연", 1), far = user(device, "수아", 1), man = user(device, "철수", 0);
        // One degree of latitude is about 111 km, so 0.045 degrees puts two users about 5 km away
        // and 1.8 degrees puts the third about 200 km away. The nearby man is excluded by the sex
        // choice, not by distance.
        near.latitude = man.latitude = 37.545;
        far.latitude = 39.3;
        near.longitude = far.longitude = man.longitude = 127.0;

        // the tab: the nearest one woman
        MultiMessageFragment multi = (MultiMessageFragment) device.tab(7);
        assertEquals("남은 포인트: 100P", multi.myPointText.getText().toString());
        TextView dist = (TextView) multi.getView().findViewById(R.id.radioMsgMultiDistVar);
        // One recipient at 50P.
        assertEquals("가까운 회원 1명 (50P)", dist.getText().toString());
        dist.performClick();
        ((RadioGroup) multi.getView().findViewById(R.id.radioMsgMultiSex)).check(R.id.radioMsgMultiGirl);
        device.click(device.main(), R.id.btnMsgMultiSend);
        DialogSendMsg send = (DialogSendMsg) dialog();
        send.contentInput.setText("주말에 만나요");
        send.okButton.performClick();
        // Points drop from 100 to 50, both on screen and in the server's record.
        device.until("the sent message", 10000, () -> !send.isShowing() && multi.myPointText.getText().toString().equals("남은 포인트: 50P"));
        assertEquals("주말에 만나요", device.server.store.conversation(near.index, me.index).get(0).content);
        assertTrue(device.server.store.messagesOf(far.index).isEmpty() && device.server.store.messagesOf(man.index).isEmpty());
        assertEquals(50, me.cash);

        // too few points
        me.cash = 10;
        device.click(device.main(), R.id.btnMsgMultiSend);
        ((DialogSendMsg) dialog()).okButton.performClick();
        device.until("the points dialog", 10000, () -> dialog() instanceof NoPointDialog);
        assertEquals(1, device.server.store.messagesOf(near.index).size());

        // the multi-message screen: women within 300 km
        me.cash = 100;
        device.tab(8);
        device.click(device.main(), R.id.btnMsgMulti);
        ActivityMsgMulti screen = device.find(ActivityMsgMulti.class);
        // The 300 km option reaches the woman about 200 km away as well, so the near one's count
        // rises to 2.
        screen.typeRadioGroup.check(R.id.radioMsgMulti300_a);
        screen.sexRadioGroup.check(R.id.radioMsgMultiGirl_a);
        screen.contentEdit.setText("다들 안녕");
        device.click(screen, R.id.btnMsgMultiOk_a);
        device.until("the sent screen", 10000, () -> screen.isFinishing());
        assertEquals("다들 안녕", device.server.store.conversation(far.index, me.index).get(0).content);
        assertEquals(2, device.server.store.messagesOf(near.index).size());
        // Cash was reset to 100 before this send; the 50P price leaves the static balance at 50.
        assertEquals(50, BasicInfo.cashBalance);
    }
}
