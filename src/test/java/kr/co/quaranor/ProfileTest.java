package kr.co.quaranor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.quaranor.love.R;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private AppDriver device;

    @Before
    public void setUp() throws Exception {
        device = new AppDriver();
    }

    @After
    public void tearDown() {
        device.stop();
    }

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

    // Taps a cell of the album grid.
    static void tapCell(ActivityAlbum album, int position) {
        album.albumGrid.performItemClick(album.albumAdapter.getView(position, null, album.albumGrid), position, position);
    }

    @Test
    public void newUserRegistersAndReachesTheTabs() throws Exception {
        device.launchApp();
        device.until("the registration screen", 10000, () -> device.top() instanceof ActivityProfile);
        ActivityProfile p = (ActivityProfile) device.top();
        ((EditText) p.findViewById(R.id.editNickName)).setText("지수");
        ((Spinner) p.findViewById(R.id.spAge)).setSelection(5);
        p.sexGroup.check(R.id.radioGirl);
        device.click(p, R.id.btnSubject);
        p.subjectSpinner.setSelection(2);
        ((CheckBox) p.findViewById(R.id.chkTerms)).setChecked(true);
        ((CheckBox) p.findViewById(R.id.chkTerms2)).setChecked(true);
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
        device.tab(8);
        device.click(device.main(), R.id.btnProfile);
        ActivityProfile p = (ActivityProfile) device.top();
        device.click(p, R.id.btnChangeImg);
        galleryAnswers(p, 64, 48);
        device.until("the upload", 10000, () -> !me.photo.equals("none") && BasicInfo.profileAction.equals(me.photo));
        device.until("the reload line", 10000, () -> lines.contains("reload " + me.index));

        p.photoView.performClick();
        device.step();
        ActivityPicture picture = (ActivityPicture) device.top();
        device.until("the full picture", 10000, () -> picture.bitmap != null);
        assertEquals(64, picture.bitmap.getWidth());
        picture.finish();
        device.step();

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
        device.until("the empty album", 10000, () -> album.messageText.getVisibility() == View.VISIBLE);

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
        device.step();
        ActivityPicture picture = (ActivityPicture) device.top();
        device.until("the album picture", 10000, () -> picture.bitmap != null);
        assertEquals(50, picture.bitmap.getWidth());
        picture.finish();
        device.step();

        tapCell(album, 1);
        album.photoDialog.findViewById(R.id.btnDlgImageDelete).performClick();
        device.until("the deletion", 10000, () -> album.albumAdapter.getCount() == 3);
        assertEquals(2, me.album.size());
        assertEquals(60, served("photos", me.album.get(1).name));
    }
}
