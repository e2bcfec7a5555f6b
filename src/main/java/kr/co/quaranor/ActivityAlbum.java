/*
 * Shows a user's photo album with one layout for its owner and another for visitors, and loads the
 * entries by posting to album_list.php on an HttpRequestThread built with an ActivityAlbumHandler.
 * The owner adds photos through a chain of calls. First requestPhotoPermissionsAndOpen asks for
 * runtime permissions, then onRequestPermissionsResult resumes once all of them are granted, and
 * finally onActivityResult decodes the picture into photoBitmap and starts an ImageUploadThread. A
 * request code from 100 to 103 is carried through each step and selects both the picture source
 * and a profile or album upload. Lifecycle callbacks drive the banner manager and the MainActivity
 * timers.
 */
package kr.co.quaranor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.FadeInNetworkImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kr.co.quaranor.love.R;

public class ActivityAlbum extends Activity {

    /**
     * Thumbnail size in pixels, set in onCreate from the column count. Because the field is
     * static, each new album screen overwrites it for all instances.
     */
    public static int thumbnailWidth = 0;
    public static int thumbnailHeight = 0;
    /**
     * Column counts for the owner's and a visitor's grid; onCreate also derives the thumbnail
     * width from them.
     */
    public static int ownerColumnCount = 4;
    public static int guestColumnCount = 6;

    /**
     * True when the album's user_index equals the signed-in BasicInfo.userIndex. It decides the
     * layout, the add-photo footer and the column count.
     */
    boolean isOwner;
    String userIndex;
    String nickName;
    int userSex;
    int userAge;
    String photoName;

    FadeInNetworkImageView profileImage;
    Button addProfileButton;
    TextView messageText;
    GridView albumGrid;

    AlbumAdapter albumAdapter;
    View addPhotoView;

    OkCancelDialog payDialog;

    /**
     * Decoded picture waiting to be uploaded. It is recycled before each replacement and in
     * onDestroy, and set to null once it has been handed to an upload thread.
     */
    Bitmap photoBitmap;
    ImageOptionDialog photoDialog;
    /**
     * Mode given to the option dialog that opens on first entry; onCreate sets it to
     * MODE_PHOTO_CAMERA.
     */
    int dialogTarget;

    int selectedPosition;

    /**
     * Price inserted into the album_pay_confirm string by showAlbumPay.
     */
    int albumCost = 0;
    ActivityAlbumHandler responseHandler;

    BannerAdManager adController;


    // ############################################# Basic Process
    // ###############################################
    // ========================================================================
    @SuppressLint("NewApi")
    public void adjustGridHeight() {

        // Check number of columns in Grid View
        // 열의 개수를 조사한다.
        int numColumns = 1;
        // Sizes the grid to show every row without scrolling, by summing the height of one
        // measured item per row. On API 11 and up the column count comes from getNumColumns.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            numColumns = albumGrid.getNumColumns();
        } else {

            // Below API 11 the count is read by reflection from mNumColumns, declared on the
            // superclass of albumGrid's runtime class. If that fails, it is estimated from the
            // grid width over the first child's width, and otherwise set to 1.
            try {
                Field numField = albumGrid.getClass().getSuperclass()
                        .getDeclaredField("mNumColumns");
                numField.setAccessible(true);
                numColumns = numField.getInt(albumGrid);
            } catch (Exception e) {

                // Example: a 720 px grid whose first child measures 180 px gives 720 / 180 = 4
                // columns; a zero child width or an empty grid falls back to one column.
                if (albumGrid.getChildCount() > 0) {
                    int view_width = albumGrid.getChildAt(0).getMeasuredWidth();
                    if (view_width > 0) {
                        numColumns = albumGrid.getWidth() / view_width;
                    } else {
                        numColumns = 1;
                    }
                } else {
                    numColumns = 1;
                }
            }
        }

        // getNumColumns can report AUTO_FIT (-1) before layout, and the width estimate can give 0
        // when a child is wider than the grid; in both cases the height is left as it was.
        if (numColumns >= 1) {

            int totalHeight = 0;
            // Steps one row at a time and measures only the first item of each row. With 10 items
            // and 4 columns, positions 0, 4 and 8 are measured, so three row heights are summed.
            for (int pos = 0; pos < albumAdapter.getCount(); pos += numColumns) {
                View listItem = albumAdapter.getView(pos, null, albumGrid);
                // measure(0, 0) passes UNSPECIFIED specs, so each freshly built item reports its
                // natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = albumGrid.getLayoutParams();
            params.height = totalHeight;
            albumGrid.setLayoutParams(params);
            albumGrid.requestLayout();
        }

    }

    // ========================================================================
    // A paid album (album_cost) offers its price; OK pays through payListener.
    void showAlbumPay() {
        // A new dialog is built on each call, and the payDialog reference is replaced.
        payDialog = new OkCancelDialog(this);
        payDialog.setTitle(getResources().getString(R.string.album_title));
        payDialog.setMessage(getResources().getString(R.string.album_pay_confirm, albumCost));
        payDialog.setListener(payListener);
        payDialog.show();
    }

    // ========================================================================
    public void openGallery(int option) {
        // The option becomes the request code, so onActivityResult can tell a profile pick (100)
        // from an album pick (101).
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*"); // 이미지 파일을 지정
        startActivityForResult(intent, option);
    }

    // ========================================================================
    public void openCamera(int option) {
        // From API 24 the camera is given an output file from BasicInfo.createImageFileUri, and
        // onActivityResult looks for BasicInfo.capturedImageFile. Below that no output is given,
        // so the camera returns its picture as the "data" extra bitmap.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, BasicInfo.createImageFileUri());
        }
        startActivityForResult(intent, option);
    }

    // ========================================================================
    // Request codes 100 and 101 pick from the gallery, 102 and 103 use the camera
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPhotoPermissionsAndOpen(int option) {
        // From API 23 permissions are checked at run time. Any that are missing are requested with
        // the option as the request code, and opening the source is then left to
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {

            List<String> needPermissions = new ArrayList<String>();
            String[] permissions = null;
            boolean needPermit = false;

            if (option == 100 || option == 101) {
                permissions = new String[1];
                permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
            } else if (option == 102 || option == 103) {
                permissions = new String[2];
                permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                permissions[1] = Manifest.permission.CAMERA;
            } else {
                // Any other option returns without opening anything. Below API 23 an unknown
                // option also opens nothing, because neither branch further down matches it.
                return;
            }

            // Only the permissions still missing are collected, so when camera is already granted
            // the request asks for storage alone.
            for (int i = 0; i < permissions.length; i++) {
                if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    needPermit = true;
                    needPermissions.add(permissions[i]);
                }
            }

            if (needPermit) {
                // request permissions, onRequestPermissionsResult will callback.
                String[] requestPermissionArr = new String[needPermissions.size()];
                requestPermissions(
                        needPermissions.toArray(requestPermissionArr),
                        option);
                return;
            }
        }

        // Reached when every permission is already held or the device runs below API 23.
        if (option == 100 || option == 101) {
            openGallery(option);
        } else if (option == 102 || option == 103) {
            openCamera(option);
        }
    }

    // ========================================================================
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // The camera's file is this result's picture only when the camera returned OK; it is used once.
        java.io.File captured = result == RESULT_OK ? BasicInfo.capturedImageFile : null;
        // Cleared at once so that no later result, cancelled or not, can reuse the same file.
        BasicInfo.capturedImageFile = null;

        // Gallery codes take the picture from the captured file if there is one, or else from the
        // returned Uri. A cancelled pick or missing data shows the err_photo_mem toast and stops
        // the method.
        if (request == 100
                || request == 101) {

            Uri uriImage;

            if (captured != null) {
                uriImage = Uri.fromFile(captured);
            } else if (result == RESULT_OK && data != null) {
                uriImage = data.getData();
            } else {
                Toast.makeText(this, getResources().getString(R.string.err_photo_mem), Toast.LENGTH_SHORT).show();
                return;
            }

            if (uriImage != null) {
                try {
                    // The old bitmap is recycled before the new one is decoded, so two full
                    // pictures are never held at once.
                    if (photoBitmap != null) {
                        photoBitmap.recycle();
                        photoBitmap = null;
                    }

                    photoBitmap = BasicInfo.getGalleryImage(this, uriImage);

                    if (photoBitmap == null) {
                        Toast.makeText(this, getResources().getString(R.string.err_photo_mem), Toast.LENGTH_SHORT).show();
                        return;
                    }

                } catch (Exception e) {
                    // After an exception photoBitmap is left null, because it was cleared before
                    // decoding, so the upload step below is skipped.
                    e.printStackTrace();
                }
            }

        } else if (captured != null) {

            // From API 24 the camera wrote the photo to the file given in openCamera.
            if (photoBitmap != null) {
                photoBitmap.recycle();
                photoBitmap = null;
            }
            photoBitmap = BasicInfo.getGalleryImage(this, Uri.fromFile(captured));

        } else if (data != null) {

            // Otherwise the bitmap in the "data" extra is used, as a camera returns it when no
            // output file is given.
            Bundle extras = data.getExtras();
            if (extras != null) {
                if (photoBitmap != null) {
                    photoBitmap.recycle();
                    photoBitmap = null;
                }
                photoBitmap = (Bitmap) extras.get("data");
            }
        }

        if (photoBitmap != null) {
            String uploadURL;
            ImageUploadThread imageUploadThread;

            // Request codes 100 and 102 upload the profile photo, the others an album photo
            if (request == 100
                    || request == 102)
            {
                // Both branches post with the same responseHandler; they differ only in the upload
                // URL and in the type set on the thread.
                uploadURL = BasicInfo.imageServerUrl + "upload_profile.php";
                imageUploadThread = new ImageUploadThread(responseHandler, uploadURL, photoBitmap);
                imageUploadThread.setType(ImageOptionDialog.MODE_PHOTO_CAMERA);
            } else {
                uploadURL = BasicInfo.imageServerUrl + "upload_album.php";
                imageUploadThread = new ImageUploadThread(responseHandler, uploadURL, photoBitmap);
                imageUploadThread.setType(ImageOptionDialog.MODE_PHOTO);
            }

            imageUploadThread.start();
            // The upload thread now holds the bitmap; a later result without a new photo uploads nothing.
            photoBitmap = null;
            // The progress indicator is shown after the thread starts, and this method does not
            // hide it.
            BasicInfo.showProgress(this, getResources().getString(R.string.wait_uploading_photo));
        }

    }

    // ========================================================================
    // Called when the activity is first created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The custom title feature has to be requested before setContentView, and its layout can
        // only be set afterwards.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_album);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ang_title);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The extras must carry user_index, because a missing bundle or key makes the equals call
        // below throw. The value of first is only checked for presence, and any non-null value
        // opens the photo dialog for the owner.
        userIndex = bundle.getString("user_index");
        nickName = bundle.getString("nick_name");
        userSex = bundle.getInt("user_sex");
        userAge = bundle.getInt("user_age");
        photoName = bundle.getString("photo_name");
        String first = bundle.getString("first");

        if (userIndex.equals(BasicInfo.userIndex)) {
            isOwner = true;
        } else {
            isOwner = false;
        }

        TextView titlebar = (TextView) findViewById(R.id.txtTitle);

        // Set Custom Title bar
        titlebar.setText(getResources().getString(R.string.album_title));

        profileImage = (FadeInNetworkImageView) findViewById(R.id.imgAlbumProfile);
        profileImage.setCornerRadius(0.0F);
        profileImage.setOnClickListener(profileClickListener);

        addProfileButton = (Button) findViewById(R.id.btnAlbumAddProfile);
        addProfileButton.setOnClickListener(profileClickListener);

        LinearLayout lnNickName = (LinearLayout) findViewById(R.id.layoutAlbumNickName);

        // The owner's profile image uses the signed-in BasicInfo.photoName, is centered, and hides
        // the nickname row. A visitor sees the photo_name from the intent aligned to the right,
        // with the nickname, sex and age tinted by getSexColor.
        if (isOwner) {
            // A photoName of "none" means there is no profile photo: the image is cleared and
            // hidden, and the add button takes its place.
            if (BasicInfo.photoName.equals("none")) {
                // 기본이미지
                profileImage.setImageUrl(null, null); // 기본이미지
                profileImage.setVisibility(View.GONE);
                addProfileButton.setVisibility(View.VISIBLE);

            } else {
                profileImage.setVisibility(View.VISIBLE);
                addProfileButton.setVisibility(View.GONE);

                profileImage.setImageUrl(BasicInfo.imageServerUrl + "mids/" + BasicInfo.photoName,
                            BasicInfo.imageLoader);
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) profileImage.getLayoutParams();
            params.gravity = Gravity.CENTER;
            profileImage.setLayoutParams(params);

            lnNickName.setVisibility(View.GONE);

        } else {
            profileImage.setVisibility(View.VISIBLE);
            addProfileButton.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) profileImage.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            profileImage.setLayoutParams(params);

            // --- Profile image check
            if (photoName == null || photoName.equals("none")) {
                profileImage.setDefaultImageResId(R.drawable.no_image);
                profileImage.setImageUrl(null, null); // 기본이미지
            } else {
                    profileImage.setImageUrl(BasicInfo.imageServerUrl + "mids/" + photoName,
                            BasicInfo.imageLoader);
            }

            lnNickName.setVisibility(View.VISIBLE);

            int sexColor = BasicInfo.getSexColor(this, userSex);

            TextView lblNickName = (TextView) findViewById(R.id.textAlbumNickName);
            TextView lblSexAge   = (TextView) findViewById(R.id.textAlbumSexAge);

            lblNickName.setText(nickName);
            lblSexAge.setText(BasicInfo.getSexAndAge(this, userSex, userAge));

            lblNickName.setTextColor(sexColor);
            lblSexAge.setTextColor(sexColor);

            Button btnSendMessage = (Button) findViewById(R.id.btnAlbumSendMsg);
            btnSendMessage.setOnClickListener(sendMessageClickListener);

        }

        messageText = (TextView) findViewById(R.id.textAlbumMsg);
        messageText.setVisibility(View.GONE);

        albumGrid = (GridView) findViewById(R.id.album_grid);

        albumAdapter = new AlbumAdapter(this, userSex);
        // The add-photo tile is always inflated so that its size can be set below, but only the
        // owner's adapter receives it as a footer.
        addPhotoView = getLayoutInflater().inflate(R.layout.grid_add, null);
        ImageView imgAdd = (ImageView) addPhotoView.findViewById(R.id.imgGridAdd);

        albumGrid.setAdapter(albumAdapter);
        if (isOwner) {
            albumAdapter.setFooterView(addPhotoView);
        }

        albumGrid.setOnItemClickListener(gridItemClickListener);
        albumGrid.setSelector(R.drawable.selector_none);

        float scale = getResources().getDisplayMetrics().density;

        ViewGroup.LayoutParams lpAdd = imgAdd.getLayoutParams();

        // The width assumes a 360 dp screen split into the columns, less 10 dp per cell, converted
        // to pixels. With 4 owner columns at density 2.0 that is (90 - 10) * 2 = 160 px, and with
        // 6 visitor columns it is (60 - 10) * 2 = 100 px.
        if (isOwner) {
            albumGrid.setNumColumns(ownerColumnCount);
            thumbnailWidth = (int) (((360 / ownerColumnCount) - 10) * scale);
            lpAdd.width = (int) (((360 / ownerColumnCount) - 10) * scale);
        } else {
            albumGrid.setNumColumns(guestColumnCount);
            thumbnailWidth = (int) (((360 / guestColumnCount) - 10) * scale);
            lpAdd.width = (int) (((360 / guestColumnCount) - 10) * scale);
        }

        // Thumbnails and the add tile are both square.
        thumbnailHeight = thumbnailWidth;

        lpAdd.height = lpAdd.width;

        imgAdd.setLayoutParams(lpAdd);

        // The handler is created before the list request because the thread takes it at
        // construction.
        responseHandler = new ActivityAlbumHandler(this);
        // Notify to size of loading list
        albumAdapter.notifyDataSetChanged();

        BasicInfo.showProgress(this, getResources().getString(R.string.wait_loading));

        String parsingURL = BasicInfo.serverUrl + "album_list.php";
        HttpRequestThread httpRequestThread = new HttpRequestThread(
                responseHandler, parsingURL);

        // The request sends the signed-in user's credentials together with the album owner's
        // index, which for a visitor is a different user.
        httpRequestThread.addParameter("user_index", BasicInfo.userIndex);
        httpRequestThread.addParameter("user_passwd", BasicInfo.userPassword);
        httpRequestThread.addParameter("album_user_index", userIndex);

        httpRequestThread.start();

        // On first entry, when the first extra is present, the owner is shown the photo option
        // dialog straight away.
        if (isOwner) {
            if (first != null) {
                dialogTarget = ImageOptionDialog.MODE_PHOTO_CAMERA;
                photoDialog = new ImageOptionDialog(this);
                photoDialog.setMode(dialogTarget);
                photoDialog.setListener(dialogCallback);
                photoDialog.show();
            }
        }

        // Banners are set up only when BasicInfo.isNotExpired() is false. Otherwise adController
        // stays null, and every lifecycle method below skips the ads.
        if (!BasicInfo.isNotExpired()) {
            adController = new BannerAdManager(this, R.id.adViewAlbum, R.id.layoutAlbumAd);
        } else {
            adController = null;
        }

        // FLAG_SECURE blocks screenshots and shows the window blank in the recent-apps list.
        if (BasicInfo.secureScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    protected void onDestroy() {
        // The banners are released and any pending bitmap is recycled before the superclass call.
        if (adController != null) {
            adController.destroyBanners();
        }

        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adController != null) {
            adController.pauseGoogleBanner();
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(   int requestCode, String permissions[],
                                              int[] grantResults)
    {
        // The source opens only when every requested permission was granted, and an empty result
        // opens nothing. For example, camera granted but storage denied gives a pCount of 1 out of
        // 2, so the camera does not start.
        int pCount = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                pCount++;
            }
        }

        if ( permissions.length > 0 && pCount == permissions.length ) {
            if (requestCode == 100
                    || requestCode == 101) {
                openGallery(requestCode);
            } else if (requestCode == 102
                    || requestCode == 103) {
                openCamera(requestCode);
            }
        }
    }

    // ========================================================================
    @Override
    protected void onResume() {
        super.onResume();

        // An empty BasicInfo.userIndex shows the re_start toast and closes the activity instead of
        // resuming the banner.
        if (BasicInfo.userIndex.length() <= 0) { // 예외처리
            Toast.makeText(this, getResources().getString(R.string.re_start),Toast.LENGTH_SHORT).show();
            finish();
        } else {
            if (adController != null) {
                adController.resumeGoogleBanner();
            }
        }
    }

    // ========================================================================
    @Override
    protected void onStart() {
        super.onStart();
        // startTimers here pairs with stopTimers in onStop, and loadSkBanner pairs with
        // stopSkBanner, so both run only between start and stop.
        MainActivity.startTimers();

        if (adController != null) {
            adController.loadSkBanner();
        }
    }

    // ========================================================================
    @Override
    protected void onStop() {
        super.onStop();
        MainActivity.stopTimers();
        if (adController != null) {
            adController.stopSkBanner();
        }
    }

    // ############################################# Listener Process
    // ###############################################

    private View.OnClickListener profileClickListener = new AlbumClickListener(this);

    /**
     * These initializers run before onCreate's body, so each listener, built around this activity,
     * is ready when it is attached. The profile listener serves both the image and the add button,
     * and the send-message listener is used only in the visitor layout. dialogCallback goes to the
     * first-entry photo dialog, and payListener to showAlbumPay.
     */
    private AdapterView.OnItemClickListener gridItemClickListener = new AlbumItemClickListener(this);

    ImageOptionListener dialogCallback = new AlbumDialogClickListener(this);

    // ========================================================================
    private View.OnClickListener sendMessageClickListener = new AlbumSendClickListener(this);

    // -------------------------------------------------------------------------------------------
    private DialogButtonListener payListener = new AlbumPayClickListener(this);

}
