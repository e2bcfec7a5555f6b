/*
 * Exercises the user lists (nearby, ranking, channel users), the date flow and the etc tab against
 * the driver's server. Store users are created directly, placed north of the app's user so that
 * distances are predictable. Peer opens real TCP connections to the chat server, so other users
 * can enter channels, ask for dates and receive the lines the app causes. Every Peer adds itself
 * to peers, and tearDown closes them, which ends their reader threads. The row and text helpers
 * read only laid-out children, so tests step the driver before reading them.
 */
package kr.co.quaranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.quaranor.love.R;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {
    @Rule
    public final AppDriver device = new AppDriver();
    /**
     * Holds every Peer built in a test, so tearDown can close each socket even when the test
     * fails.
     */
    private final List<Peer> peers = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (Peer p : peers)
            p.socket.close();
    }

    // A user the server holds, north of the app's user (at 0, 0) by km.
    private Store.User user(String nick, int sex, int age, double km) {
        Store.User u = device.server.store.register(nick);
        u.nickname = nick;
        u.sex = sex;
        u.age = age;
        // One degree of latitude is about 111.195 km, so km / 111.195 degrees puts the user that
        // far away. For example, 0.3 km gives about 0.0027 degrees and shows as 300m.
        u.latitude = km / 111.195;
        return u;
    }

    // Another user on the chat server, speaking its protocol over TCP; the lines it receives.
    private class Peer {
        final Store.User user;
        final Socket socket;
        final DataOutputStream out;
        final List<String> lines = new ArrayList<>();

        /**
         * The reader thread starts before the login line goes out, so login_ok cannot be missed.
         * The peer joins peers before the login, so a login that times out is still closed.
         */
        Peer(String nick, int sex, int age, double km) throws Exception {
            user = user(nick, sex, age, km);
            socket = new Socket(InetAddress.getLoopbackAddress(), device.server.chatPort());
            out = new DataOutputStream(socket.getOutputStream());
            // The leading byte is written once, before any line on the new connection.
            out.writeByte(1);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Thread reader = new Thread(() -> {
                StringBuilder line = new StringBuilder();
                try {
                    // Lines arrive as UTF-16 chars, since readChar pairs with writeChars, and end
                    // with '\n'. Each finished line is added under the list's lock, and the buffer
                    // is reused.
                    for (char ch; true; ) {
                        if ((ch = in.readChar()) != '\n')
                            line.append(ch);
                        else synchronized (lines) {
                            lines.add(line.toString());
                            line.setLength(0);
                        }
                    }
                } catch (Exception e) {
                    // closed
                }
            });
            // A daemon thread, so a reader still blocked on the socket never keeps the JVM alive.
            // Closing the socket makes readChar throw, which ends it.
            reader.setDaemon(true);
            reader.start();
            peers.add(this);
            // Logs in with the stored index and password and waits for login_ok, so callers get a
            // peer that is already on the chat server.
            send("1 login " + user.index + " " + user.passwd);
            got("login_ok");
        }

        void send(String line) throws Exception {
            // writeChars sends two bytes per char, the same encoding the reader expects; flush
            // sends the line at once.
            out.writeChars(line + "\n");
            out.flush();
        }

        boolean has(String line) {
            // Locked on lines because the reader thread appends to it concurrently.
            synchronized (lines) {
                return lines.contains(line);
            }
        }

        void got(String line) throws InterruptedException {
            // Polls has() because lines arrive on the reader thread; the label names the peer in
            // timeout messages.
            device.until(user.nickname + " receives " + line, 10000, () -> has(line));
        }
    }

    private static UserItemView row(AbsListView list, int index) {
        // Only views currently laid out are searched, matched on the row's userIndex string. A
        // user who is off screen fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof UserItemView && ((UserItemView) list.getChildAt(i)).userIndex.equals(String.valueOf(index)))
                return (UserItemView) list.getChildAt(i);
        throw new AssertionError("no row of user " + index);
    }

    private static String texts(View v) {
        List<String> out = new ArrayList<>();
        // Joins the texts AppDriver.collect gathers from v with |, in the order it gathers them,
        // so one string compares a whole row.
        AppDriver.collect(v, out);
        return String.join("|", out);
    }

    // Taps the list's last row (a footer) as a finger would.
    private void tapLast(AbsListView list) {
        // getCount includes footer rows, so the last position is the footer. getChildAt takes an
        // index among visible children, hence the first visible position is subtracted.
        int last = list.getCount() - 1;
        list.performItemClick(list.getChildAt(last - list.getFirstVisiblePosition()), last, list.getItemIdAtPosition(last));
        device.step();
    }

    @Test
    public void nearListPagesFiltersAndOpensAUser() throws Exception {
        // Twelve women aged 21 to 32 at steps of 0.3 km, from girl1 at 300m to girl12 at 3.6km.
        // Only girl1 has a photo.
        for (int i = 1; i <= 12; i++)
            user("girl" + i, 1, 20 + i, i * 0.3).photo = i == 1 ? "g1.jpg" : "none";
        Store.User man1 = user("man1", 0, 30, 0.1), man2 = user("man2", 0, 31, 5);
        // Two hours earlier, so by time man1 shows two hours ago and sorts after man2.
        man1.lastSeen -= 2 * 3600000;
        // Two album photos make man1's row start with +2.
        man1.album.add(new Store.AlbumPhoto());
        man1.album.add(new Store.AlbumPhoto());
        device.loginAs("민수", 0, 27);
        NearFragment near = (NearFragment) device.tab(1);
        // a man sees the women first, nearest first, ten at a time
        device.until("the first page", 10000, () -> near.listAdapter.getCount() == 10);
        // The step lets the rows lay out before texts reads child 0.
        device.step();
        assertEquals("girl1 (여 21)|직접 입력|300m|쪽지", texts(near.listView.getChildAt(0)));
        assertTrue(near.girlButton.isSelected());
        // The footer tap fetches the remaining two women; once the list is complete, the footer is
        // removed.
        tapLast(near.listView);
        device.until("the second page", 10000, () -> near.listAdapter.getCount() == 12 && near.listView.getFooterViewsCount() == 0);

        device.click(device.main(), R.id.btnNearSubMan);
        device.until("the men", 10000, () -> near.listAdapter.getCount() == 2);
        device.step();
        // By distance, man1 at 0.1 km (100m) comes before man2 at 5 km.
        assertTrue(texts(near.listView.getChildAt(0)).startsWith("+2|man1 (남 30)|직접 입력|100m|"));
        // the time toggle shows when each was last seen, most recent first
        device.click(device.main(), R.id.btnNearSubTime);
        device.until("the men by time", 10000, () -> near.listAdapter.getCount() == 2);
        device.step();
        // By time, man2 (seen now) leads man1 (seen two hours before). The last-seen text appears
        // only in this mode, compared with the distance rows above.
        assertEquals("man2 (남 31)|직접 입력|5.0km|방금|쪽지", texts(near.listView.getChildAt(0)));
        assertEquals("+2|man1 (남 30)|직접 입력|100m|2시간 전|쪽지", texts(near.listView.getChildAt(1)));

        // a row's message button opens the message dialog to that user
        row(near.listView, man2.index).findViewById(R.id.btnUserMessage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogSendMsg && dialog.isShowing());
        assertEquals(String.valueOf(man2.index), ((DialogSendMsg) dialog).targetUserIndex);
        dialog.dismiss();

        // a photo opens the picture
        device.click(device.main(), R.id.btnNearSubTime);
        device.until("the men by distance", 10000, () -> near.listAdapter.getCount() == 2);
        device.click(device.main(), R.id.btnNearSubGirl);
        device.until("the women", 10000, () -> near.listAdapter.getCount() == 10);
        device.step();
        // girl1's photo opens ActivityPicture with her photo's name as picture_name.
        near.listView.getChildAt(0).findViewById(R.id.imgUserPhoto).performClick();
        device.step();
        assertTrue(device.top() instanceof ActivityPicture);
        assertEquals("g1.jpg", device.top().getIntent().getStringExtra("picture_name"));
    }

    @Test
    public void nearGridPagesWithTheMoreButton() throws Exception {
        for (int i = 1; i <= 12; i++)
            user("girl" + i, 1, 20 + i, i * 0.3);
        Store.User me = device.loginAs("민수", 0, 27);
        NearFragment near = (NearFragment) device.tab(1);
        device.until("the list", 10000, () -> near.listAdapter.getCount() == 10);
        assertEquals(View.VISIBLE, MainActivity.viewGridIcon.getVisibility());
        // The grid icon swaps the list for the grid. The list hides and its adapter empties, while
        // the grid loads the first ten with more still to come.
        MainActivity.viewGridIcon.performClick();
        device.until("the grid", 10000, () -> near.gridAdapter.getCount() == 10 && near.hasMore);
        assertEquals(View.GONE, near.listView.getVisibility());
        assertEquals(0, near.listAdapter.getCount());
        // the more button shows once the grid's end is on screen
        near.gridView.setSelection(9);
        device.step();
        assertEquals(View.VISIBLE, near.moreButton.getVisibility());
        near.moreButton.performClick();
        device.until("the next page", 10000, () -> near.gridAdapter.getCount() == 12 && !near.hasMore);
        device.step();
        // a cell's name opens the message dialog
        UserItemView cell = (UserItemView) near.gridView.getChildAt(near.gridView.getChildCount() - 1);
        cell.nickNameView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogSendMsg);
        ShadowDialog.getLatestDialog().dismiss();

        // back on the tab, the grid stays and its icon shows selected
        device.tab(2);
        NearFragment again = (NearFragment) device.tab(1);
        device.until("the grid again", 10000, () -> again.gridAdapter.getCount() == 10);
        assertEquals(R.drawable.btn_view_grid_select, shadowOf(MainActivity.viewGridIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.button_view_list, shadowOf(MainActivity.viewListIcon.getDrawable()).getCreatedFromResId());
        // a refused request says so
        me.passwd = "changed";
        device.click(device.main(), R.id.btnNearSubAll);
        device.until("the refusal", 10000, () -> "인증에 실패했습니다. 다시 로그인해 주세요.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rankingByPeriodSexAndPage() throws Exception {
        Store st = device.server.store;
        Store.User me = device.registerSaved("민수", 0, 27);
        List<Store.User> girls = new ArrayList<>();
        // girl i receives i messages from the app's user, so girl11, with 11, leads the day's
        // ranking.
        for (int i = 1; i <= 11; i++) {
            girls.add(user("girl" + i, 1, 20, 1));
            for (int n = 0; n < i; n++)
                st.addMessage(me, girls.get(i - 1), 1, 0, "hi");
        }
        Store.User old = user("old", 1, 20, 1), man = user("man", 0, 20, 1);
        // old receives 20 messages, each moved three days back (3 × 86400000 ms). She is outside
        // the day's ranking but ahead of every girl for the week.
        for (int n = 0; n < 20; n++)
            st.addMessage(me, old, 1, 0, "hi").time -= 3 * 86400000L;
        // The single message to man makes him the only entry in the men's ranking.
        st.addMessage(me, man, 1, 0, "hi");
        device.loginAs("민수", 0, 27);
        RankingFragment ranking = (RankingFragment) device.tab(2);
        // the day's most messaged women first
        device.until("the first page", 10000, () -> ranking.listAdapter.getCount() == 10);
        assertEquals("girl11", ((UserInfo) ranking.listAdapter.getItem(0)).getNickName());
        device.step();
        tapLast(ranking.listView);
        // Only eleven women appear for the day, which shows old's older messages keep her out of
        // it.
        device.until("the second page", 10000, () -> ranking.listAdapter.getCount() == 11 && ranking.listView.getFooterViewsCount() == 0);
        device.click(device.main(), R.id.btnRankingSubWeekly);
        device.until("the week", 10000, () -> ranking.listAdapter.getCount() == 10);
        // The week includes old, who leads with 20 messages.
        assertEquals("old", ((UserInfo) ranking.listAdapter.getItem(0)).getNickName());
        device.click(device.main(), R.id.btnRankingSubMan);
        device.until("the men", 10000, () -> ranking.listAdapter.getCount() == 1);
        assertEquals("man", ((UserInfo) ranking.listAdapter.getItem(0)).getNickName());

        device.click(device.main(), R.id.btnRankingSubGirl);
        device.until("the women of the week", 10000, () -> ranking.listAdapter.getCount() == 10);
        MainActivity.viewGridIcon.performClick();
        // Grid mode pages the same way. The week's twelve women (eleven girls and old) end at 12,
        // with hasMore false.
        device.until("the grid", 10000, () -> ranking.gridAdapter.getCount() == 10 && ranking.hasMore);
        ranking.gridView.setSelection(9);
        device.step();
        assertEquals(View.VISIBLE, ranking.moreButton.getVisibility());
        ranking.moreButton.performClick();
        device.until("the grid's next page", 10000, () -> ranking.gridAdapter.getCount() == 12 && !ranking.hasMore);
    }

    // The zone list, then zone 0's channel list; returns it once it shows.
    private ChannelListFragment channels() throws Exception {
        // Tab 5 holds the zone list, and the first zone must be the expected one before it is
        // tapped.
        device.tab(5);
        ZoneListFragment zones = (ZoneListFragment) device.main().getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        device.step();
        assertEquals("서울", ((TextView) zones.zoneList.getChildAt(0).findViewById(R.id.textZoneName)).getText().toString());
        zones.zoneList.performItemClick(zones.zoneList.getChildAt(0), 0, 0);
        device.step();
        ChannelListFragment channels = (ChannelListFragment) device.main().getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        device.until("the channels", 10000, () -> channels.channelAdapter.getCount() == 5);
        device.step();
        return channels;
    }

    // Taps channel ch (zero-based) and waits for its user list.
    private ActivityUserList enter(ChannelListFragment channels, int ch) throws Exception {
        // Children are one ahead of channel numbers: child 2 carries channel 1, as the channel
        // test's text check shows. So the child and position are ch + 1, while the id is ch.
        channels.channelList.performItemClick(channels.channelList.getChildAt(ch + 1), ch + 1, ch);
        // Waits until at least one user, the app's own, is listed, so rows exist before callers
        // read them.
        device.until("the user list", 10000, () -> device.top() instanceof ActivityUserList
                && ((ActivityUserList) device.top()).userListAdapter.getCount() >= 1);
        return (ActivityUserList) device.top();
    }

    @Test
    public void channelShowsItsUsersLive() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        Peer jiyoung = new Peer("지영", 1, 24, 0.5);
        jiyoung.send("enter_channel 1");
        jiyoung.got("enter_channel 1");
        ChannelListFragment channels = channels();
        // Child 2 shows channel 1 holding one of its thirty places, the peer already inside.
        assertEquals("서울 - 2 채널|(1/30)", texts(channels.channelList.getChildAt(2)));
        // A capacity of 1 makes channel 1 full with the peer in it. It is set back to 30 before
        // the real entry.
        device.server.store.channelMax = 1;
        // a full channel says so
        channels.channelList.performItemClick(channels.channelList.getChildAt(2), 2, 1);
        device.until("the full toast", 10000, () -> "서울 - 2 채널은 정원이 가득 찼습니다.".equals(ShadowToast.getTextOfLatestToast()));
        device.server.store.channelMax = 30;

        ActivityUserList list = enter(channels, 1);
        device.until("both users", 10000, () -> list.userListAdapter.getCount() == 2);
        // The peer hears of the app's user joining; the line includes the app user's index and the
        // 500m distance between them.
        jiyoung.got("user_add " + me.index + " 0 27 1 500m none false 민수");
        device.step();
        assertTrue(texts(list.getWindow().getDecorView()).contains("채팅방: 서울 - 2 채널"));
        assertEquals("지영 (여 24)|직접 입력|500m|쪽지|데이트 신청", texts(row(list.userListView, jiyoung.user.index)));
        // The app's own row shows Me on its message button.
        assertEquals("Me", ((TextView) row(list.userListView, me.index).findViewById(R.id.btnUserMessage)).getText().toString());
        // a banner while not VIP
        assertEquals(1, ((ViewGroup) list.findViewById(R.id.layoutUserListAd)).getChildCount());
        // she moves, then leaves
        jiyoung.send("location 0.02 0");
        device.until("her distance", 10000, () -> "2.2km".equals(((UserInfo) list.userListAdapter.getItem(1)).getDistance()));
        jiyoung.send("exit_channel");
        // exit_channel removes her row, leaving only the app's user.
        device.until("she leaves", 10000, () -> list.userListAdapter.getCount() == 1);

        // a fresh login closes the list, which leaves the channel
        Peer minho = new Peer("민호", 0, 30, 1);
        minho.send("enter_channel 1");
        minho.got("enter_channel 1");
        device.until("him", 10000, () -> list.userListAdapter.getCount() == 2);
        // A login_ok pushed to the app's session while it is in the channel acts as a fresh login.
        // The list closes, and the server tells the remaining peer that the app's user left.
        device.server.store.session(me.index).send("login_ok");
        device.until("the list closes", 10000, () -> device.top() instanceof MainActivity);
        minho.got("user_del " + me.index);
    }

    @Test
    public void aDateAskedAndAcceptedOpensTheRoomChatForBoth() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        Peer jiyoung = new Peer("지영", 1, 24, 0.5);
        jiyoung.user.photo = "jy.jpg";
        jiyoung.send("enter_channel 0");
        ActivityUserList list = enter(channels(), 0);
        device.until("both users", 10000, () -> list.userListAdapter.getCount() == 2);
        device.step();
        // Her row's date button sends the request, which reaches the peer as date_req carrying the
        // app user's index.
        row(list.userListView, jiyoung.user.index).findViewById(R.id.btnUserDate).performClick();
        jiyoung.got("date_req " + me.index + " 0 27 none 민수");
        // Her acceptance opens the room chat on the app. The intent's chat_type 0, user_index and
        // nick_name identify her.
        jiyoung.send("date_ok " + me.index);
        device.until("the room chat", 10000, () -> device.top() instanceof ActivityChat);
        Intent chat = device.top().getIntent();
        assertEquals(0, chat.getIntExtra("chat_type", -1));
        assertEquals(String.valueOf(jiyoung.user.index), chat.getStringExtra("user_index"));
        assertEquals("지영", chat.getStringExtra("nick_name"));
        jiyoung.got("date_start " + me.index + " [민수] 0 27 none");
        Object room = device.server.store.session(me.index).state.get("room");
        // Both sessions must hold the very same room object on the server.
        assertSame(room, device.server.store.session(jiyoung.user.index).state.get("room"));
        // the channel sees them dating
        device.until("dating", 10000, () -> ((UserInfo) list.userListAdapter.getItem(1)).isDating());
        // the room's user menu offers a message to her, no block or lover
        ActivityChat chatRoom = (ActivityChat) device.top();
        device.click(chatRoom, R.id.btnChatEtc);
        // In the room chat the user menu offers only messaging; block and lover stay hidden.
        UserPopupDialog menu = chatRoom.userPopupDialog;
        assertTrue(menu.isShowing() && menu.msgButton.getVisibility() == View.VISIBLE);
        assertTrue(menu.blockButton.getVisibility() == View.GONE && menu.loverButton.getVisibility() == View.GONE);
        menu.msgButton.performClick();
        assertEquals(String.valueOf(jiyoung.user.index), ((DialogSendMsg) ShadowDialog.getLatestDialog()).targetUserIndex);
        ShadowDialog.getLatestDialog().dismiss();
        // her line shows her photo, which opens the picture
        ProfileTest.serverPhoto(device, "jy.jpg", 35);
        jiyoung.send("say 안녕");
        device.until("her line", 10000, () -> chatRoom.chatAdapter.getCount() == 1);
        // getView builds a fresh row for the first chat line, and tapping its photo opens the
        // picture screen.
        chatRoom.chatAdapter.getView(0, null, null).findViewById(R.id.imgChatPhoto).performClick();
        assertEquals(35, ProfileTest.pictureWidth(device));
        // leaving the room chat ends the date of both
        device.top().finish();
        device.step();
        device.until("the date's end", 10000, () -> !((UserInfo) list.userListAdapter.getItem(1)).isDating());
        jiyoung.got("user_date_end " + me.index);
    }

    @Test
    public void dateRequestsQueueUntilAnswered() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        Peer jiyoung = new Peer("지영", 1, 24, 0.5), sora = new Peer("소라", 1, 22, 1);
        // The app enters first, so both peers' arrivals show up live in its list.
        ActivityUserList list = enter(channels(), 0);
        jiyoung.send("enter_channel 0");
        sora.send("enter_channel 0");
        device.until("all three", 10000, () -> list.userListAdapter.getCount() == 3);
        jiyoung.send("date_req " + me.index);
        // Her request opens a dialog at once, naming her with her sex and age.
        device.until("her request", 10000, () -> list.dateDialog != null && list.dateDialog.isShowing());
        assertEquals("[지영] 여 24 님이 데이트를 신청했습니다. 수락하시겠습니까?",
                ((TextView) list.dateDialog.findViewById(R.id.txtDlgOkCancelMessage)).getText().toString());
        sora.send("date_req " + me.index);
        // The second request arrives while a dialog is showing, so it waits in list.userList
        // instead of opening another.
        device.until("the second request queued", 10000, () -> list.userList.size() == 1);
        OkCancelDialog first = list.dateDialog;
        // Declining the first request shows the queued one in a new dialog.
        first.findViewById(R.id.btnDlgOkCancelCancel).performClick();
        device.step();
        assertFalse(first.isShowing());
        assertTrue(list.dateDialog != first && list.dateDialog.isShowing());
        assertTrue(((TextView) list.dateDialog.findViewById(R.id.txtDlgOkCancelMessage)).getText().toString().startsWith("[소라"));
        // a declined request can no longer be accepted
        jiyoung.send("date_ok " + me.index);
        list.dateDialog.findViewById(R.id.btnDlgOkCancelOk).performClick();
        sora.got("date_start " + me.index + " [민수] 0 27 none");
        device.until("the room chat", 10000, () -> device.top() instanceof ActivityChat);
        assertEquals(String.valueOf(sora.user.index), device.top().getIntent().getStringExtra("user_index"));
        assertEquals(null, device.server.store.session(jiyoung.user.index).state.get("room"));
    }

    @Test
    public void etcButtonsOpenTheirScreens() throws Exception {
        device.loginAs("민수", 0, 27);
        EtcFragment etc = (EtcFragment) device.tab(8);
        // For this user the album, notice and multi-message buttons start hidden.
        assertEquals(View.GONE, etc.albumButton.getVisibility());
        assertEquals(View.GONE, etc.noticeButton.getVisibility());
        assertEquals(View.GONE, etc.msgMultiButton.getVisibility());
        // Parallel arrays: buttons[i] must open screens[i]. Each screen is finished afterwards, so
        // the main activity is back on top for the next click.
        int[] buttons = { R.id.btnHelp, R.id.btnBilling, R.id.btnProfile, R.id.btnSetting };
        Class<?>[] screens = { ActivityHelp.class, ActivityBilling.class, ActivityProfile.class, ActivitySetting.class };
        for (int i = 0; i < buttons.length; i++) {
            device.click(device.main(), buttons[i]);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(device.top()));
            device.top().finish();
            device.step();
            assertTrue(device.top() instanceof MainActivity);
        }
    }

    @Test
    public void eachEventTypeDoesItsAction() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        EtcFragment etc = (EtcFragment) device.tab(8);
        // The server supplies four events, and the step lays their rows out before they are read.
        device.until("the events", 10000, () -> etc.eventAdapter.getCount() == 4);
        device.step();
        assertEquals("출석 체크|하루 한 번 10 포인트", texts(etc.eventList.getChildAt(0)));
        // the attendance event gives points once a day
        int cash = me.cash;
        etc.eventList.performItemClick(etc.eventList.getChildAt(0), 0, 0);
        // The attendance event adds 10 points to both the app's balance and the server's record,
        // and it shows a dialog.
        device.until("the points", 10000, () -> BasicInfo.cashBalance == cash + 10 && me.cash == cash + 10);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        etc.eventList.performItemClick(etc.eventList.getChildAt(0), 0, 0);
        // A second tap on the same day is refused with a toast and leaves the balance unchanged.
        device.until("once a day", 10000, () -> "오늘은 이미 출석했습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(cash + 10, me.cash);
        // a page in the browser
        etc.eventList.performItemClick(etc.eventList.getChildAt(1), 1, 1);
        // Event 1 leaves the app with ACTION_VIEW on the event page's URL.
        Intent browser = shadowOf(device.main()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(device.server.baseUrl() + "event_page.php", browser.getDataString());
        // a page in the app
        etc.eventList.performItemClick(etc.eventList.getChildAt(2), 2, 2);
        device.step();
        assertTrue(device.top() instanceof ActivityWebView);
        assertEquals(device.server.baseUrl() + "event_page.php", device.top().getIntent().getStringExtra("url"));
        device.top().finish();
        device.step();
        // free points: the billing screen's free-point page
        etc.eventList.performItemClick(etc.eventList.getChildAt(3), 3, 3);
        device.step();
        assertTrue(device.top() instanceof ActivityBilling);
        assertEquals(1, device.top().getIntent().getIntExtra("type", -1));
    }
}
