package kr.co.quaranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import kr.co.quaranor.love.R;
import stubserver.Store;

/** The profile jobs of the Thai edition (BasicInfo's edition tests answer Thai). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "kr.co.quaranor", shadows = ProfileThaiTest.ThaiEdition.class)
public class ProfileThaiTest {
    @Implements(BasicInfo.class)
    public static class ThaiEdition {
        @Implementation
        protected static boolean isThaiLocale() {
            return true;
        }

        @Implementation
        protected static boolean isKoreanLocale() {
            return false;
        }
    }

    @Rule
    public final AppDriver device = new AppDriver();

    private void pick(Activity a, int spinnerId, int position) {
        ProfileTest.pick(device, a, spinnerId, position);
    }

    private static int position(Activity a, int spinnerId) {
        return ((Spinner) a.findViewById(spinnerId)).getSelectedItemPosition();
    }

    @Test
    public void thaiRegistrationFormReachesTheServerAndComesBack() throws Exception {
        device.launchApp();
        device.until("the registration screen", 10000, () -> device.top() instanceof ActivityProfile);
        ActivityProfile p = (ActivityProfile) device.top();
        p.nicknameEdit.setText("Somchai");
        p.sexGroup.check(R.id.radioLb);
        pick(p, R.id.spBirthYear, 6);
        pick(p, R.id.spBirthMonth, 2);
        // February of that year has 28 or 29 days, and the placeholder
        Spinner days = p.findViewById(R.id.spBirthDay);
        int year = Calendar.getInstance().get(Calendar.YEAR) - 20 - 5;
        assertEquals((year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 30 : 29, days.getCount());
        pick(p, R.id.spBirthDay, 15);
        pick(p, R.id.spSubject, 3);
        p.termsCheck.setChecked(true);
        p.termsCheck2.setChecked(true);
        p.findGroup.check(R.id.radioFindGirl);
        device.click(p, R.id.btnSave);
        assertEquals(ProfileTest.string(R.string.profile_height_weight_err), ProfileTest.toast());
        pick(p, R.id.spHeight, 36);
        pick(p, R.id.spWeight, 26);
        pick(p, R.id.spAbility_0, 3);
        pick(p, R.id.spAbility_1, 2);
        pick(p, R.id.spCountry, 1);
        device.click(p, R.id.btnSave);

        // "add a photo?" opens the own album with the photo menu
        device.until("the add-a-photo dialog", 10000, () -> p.pendingDialog != null && p.pendingDialog.isShowing());
        Store.User me = device.server.store.user(Integer.parseInt(BasicInfo.userIndex));
        assertEquals(String.format("%d-02-15", year), me.birthday);
        assertEquals(170, me.height);
        assertEquals(60, me.weight);
        assertEquals(1, me.find);
        assertEquals(2, me.sex);
        assertEquals("KR", me.country);
        assertEquals(1223, me.language);
        p.pendingDialog.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.step();
        ActivityAlbum album = (ActivityAlbum) device.top();
        assertTrue(album.isOwner && album.photoDialog.isShowing());
        album.photoDialog.findViewById(R.id.btnDlgImagePhoto).performClick();
        ProfileTest.galleryAnswers(album, 40, 30);
        device.until("the profile photo", 10000, () -> !me.photo.equals("none"));
        album.finish();
        device.step();
        device.top().onBackPressed();
        device.until("login to the tab screen", 15000, () -> MainActivity.connectionState == 5 && device.top() instanceof MainActivity
                && device.server.store.session(me.index) != null);

        // the form shows the saved values again
        device.tab(8);
        device.click(device.main(), R.id.btnProfile);
        ActivityProfile again = (ActivityProfile) device.top();
        assertEquals(6, position(again, R.id.spBirthYear));
        assertEquals(2, position(again, R.id.spBirthMonth));
        assertEquals(15, position(again, R.id.spBirthDay));
        assertEquals(36, position(again, R.id.spHeight));
        assertEquals(3, position(again, R.id.spAbility_0));
        assertEquals(1, position(again, R.id.spCountry));
        assertEquals(3, position(again, R.id.spSubject));
        assertEquals(R.id.radioFindGirl, again.findGroup.getCheckedRadioButtonId());
        // the own photo opens the own album
        again.photoView.performClick();
        device.step();
        assertTrue(((ActivityAlbum) device.top()).isOwner);
    }

    // A user with album photos, as the server holds them.
    private Store.User owner(String nickname, int cost, boolean... mosaic) throws Exception {
        Store.User u = PostsTest.user(device, nickname, 1);
        u.albumCost = cost;
        for (int i = 0; i < mosaic.length; i++) {
            Store.AlbumPhoto p = new Store.AlbumPhoto();
            p.index = 100 + i;
            p.name = nickname + i + ".jpg";
            p.mosaic = mosaic[i];
            ProfileTest.serverPhoto(device, p.name, 40 + i);
            u.album.add(p);
        }
        return u;
    }

    // The album as a tap on a user's photo in a user list opens it (PhotoClickListener2).
    private ActivityAlbum openAlbum(Store.User u) {
        return device.launch(ActivityAlbum.class, new Intent(RuntimeEnvironment.getApplication(), ActivityAlbum.class)
                .putExtra("user_index", String.valueOf(u.index)).putExtra("nick_name", u.nickname)
                .putExtra("user_sex", u.sex).putExtra("user_age", 24).putExtra("photo_name", u.photo));
    }

    @Test
    public void visitorOpensAPhotoMeetsTheVipPromptAndWritesToTheOwner() throws Exception {
        device.loginAs("Somchai", 0, 27);
        Store.User nok = owner("Nok", 0, false, true);
        ActivityAlbum album = openAlbum(nok);
        device.until("the album", 10000, () -> album.albumAdapter.getCount() == 2);
        assertEquals("Nok", ((TextView) album.findViewById(R.id.textAlbumNickName)).getText().toString());
        assertTrue(album.adController != null);

        ProfileTest.tapCell(album, 0);
        assertEquals(40, ProfileTest.pictureWidth(device));

        ProfileTest.tapCell(album, 1);
        Dialog vip = ShadowDialog.getLatestDialog();
        assertEquals(ProfileTest.string(R.string.vip_album_bill_1), ((TextView) vip.findViewById(R.id.txtDlgOkCancelMessage)).getText().toString());
        vip.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.step();
        assertTrue(device.top() instanceof ActivityBilling);
        device.top().finish();
        device.step();

        device.click(album, R.id.btnAlbumSendMsg);
        DialogSendMsg send = (DialogSendMsg) ShadowDialog.getLatestDialog();
        assertEquals(String.valueOf(nok.index), send.targetUserIndex);
    }

    @Test
    public void paidAlbumIsPaidOnceAndVipSeesMosaics() throws Exception {
        Store.User me = device.registerSaved("Somchai", 0, 27);
        me.vipUntil = System.currentTimeMillis() + 3600000;
        me.cash = 100;
        device.launchApp();
        device.until("login", 15000, () -> MainActivity.connectionState == 5 && device.main() != null);
        Store.User nok = owner("Nok", 150, false, true);

        // too few points: the points prompt
        ActivityAlbum album = openAlbum(nok);
        device.until("the price", 10000, () -> album.albumInfo != null && album.albumInfo.isShowing());
        assertEquals(0, album.albumAdapter.getCount());
        album.albumInfo.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.until("the points prompt", 10000, () -> ShadowDialog.getLatestDialog() instanceof NoPointDialog);
        ShadowDialog.getLatestDialog().dismiss();
        album.finish();
        device.step();

        me.cash = 200;
        ActivityAlbum again = openAlbum(nok);
        device.until("the price", 10000, () -> again.albumInfo != null && again.albumInfo.isShowing());
        again.albumInfo.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.until("the paid photos", 10000, () -> again.albumAdapter.getCount() == 2);
        assertEquals(50, me.cash);
        assertEquals(6, device.server.store.conversation(nok.index, me.index).get(0).type);
        // a VIP sees no banners and opens the mosaic photo
        assertTrue(again.adController == null);
        ProfileTest.tapCell(again, 1);
        assertEquals(41, ProfileTest.pictureWidth(device));
    }
}
