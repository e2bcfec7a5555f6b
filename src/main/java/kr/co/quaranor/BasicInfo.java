/*
 * A process-wide static store: mutable public fields hold the logged-in account, server addresses
 * and options from server_info, user settings and transient screen state, and static helpers build
 * on them for dialogs, shared response handling, formatting, locale switching, hashing,
 * encryption, image caching and file paths. Nothing is synchronised, so any thread that touches a
 * field shares it with the rest; only dismissProgress moves itself to the main thread. initVolley
 * must run before imageLoader or getCachedBitmap can return anything.
 */
package kr.co.quaranor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kr.co.quaranor.love.R;

// 앱 전체에서 공유하는 사용자 정보, 서버 설정, 공통 함수
public class BasicInfo {
	// 화면 사이에 주고받는 브로드캐스트 액션
	public static final String actionMainMessage = "kr.co.quaranor.love.MAIN_MESSAGE";
	public static final String actionChannelMessage = "kr.co.quaranor.love.CHANNEL_MESSAGE";
	public static final String actionUserListMessage = "kr.co.quaranor.love.USERLIST_MESSAGE";
	public static final String actionChatMessage = "kr.co.quaranor.love.CHAT_MESSAGE";
	public static final String actionNearListMessage = "kr.co.quaranor.love.NEARLIST_MESSAGE";
	public static final String actionBoardMessage = "kr.co.quaranor.love.BOARD_MESSAGE";
	public static final String actionStoryMessage = "kr.co.quaranor.love.STORY_MESSAGE";
	public static final String actionMsgMessage = "kr.co.quaranor.love.MSG_MESSAGE";
	public static final String actionMsgMultiMessage = "kr.co.quaranor.love.MSGMULTI_MESSAGE";
	public static final String actionGcmReceiver = "kr.co.quaranor.love.GCM_RECEIVE";

	// 빌드 정보 (appVersion 은 서버에 version 으로 보내는 앱 버전 코드)
	public static final int appVersion = 72;
	/**
	 * While this is true, logDebug never writes anything.
	 */
	public static final boolean logSuppressed = true;
	// 푸시와 결제 서비스 사용
	public static final boolean toastEnabled = true;
	// 채팅 서버(TCP) 사용, near_list 를 TCP 로 받을지 여부
	public static final boolean tcpEnabled = true;
	public static final boolean socketMode = false;
	public static boolean secureScreen = true;
	public static boolean securePictureScreen = true;
	public static final boolean localeSettingVisible = true;
	public static final boolean localeOverride = false;
	/**
	 * With a single entry, findLocaleIndex can only return 0 or -1, and getLocaleAt accepts only
	 * index 0.
	 */
	public static final String[] supportedLocales = { "ko_KR" };
	public static final boolean zoneEnabled = true;
	public static final boolean listHighlight = false;
	public static final boolean itemHighlight = false;
	public static final boolean autoTranslate = false;
	public static final boolean photoBlocked = false;
	public static final boolean storyPhotoBlocked = false;
	public static final boolean flagPictureBlocked = false;
	public static final boolean googleBillingOnly = false;
	public static final boolean useGoogleBanner = true;
	public static final boolean useGoogleInterstitial = true;
	public static final boolean useSkBanner = true;
	public static final boolean useSkInterstitial = true;
	public static final boolean skTestMode = false;
	// 스토어 상품 코드, 구매 확인용 payload 앞부분, 스토어 공개키 (빌드마다 스토어에서 받는 값)
	public static final String skuFirst = "point_01";
	public static final String skuSecond = "point_02";
	public static final String skuThird = "point_03";
	public static final String skuFourth = "point_04";
	public static final String skuFifth = "point_05";
	public static final String fileNamePrefix = "quaranor_";
	public static final String rsaKeyPrimary = "STORE_PUBLIC_KEY_PLACEHOLDER";
	public static final String encodedKey = "TRANSLATE_KEY_PLACEHOLDER";

	// 서버 주소 (R.string.server_url 에서 시작하고 server_info 응답으로 바뀐다)
	public static String serverUrl = "";
	public static String httpsMainUrl = "";
	public static String imageServerUrl = "";
	public static String videoServerUrl = "";
	public static String chatServerAddress = "";
	// 채팅 서버 포트
	public static int chatServerPort = 0;

	// 서버 옵션 (server_info)
	public static boolean showGrid, showChatImage, showProfilePhoto, useStoryBoard;
	public static boolean googleBillingEnabled, pay2Enabled, pay3Enabled, freePointEnabled, freePoint2Enabled;
	// message_cost, msg_multi_dist_var(_cost), msg_multi_time_var(_cost)
	public static int messageCost, msgMultiDistVar, msgMultiDistVarCost, msgMultiTimeVar, msgMultiTimeVarCost;
	// video_size_max, video_size_real_max, video_size_1..3, video_cost_1..3
	public static int videoSizeMax, videoSizeRealMax, videoSize1, videoSize2, videoSize3, videoCost1, videoCost2, videoCost3;

	// 내 계정 정보
	public static String userIndex = "";
	public static String userPassword = "";
	public static String uniqueId = "";
	public static String userId = "";
	public static String nickname = "";
	/**
	 * -1 means not yet known; getSexLabel returns an empty string for it, getSexColor the normal
	 * colour and getUserDrawable the male picture.
	 */
	public static int userSex = -1;
	/**
	 * 20 matches the fallback calculateAge uses for an unreadable birthday.
	 */
	public static int userAge = 20;
	public static String userBirthday = "";
	public static int subjectIndex = -1;
	public static String intro = "";
	public static int findSex;
	public static int height;
	public static int weight;
	public static String countryCode = "";
	public static String city = "";
	public static int languageAbility;
	public static String photoName = "none";
	public static int cashBalance;
	public static int pendingCount;
	public static boolean goodMan;
	public static int viewLevel;
	/**
	 * Epoch milliseconds; the default 0 makes isNotExpired false from the start.
	 */
	public static long expiryMillis = 0;
	public static String cachedValue;
	public static String regId = "";
	public static String lastPhotoName = "";
	public static String pendingUrl;
	public static boolean profileRegistered;
	public static boolean userChanged;
	public static String userEmail = "";
	public static String pendingToken = "";
	public static String storedKey = "";

	// 사용자 설정 (ChatDatabaseHelper 에 저장)
	public static boolean notificationEnabled = true;
	public static boolean soundEnabled = true;
	public static boolean vibrationEnabled = true;
	public static boolean notiPopupEnabled = true;
	public static boolean normalPopupEnabled = true;
	public static boolean lockPopupEnabled = true;
	public static boolean previewEnabled = true;
	public static boolean sendWithEnter = false;
	public static boolean translateEnabled = false;
	/**
	 * Built from the JVM default at class load, in the language_country form parseLocale expects,
	 * e.g. "ko_KR".
	 */
	public static String currentLocale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();

	// 실행 중 상태
	public static double latitude, longitude;
	public static double savedLatitude, savedLongitude;
	public static Location lastLocation;
	public static String openChatUserIndex = "";
	// 보이는 화면의 수 (MainActivity.startTimers/stopTimers)
	public static int visibleScreenCount;
	public static File capturedImageFile;
	public static String pendingTitle;
	// 알림에서 열 대화 상대
	public static String pendingChatUserIndex;
	public static String pendingChatNickname;
	public static int pendingChatSex;
	public static int pendingChatAge;
	public static String pendingChatPhotoName;
	public static boolean finishAfterNotice;

	/**
	 * Set only by initVolley; getCachedBitmap returns null while it is still null.
	 */
	private static BitmapLruCache bitmapCache;
	public static ImageLoader imageLoader;
	public static BigBitmapCache httpStack = new BigBitmapCache();
	public static final NumberFormat integerFormat = new DecimalFormat("#,###");
	/**
	 * The pattern pads to six digits with grouping, e.g. 1234 formats as 001,234.
	 */
	public static final DecimalFormat userIdFormat = new DecimalFormat("000,000");

	/**
	 * Holds at most one dialog; showProgress dismisses the previous one before creating another.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * These region and style checks are fixed answers for this build: Korean, standard edition and
	 * third terms are true, the rest false.
	 */
	public static boolean isKoreanLocale() { return true; }
	public static boolean isJapaneseLocale() { return false; }
	public static boolean isThaiLocale() { return false; }
	public static boolean isIndonesiaLocale() { return false; }
	public static boolean isEnglishLocale() { return false; }
	public static boolean isTalkNLocale() { return false; }
	public static boolean isAngThLocale() { return false; }
	public static boolean isThaiVersion() { return isThaiLocale(); }
	public static boolean isStandardEdition() { return isKoreanLocale(); }
	public static boolean isGlobalEdition() { return isEnglishLocale(); }
	public static boolean isNoPhoneNumberRegion() { return false; }
	public static boolean isUserIdRegion() { return false; }
	public static boolean isShortNicknameRegion() { return false; }
	public static boolean isRoundedStyle() { return false; }
	public static boolean isRoundedTheme() { return false; }
	public static boolean isRoundedSkin() { return false; }
	public static boolean isFreePointBlocked() { return false; }
	public static boolean isTranslateBlocked() { return false; }
	public static boolean usesServerPurchase() { return false; }
	public static boolean hasThirdTerms() { return true; }

	// 전화 기능이 없는 기기는 기기 아이디 뒤에 _T 를 붙인다.
	public static boolean needsDeviceIdSuffix(Context context) {
		return !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	// VIP(광고 제거) 기간이 남아 있는지
	public static boolean isNotExpired() {
		// Strictly greater, so an expiry equal to the current time already counts as expired.
		return expiryMillis > System.currentTimeMillis();
	}

	public static void logDebug(String tag, String msg) {
		if (!logSuppressed)
			Log.d(tag, msg);
	}

	public static void showProgress(Context context, String msg) {
		// Dismissing first means a new dialog never orphans the old one.
		dismissProgress();
		// A finishing activity cannot host a new dialog, so the call stops after the dismissal and
		// progressDialog stays null.
		if (context instanceof Activity && ((Activity) context).isFinishing())
			return;
		// Indeterminate and not cancelable, so only dismissProgress removes it.
		progressDialog = ProgressDialog.show(context, "", msg, true, false);
	}

	public static void showLoading(Context context) {
		showProgress(context, context.getResources().getString(R.string.wait_loading));
	}

	// 어느 쓰레드에서 불러도 된다.
	public static void dismissProgress() {
		// Off the main thread the work is posted to the main looper and this call returns at once,
		// so the dialog may still be showing when it returns.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					dismissProgress();
				}
			});
			return;
		}
		if (progressDialog != null) {
			// Any exception from dismiss is printed and ignored, and the reference is cleared
			// either way.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showMessageDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * 여러 화면에 공통인 서버 응답을 처리한다. true 면 처리가 끝난 것이고, msgbox 와 cash 는 호출한 쪽도 이어서
	 * 처리하도록 false 를 돌려준다.
	 */
	public static boolean handleResult(Context context, String cmd, Bundle bundle, String title) {
		// The result value is read once; toast and msgbox display it and cash parses it.
		String result = bundle.getString("result");
		if (cmd.equals("toast")) {
			// fail and bad_reg_id are replaced with localized text; any other result is shown as
			// the server sent it.
			if ("fail".equals(result))
				result = context.getResources().getString(R.string.main_toast_login);
			else if ("bad_reg_id".equals(result))
				result = context.getResources().getString(R.string.main_invalid_android);
			showToast(context, result);
			return true;
		} else if (cmd.equals("fail")) {
			showToast(context, context.getResources().getString(R.string.main_toast_connect));
			return true;
		} else if (cmd.equals("msgbox")) {
			showMessageDialog(context, title, result);
		} else if (cmd.equals("cash")) {
			// Integer.parseInt throws NumberFormatException for a null or non-numeric result, and
			// that exception reaches the caller.
			cashBalance = Integer.parseInt(result);
		}
		// msgbox, cash and any unrecognised command all end here; for an unrecognised command
		// nothing has been done.
		return false;
	}

	public static String getSexLabel(Context context, int sex) {
		String[] labels = context.getResources().getStringArray(R.array.sex_name);
		// An out-of-range sex, including the -1 default, gives an empty label instead of an
		// exception.
		return sex >= 0 && sex < labels.length ? labels[sex] : "";
	}

	public static String getSexAndAge(Context context, int sex, int age) {
		return context.getResources().getString(R.string.format_sex_age, getSexLabel(context, sex), age);
	}

	// 닉네임 (성별 나이)
	public static String formatNameSexAge(Context context, String nickname, int sex, int age) {
		return context.getResources().getString(R.string.format_name_sex_age, nickname, getSexAndAge(context, sex, age));
	}

	public static String formatNameSexAgeSuffix(Context context, String nickname, int sex, int age, String distance) {
		return formatNameSexAge(context, nickname, sex, age) + " " + distance;
	}

	// 알림 제목에 쓰는 [닉네임] 성별 나이
	public static String formatBracketedInfo(Context context, String nickname, int sex, int age) {
		return context.getResources().getString(R.string.format_bracketed_info, nickname, getSexAndAge(context, sex, age));
	}

	public static int getSexColor(Context context, int sex) {
		// Any value other than 0 or 1, such as -1, falls through to the normal text colour.
		int color = sex == 0 ? R.color.color_text_blue : sex == 1 ? R.color.color_text_love : R.color.color_text_normal;
		return context.getResources().getColor(color);
	}

	// 사진이 없는 사용자의 기본 사진
	public static int getUserDrawable(int sex) {
		// Any value other than 1, including -1, gets the male picture.
		return sex == 1 ? R.drawable.photo_woman : R.drawable.photo_man;
	}

	public static String formatHeight(int cm) {
		return cm + "cm";
	}

	public static String formatWeight(int kg) {
		return kg + "kg";
	}

	public static String formatFileSize(long bytes) {
		// Below 1048576 bytes the size is shown in KB with one decimal, e.g. 1536 gives 1.5KB;
		// from there up it switches to MB, e.g. 3145728 gives 3.0MB, and Locale.US keeps the
		// decimal point a dot.
		if (bytes < 1024 * 1024)
			return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
		return String.format(Locale.US, "%.1fMB", bytes / (1024.0 * 1024.0));
	}

	// YYYY-MM-DD 생일로 만 나이를 계산한다. 읽을 수 없으면 20.
	public static int calculateAge(String birthday) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
			Calendar birth = Calendar.getInstance();
			birth.setTime(date);
			Calendar now = Calendar.getInstance();
			// The year difference is reduced by one when this year's birthday has not come yet,
			// e.g. born in June, checked in March, with a difference of 24 gives 23.
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR))
				age--;
			return age;
		} catch (Exception e) {
			return 20;
		}
	}

	// "ko_KR" 형식의 이름을 Locale 로 바꾼다. 형식이 틀리면 null.
	public static Locale parseLocale(String name) {
		if (name == null)
			return null;
		// Limit -1 keeps a trailing empty part, so "ko_" splits into two parts and yields a Locale
		// with an empty country, while "ko" or "ko_KR_x" give null.
		String[] parts = name.split("_", -1);
		if (parts.length != 2 || parts[0].length() != 2)
			return null;
		return new Locale(parts[0], parts[1]);
	}

	public static int findLocaleIndex() {
		for (int i = 0; i < supportedLocales.length; i++) {
			// Exact string match, so "ko_KR" is found but "ko_kr" is not.
			if (supportedLocales[i].equals(currentLocale))
				return i;
		}
		return -1;
	}

	public static String getLocaleAt(int index) {
		// No bounds check, so the -1 from findLocaleIndex must be handled before calling this.
		return supportedLocales[index];
	}

	public static String getSystemLocaleName() {
		// Reads the system resources, not the app's, so it reports the device setting even after
		// applyLocale has overridden the app configuration.
		Locale locale = Resources.getSystem().getConfiguration().locale;
		return locale.getLanguage() + "_" + locale.getCountry();
	}

	public static void applyLocale(Context context) {
		// An unparseable currentLocale leaves both the default locale and the resources unchanged.
		Locale locale = parseLocale(currentLocale);
		if (locale == null)
			return;
		Locale.setDefault(locale);
		Resources res = context.getResources();
		// Edits a copy of the current configuration, changing only the locale, and then applies it
		// with updateConfiguration.
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static void updateLocaleIfChanged(Context context) {
		Locale locale = parseLocale(currentLocale);
		// Skips the update when the resources already use that locale, so repeated calls do not
		// reconfigure.
		if (locale != null && !locale.equals(context.getResources().getConfiguration().locale))
			applyLocale(context);
	}

	// MD5 의 16진수 문자열
	public static String hashMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// null rather than an empty string on failure, unlike encryptAes; a null text also
			// lands here through the caught exception.
			return null;
		}
	}

	// AES 로 암호화해 줄바꿈 없는 Base64 로 돌려준다. 키 문자열의 SHA-256 앞 16바이트를 키로 쓴다.
	public static String encryptAes(String text, String key) {
		// A null text gives an empty string, the same result as any encryption failure.
		if (text == null)
			return "";
		try {
			byte[] keyBytes = new byte[16];
			// The 32-byte SHA-256 digest is cut to 16 bytes, giving a 128-bit AES key; a null key
			// throws inside the try and also yields an empty string.
			System.arraycopy(MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8")), 0, keyBytes, 0, 16);
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}

	// SHA-512 를 세 번 이어 붙인 192 바이트 (ActivityProfile 이 Base64 의 정해진 위치에 글자를 끼운다)
	public static byte[] digestDeviceId(String text) throws Exception {
		MessageDigest md = MessageDigest.getInstance("SHA-512");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] digest = text.getBytes("UTF-8");
		// Each round hashes the previous round's 64-byte digest, not the text again, and every
		// round's digest is appended.
		for (int i = 0; i < 3; i++) {
			digest = md.digest(digest);
			out.write(digest);
		}
		return out.toByteArray();
	}

	public static byte[] digestInputMethods(String text) throws Exception {
		return digestDeviceId(text);
	}

	public static String readAssetText(Context context, String name) {
		try {
			InputStream is = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The loop stops at the first read that returns 0 or -1; any exception makes the
			// method return an empty string.
			while ((n = is.read(buffer)) > 0)
				out.write(buffer, 0, n);
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void initVolley(Context context) {
		// Calls after the first keep the existing queue and cache, and ignore their context.
		if (imageLoader != null)
			return;
		bitmapCache = new BitmapLruCache();
		imageLoader = new ImageLoader(Volley.newRequestQueue(context), bitmapCache);
	}

	// 이미 받아 둔 이미지를 Volley 캐시에서 찾는다 (어느 ScaleType 으로 받았든).
	public static Bitmap getCachedBitmap(String url, int width, int height) {
		if (bitmapCache == null)
			return null;
		for (ImageView.ScaleType type : ImageView.ScaleType.values()) {
			// Rebuilds Volley's memory-cache key (#W, #H, #S with the ScaleType ordinal, then the
			// URL) for each ScaleType, so width and height must equal the maximum sizes the
			// original request used.
			Bitmap bitmap = bitmapCache.getBitmap("#W" + width + "#H" + height + "#S" + type.ordinal() + url);
			if (bitmap != null)
				return bitmap;
		}
		return null;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static File picturesDir() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The result of mkdirs is ignored; it is false when the folder already exists as well as
		// when creation fails.
		dir.mkdirs();
		return dir;
	}

	// 카메라가 사진을 저장할 파일
	public static Uri createImageFileUri() {
		// Kept in the shared capturedImageFile; each call replaces it, so only the latest capture
		// is tracked.
		capturedImageFile = new File(picturesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
		return Uri.fromFile(capturedImageFile);
	}

	// 사진을 갤러리에 저장할 경로
	public static String makeImageFilePath(Context context) {
		// Names are timestamped, so two calls in the same millisecond return the same path.
		return new File(picturesDir(), "quaranor_" + System.currentTimeMillis() + ".jpg").getPath();
	}

	public static String buildVideoPath(Context context, String videoName) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		dir.mkdirs();
		return new File(dir, videoName).getPath();
	}

	// 동영상 파일명의 미리보기 그림 이름
	public static String toPngName(String name) {
		int dot = name.lastIndexOf('.');
		// Only the last dot counts: "a.b.mp4" gives "a.b.png", and a name with no dot gets .png
		// appended.
		return (dot < 0 ? name : name.substring(0, dot)) + ".png";
	}

	public static String shortenDomain(String url) {
		// Keeps the text after the last slash, e.g. "a/b/file.jpg" gives "file.jpg"; with no slash
		// the whole string is returned.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	// 업로드할 크기(긴 쪽 1024) 로 줄여 읽는다. 읽지 못하면 null.
	public static Bitmap getGalleryImage(Context context, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream is = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			options.inSampleSize = 1;
			// Doubles the sample size until the longer side divided by it is at most 1024, e.g.
			// 4000 px needs 4 (4000 / 4 = 1000), because 2 would still leave 2000.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			is = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return bitmap;
		} catch (Throwable e) {
			return null;
		}
	}

	private static final String TRANSLATE_PACKAGE = "com.google.android.apps.translate";

	// 번역 앱이 설치되어 있는지
	public static boolean canTranslate(Context context) {
		try {
			// Only checks that the package exists; NameNotFoundException maps to false.
			context.getPackageManager().getPackageInfo(TRANSLATE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void translateText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(TRANSLATE_PACKAGE);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// startActivity throws ActivityNotFoundException if no activity in that package accepts
		// the intent, so canTranslate should be checked first.
		context.startActivity(intent);
	}
}
