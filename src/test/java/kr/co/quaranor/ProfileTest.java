/*
 * Drives the profile screen, the picture viewer and the board editor through AppDriver, then
 * checks both the screen state and the records in the server's Store. Static helpers play the
 * gallery and the camera. They write a solid red JPEG of a chosen size and deliver it as an
 * activity result, so later checks can tell which photo arrived by its width. Each test logs in or
 * launches first, then opens a screen. It polls with device.until because uploads, saves and
 * logins finish some time after the tap. UsersTest reuses serverPhoto and pictureWidth.
 */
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
import org.robolectric.shadows.ShadowToast;

import kr.co.quaranor.love.R;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public final AppDriver device = new AppDriver();

    // The gallery (another app) answers a pick with a photo file of the given size.
    static void galleryAnswers(Activity picker, int width, int height) throws Exception {
        // A new temp name on every call keeps repeated picks within one test apart.
        File f = File.createTempFile("pick", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        writePhoto(f, width, height);
        // receiveResult matches this against the intents the activity started for result. It must
        // therefore equal the pick that the preceding tap launched, in both action and type. The
        // reply's data Uri points at the file just written.
        Intent request = new Intent(Intent.ACTION_PICK).setType("image/*");
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    // The camera (another app) writes its photo to the file it was given and answers without data.
    static void cameraAnswers(Activity caller, int width, int height) throws Exception {
        // The photo goes to the file the app handed the camera through
        // BasicInfo.capturedImageFile. The capture must already have been started, so that
        // receiveResult finds its intent.
        writePhoto(BasicInfo.capturedImageFile, width, height);
        shadowOf(caller).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
    }

    static void writePhoto(File f, int width, int height) throws Exception {
        // Only the dimensions matter. Tests identify a photo by the width the app ends up with: 64
        // for the profile upload, 80 for the saved picture, 40 and 50 in the board editor.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG at quality 90 keeps the pixel size, so the decoded width equals the width asked
            // for.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    // A photo of the given width that the server holds under photos/.
    static void serverPhoto(AppDriver device, String name, int width) throws Exception {
        // mkdirs creates the photos folder on first use and is harmless when it already exists.
        // The height is fixed at 30 because only widths are ever compared.
        new File(device.server.files, "photos").mkdirs();
        writePhoto(new File(device.server.files, "photos/" + name), width, 30);
    }

    // Waits for the picture screen's full image, closes the screen and answers the image's width.
    static int pictureWidth(AppDriver device) throws Exception {
        // Both conditions are needed. The screen can be on top before its bitmap is loaded, and
        // checking only the type would read a null bitmap.
        device.until("the picture", 10000, () -> device.top() instanceof ActivityPicture && ((ActivityPicture) device.top()).bitmap != null);
        int width = ((ActivityPicture) device.top()).bitmap.getWidth();
        // Finishing the screen and stepping brings the previous screen back on top, so the caller
        // can keep tapping it.
        device.top().finish();
        device.step();
        return width;
    }

    ActivityProfile openProfile() throws Exception {
        // Tab 8 holds the profile button. The cast fails if the click opened anything other than
        // ActivityProfile.
        device.tab(8);
        device.click(device.main(), R.id.btnProfile);
        return (ActivityProfile) device.top();
    }

    @Test
    public void newUserRegistersAndReachesTheTabs() throws Exception {
        device.launchApp();
        device.until("the registration screen", 10000, () -> device.top() instanceof ActivityProfile);
        ActivityProfile p = (ActivityProfile) device.top();
        p.nicknameEdit.setText("지수");
        // Age positions start at 20, so position 5 is saved as age 25, as asserted below.
        pick(p, R.id.spAge, 5);
        // The girl radio button is stored as sex 1 in the server record.
        p.sexGroup.check(R.id.radioGirl);
        // Subject position 2 is stored as subject 1. Position 0 is the write-your-own entry, which
        // the edit test saves as -1, so listed subjects are offset by one.
        pick(p, R.id.spSubject, 2);
        p.termsCheck.setChecked(true);
        p.termsCheck2.setChecked(true);
        device.click(p, R.id.btnSave);
        // The photo prompt appears some time after the click, so the test polls for it instead of
        // reading it at once.
        device.until("the add-a-photo dialog", 10000, () -> p.photoPromptDialog != null && p.photoPromptDialog.isShowing());
        // Declining the photo lets registration go on to the login.
        p.photoPromptDialog.findViewById(R.id.btnDlgOkCancelCancel).performClick();
        // Both conditions are required: connectionState 5, the state the startup tests treat as
        // logged in, and the tab screen on top.
        device.until("login to the tab screen", 15000, () -> MainActivity.connectionState == 5 && device.top() instanceof MainActivity);
        // BasicInfo.userIndex names the new server record, and every input chosen above must have
        // reached it.
        Store.User me = device.server.store.user(Integer.parseInt(BasicInfo.userIndex));
        assertEquals("지수", me.nickname);
        assertEquals(1, me.sex);
        assertEquals(25, me.age);
        assertEquals(1, me.subject);
    }

    @Test
    public void ownPhotoIsUploadedViewedAndDeleted() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        // The server's TCP handler adds on its own thread while the test thread reads, so the list
        // must tolerate both at once.
        List<String> lines = new CopyOnWriteArrayList<>();
        // Records every reload command together with its sender's index. This proves the app tells
        // the chat server after the photo changes.
        device.server.tcp("reload", (s, param) -> lines.add("reload " + s.user.index));
        ActivityProfile p = openProfile();
        device.click(p, R.id.btnChangeImg);
        // A width of 64 lets the picture check below tell this upload apart from any other image.
        galleryAnswers(p, 64, 48);
        // The upload counts as done only when the server's photo is no longer none and the app's
        // stored name matches it.
        device.until("the upload", 10000, () -> !me.photo.equals("none") && BasicInfo.photoName.equals(me.photo));
        device.until("the reload line", 10000, () -> lines.contains("reload " + me.index));

        p.photoView.performClick();
        assertEquals(64, pictureWidth(device));

        // A long press on your own photo asks for confirmation first; the OK button sends the
        // delete.
        p.photoView.performLongClick();
        p.confirmDialog.findViewById(R.id.btnDlgOkCancelOk).performClick();
        device.until("the deletion", 10000, () -> me.photo.equals("none"));
        // The app's own copy of the photo name falls back to the same none marker the server uses.
        assertEquals("none", BasicInfo.photoName);
    }

    /**
     * This is the latest toast of the whole test, so an older toast with the same text can satisfy
     * a wait early.
     */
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

    /**
     * performClick opens the list as a finger would, and setSelection makes the choice.
     * device.step follows so that the app's reaction to the new selection is in place before the
     * caller reads anything.
     */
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
        // On a fresh registration the change-photo button is hidden.
        assertEquals(View.GONE, p.findViewById(R.id.btnChangeImg).getVisibility());
        // Each refused save reports only the first failing check, in this order: first terms box,
        // second terms box, nickname length, then sex.
        device.click(p, R.id.btnSave);
        assertEquals(string(R.string.profile_after_terms), toast());
        p.termsCheck.setChecked(true);
        device.click(p, R.id.btnSave);
        assertEquals(string(R.string.profile_after_terms_2), toast());
        p.termsCheck2.setChecked(true);
        // A single character padded with spaces is refused as too short, while the two-character
        // name below is accepted, so the spaces do not count toward the length.
        p.nicknameEdit.setText(" 지 ");
        device.click(p, R.id.btnSave);
        assertEquals(string(R.string.profile_nickname_short), toast());
        p.nicknameEdit.setText("지수");
        // check(-1) clears the radio group, leaving no sex chosen.
        p.sexGroup.check(-1);
        device.click(p, R.id.btnSave);
        assertEquals(string(R.string.profile_sex_err), toast());
        // None of the refused saves created a server account.
        assertTrue(device.server.store.users().isEmpty());

        device.click(p, R.id.btnTerms3);
        ActivityWebView terms = (ActivityWebView) device.top();
        // The third terms link opens the server's terms page number 3 in the in-app web view,
        // passed as the url extra.
        assertEquals(device.server.baseUrl() + "help/terms.php?num=3", terms.getIntent().getStringExtra("url"));
    }

    @Test
    public void profileEditReachesTheServerAndShowsOnReturn() throws Exception {
        Store.User me = device.loginAs("민수", 0, 27);
        ActivityProfile p = openProfile();
        assertEquals("민수", p.nicknameEdit.getText().toString());
        // With positions starting at 20, age 27 sits at position 7.
        assertEquals(27 - 20, p.ageSpinner.getSelectedItemPosition());
        // The notice text is visible when an existing profile is being edited.
        assertEquals(View.VISIBLE, p.noticeText.getVisibility());
        p.nicknameEdit.setText("민수씨");
        pick(p, R.id.spAge, 30 - 20);

        // "write my own" opens the text dialog, and picking it again reopens it
        pick(p, R.id.spSubject, 0);
        p.subjectDialog.editText.setText("산책");
        p.subjectDialog.okButton.performClick();
        // Picking position 0 again, while it is already selected, still reopens the dialog,
        // prefilled with the text last confirmed.
        pick(p, R.id.spSubject, 0);
        assertTrue(p.subjectDialog.isShowing());
        assertEquals("산책", p.subjectDialog.getSubject());
        p.subjectDialog.editText.setText("산책 좋아요");
        p.subjectDialog.okButton.performClick();
        // The confirmed text becomes the subject button's label.
        assertEquals("산책 좋아요", p.subjectButton.getText().toString());

        device.click(p, R.id.btnSave);
        // A successful save closes the screen, so its destruction marks the moment the save is
        // done.
        device.until("the saved profile", 10000, () -> p.isDestroyed());
        assertEquals(string(R.string.profile_save_ok), toast());
        assertEquals("민수씨", me.nickname);
        assertEquals(30, me.age);
        // A custom subject is stored as subject -1, with its text kept in intro.
        assertEquals(-1, me.subject);
        assertEquals("산책 좋아요", me.intro);

        // Reopening the screen reads the saved values back: nickname, custom subject label and age
        // position 10 for age 30.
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
        // The app takes the level from the save's reply into BasicInfo.viewLevel.
        assertEquals(5, BasicInfo.viewLevel);

        // an account the server no longer knows: the login message, and the screen stays
        ActivityProfile p2 = openProfile();
        // Once the account is removed, the server refuses the next save with the login message,
        // and the screen must stay open.
        device.server.store.remove(me);
        device.click(p2, R.id.btnSave);
        device.until("the refusal", 10000, () -> string(R.string.main_toast_login).equals(toast()));
        assertTrue(!p2.isFinishing());
        // and its photo upload fails
        device.click(p2, R.id.btnChangeImg);
        galleryAnswers(p2, 40, 30);
        device.until("the failed upload", 10000, () -> string(R.string.album_err_photo_upload).equals(toast()));
        // and so does one that can't reach the image server
        String imageServer = BasicInfo.imageServerUrl;
        // Port 1 on loopback has no listener, so the connection itself fails rather than the
        // server refusing the upload.
        BasicInfo.imageServerUrl = "http://127.0.0.1:1/";
        // The previous failure left the same toast text, which would satisfy the wait before this
        // upload even ran.
        ShadowToast.reset();
        device.click(p2, R.id.btnChangeImg);
        galleryAnswers(p2, 40, 30);
        device.until("the unreachable server", 10000, () -> string(R.string.album_err_photo_upload).equals(toast()));
        // BasicInfo fields are static, so the real image server address is put back.
        BasicInfo.imageServerUrl = imageServer;

        // nine quick taps on the screen, then one on the photo, lift the screen protection
        assertTrue((p2.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        for (int i = 0; i < 10; i++) {
            // Each down/up pair uses the current uptime at one fixed point, so the taps land in
            // quick succession.
            long now = SystemClock.uptimeMillis();
            p2.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            p2.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        p2.photoView.performClick();
        assertEquals(0, p2.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // Both secure switches in BasicInfo are turned off as well, not just this window's flag.
        assertTrue(!BasicInfo.secureScreen && !BasicInfo.securePictureScreen);
    }

    /**
     * Builds a multi-pointer event from x,y pairs. Pointer i gets id i and the coordinates xy[2i]
     * and xy[2i+1]; because n rounds down, an odd trailing value is ignored. The down time and
     * event time are both now, with precision 1 and no meta state, buttons, device, edge flags,
     * source or flags.
     */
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
        // The server photo is 80 wide, and the file saved to the gallery must keep that width.
        serverPhoto(device, "p.jpg", 80);
        // the screen as the app's picture taps open it, with saving allowed
        ActivityPicture picture = device.launch(ActivityPicture.class, new Intent(RuntimeEnvironment.getApplication(), ActivityPicture.class)
                .putExtra("picture_name", "p.jpg").putExtra("size", "mids").putExtra("save", true));
        // Waiting for the save button rather than for the launch gives the screen time to load its
        // picture.
        device.until("the picture", 10000, () -> picture.saveButton.getVisibility() == View.VISIBLE);
        ViewTouchImage view = picture.imageView;
        float[] fitted = new float[9], now = new float[9];
        // The matrix right after loading is the fitted baseline that both gestures are measured
        // against.
        view.getImageMatrix().getValues(fitted);

        // two fingers spread from 100 to 200 apart: twice the size
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // The second finger's pointer index 1 is packed into the action bits, which is how Android
        // encodes a pointer-down that is not the first pointer.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 200));
        // The fingers move from x 100 and 200 (100 apart) to x 50 and 250 (200 apart). That is a
        // ratio of 2, so the scale should double.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 200, 250, 200));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 200, 250, 200));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 200));
        view.getImageMatrix().getValues(now);
        assertEquals(2 * fitted[Matrix.MSCALE_X], now[Matrix.MSCALE_X], 0.001);
        // one finger drags it 30 to the right
        float x = now[Matrix.MTRANS_X];
        // One finger moving from x 100 to 130 should shift the translation by exactly 30. The
        // starting value is read after the zoom.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 130, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 130, 100));
        view.getImageMatrix().getValues(now);
        assertEquals(x + 30, now[Matrix.MTRANS_X], 0.001);

        device.click(picture, R.id.btnSavePicture);
        device.until("the saved picture", 10000, () -> string(R.string.picture_saved).equals(toast()));
        // The save writes into the public Pictures directory with a quaranor_ prefix, and exactly
        // one such file must exist.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles((d, n) -> n.startsWith("quaranor_"));
        assertEquals(1, saved.length);
        // Width 80 shows the saved file has the server photo's full width.
        assertEquals(80, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void boardWriteTakesAPhotoFromTheGalleryOrTheCamera() throws Exception {
        device.loginAs("민수", 0, 27);
        // Tab 3 holds the board, whose write button opens ActivityBoardWrite.
        device.tab(3);
        device.click(device.main(), R.id.btnBoardSubWrite);
        ActivityBoardWrite write = (ActivityBoardWrite) device.top();
        device.click(write, R.id.btnBoardWritePhoto);
        galleryAnswers(write, 40, 30);
        // Each new photo replaces the editor's bitmap: 40 wide from the gallery, then 50 wide from
        // the camera.
        assertEquals(40, write.bitmap.getWidth());
        device.click(write, R.id.btnBoardWriteCamera);
        cameraAnswers(write, 50, 30);
        assertEquals(50, write.bitmap.getWidth());
        // a cancelled camera keeps the photo and says nothing
        device.click(write, R.id.btnBoardWriteCamera);
        int toasts = ShadowToast.shownToastCount();
        // A cancelled capture delivers nothing. The unchanged toast count and the width of 50 show
        // the earlier photo is kept without a message.
        shadowOf(write).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_CANCELED, null);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(50, write.bitmap.getWidth());
    }
}
