/*
 * Reacts to chat-message broadcasts whose action is BasicInfo.actionGcmReceiver and ignores all
 * others. It reads the message fields from the extras and reloads settings before checking any
 * BasicInfo flag. It may then show a toast preview and broadcast an unread increment. Only when no
 * app screen is visible does it go on to post a system notification and, on a locked device, open
 * a popup activity. Each handled message ends in abortBroadcast.
 */
package kr.co.quaranor;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.FadeInNetworkImageView;

import kr.co.quaranor.love.R;

public class BroadcastReceiverNotification extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean flagReceived = intent.getAction().equals(BasicInfo.actionGcmReceiver);

		try {
			if (flagReceived) {
				// The locale is refreshed only when it is overridden or is Thai.
				if (BasicInfo.localeOverride || BasicInfo.isThaiLocale()) {
					BasicInfo.updateLocaleIfChanged(context);
				}

				// receive parameters
				String userIndex = intent.getStringExtra("user_index");
				String nickName = intent.getStringExtra("nick_name");
				// Missing extras fall back to these defaults: sex 0, age 20, type 1, is_image 0
				// and timestamp 0. The string extras have no default and come back null.
				int sex = intent.getIntExtra("sex", 0);
				int age = intent.getIntExtra("age", 20);
				String photoName = intent.getStringExtra("photo_name");
				String date = intent.getStringExtra("date");
				int type = intent.getIntExtra("type", 1);
				int isImage = intent.getIntExtra("is_image", 0);
				String content = intent.getStringExtra("content");
				int timestamp = intent.getIntExtra("timestamp", 0);
				String urlDomainImage = intent.getStringExtra("url");

				// load settings
				ChatDatabaseHelper cdb = new ChatDatabaseHelper(context);
				// The helper is closed as soon as the settings are loaded, since nothing below
				// uses the database.
				cdb.loadAllSettings();
				cdb.close();

				// check alert option
				int sexColor = BasicInfo.getSexColor(context, sex);

				KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
				// A toast shows only if the device is unlocked, the sender is not the chat now
				// open, and one of two cases holds. In the first, some screen is visible and
				// normal popups are on. In the second, no screen is visible and both notifications
				// and notification popups are on. For example, visibleScreenCount 0 with
				// notiPopupEnabled false shows no toast.
				if ( ! kgm.inKeyguardRestrictedInputMode()
				&&   ! userIndex.equals(BasicInfo.openChatUserIndex)
				&& ((BasicInfo.visibleScreenCount > 0 && BasicInfo.normalPopupEnabled)
				||  (BasicInfo.visibleScreenCount <= 0 && BasicInfo.notificationEnabled && BasicInfo.notiPopupEnabled))) {
					LayoutInflater inflater = ( LayoutInflater ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.toast_msg, null);
					FadeInNetworkImageView toastImgPhoto = (FadeInNetworkImageView) layout.findViewById(R.id.imgToastMsgPhoto);
					TextView toastTxtNick = (TextView) layout.findViewById(R.id.txtToastMsgNickName);
					TextView toastTxtSexAge = (TextView) layout.findViewById(R.id.txtToastMsgSexAge);
					TextView toastTxtMsg = (TextView) layout.findViewById(R.id.txtToastMsgContent);
					FadeInNetworkImageView toastImgPicture = (FadeInNetworkImageView) layout.findViewById(R.id.imgToastMsgPicture);

					// Volley is initialised first so that BasicInfo.imageLoader exists before any
					// image URL is set.
					BasicInfo.initVolley(context.getApplicationContext());
					// "none" shows the launcher icon with a null URL. Any other name loads the
					// "thumbs/" copy under the given url, with a sex-based placeholder for loading
					// and errors.
					if (photoName.equals("none")) {
						toastImgPhoto.setVisibility(View.VISIBLE);
						toastImgPhoto.setDefaultImageResId(R.drawable.ic_launcher);
						toastImgPhoto.setErrorImageResId(R.drawable.ic_launcher);
						toastImgPhoto.setImageUrl(null, null);
					} else {
						toastImgPhoto.setVisibility(View.VISIBLE);
						int drawableId = BasicInfo.getUserDrawable(sex);
						toastImgPhoto.setDefaultImageResId(drawableId);
						toastImgPhoto.setErrorImageResId(drawableId);
						toastImgPhoto.setImageUrl(urlDomainImage + "thumbs/" + photoName, BasicInfo.imageLoader);
					}
					toastTxtNick.setText(nickName);
					toastTxtNick.setTextColor(sexColor);
					toastTxtSexAge.setText(" " + BasicInfo.getSexAndAge(context, sex, age));
					toastTxtSexAge.setTextColor(sexColor);
					// is_image 0 is text. Turning preview off also hides the picture and shows the
					// generic new-message text. With preview on, is_image 1 loads content from
					// "mids/" as is, while any other nonzero value passes through toPngName first.
					if (isImage == 0 || ! BasicInfo.previewEnabled) {
						toastImgPicture.setVisibility(View.GONE);
						toastTxtMsg.setVisibility(View.VISIBLE);
						if (BasicInfo.previewEnabled) toastTxtMsg.setText(ChatItemView.getDisplayText(context, type, nickName, content, 0));
						else toastTxtMsg.setText(context.getResources().getString(R.string.msg_new_msg));
					} else {
						toastImgPicture.setVisibility(View.VISIBLE);
						toastTxtMsg.setVisibility(View.GONE);
						toastImgPicture.setCornerRadius(0f);
						if (isImage == 1) {
							toastImgPicture.setImageUrl(urlDomainImage + "mids/" + content, BasicInfo.imageLoader);
						} else {
							String fileName = BasicInfo.toPngName(content);
							toastImgPicture.setImageUrl(urlDomainImage + "mids/" + fileName, BasicInfo.imageLoader);
						}
					}
					Toast toast = new Toast(context.getApplicationContext());
					// The toast sits at the top of the screen, pushed down 200 pixels.
					toast.setGravity(Gravity.TOP, 0, 200);
					toast.setDuration(Toast.LENGTH_LONG);
					toast.setView(layout);
					toast.show();
				}

				// add unread count
				if ( ! userIndex.equals("0")) {
					Intent unreadIntent = new Intent(BasicInfo.actionMainMessage);
					unreadIntent.putExtra("cmd", "unread_add");
					unreadIntent.putExtra("unread_count", "1");
					context.sendBroadcast(unreadIntent);
				}

				// check current user
				if (BasicInfo.visibleScreenCount > 0) {
					abortBroadcast();
					return;
				}

				// init message
				String title = String.format(context.getResources().getString(R.string.msg_title), BasicInfo.formatBracketedInfo(context, nickName, sex, age));

				// check options
				if (BasicInfo.notificationEnabled) {
					// The notification text depends on the settings and message type. Preview off
					// gives the generic text, is_image 1 gives the picture text and 2 gives the
					// video text. Anything else gives the same display text as the toast.
					String msg = "";
					if ( ! BasicInfo.previewEnabled) {
						msg = context.getResources().getString(R.string.msg_new_msg);
					} else if (isImage == 1) {
						msg = context.getResources().getString(R.string.msg_picture);
					} else if (isImage == 2) {
						msg = context.getResources().getString(R.string.msg_video);
					} else {
						msg = ChatItemView.getDisplayText(context, type, nickName, content, 0);
					}

					context.getResources().getString(R.string.app_name);

					// add intent
					Intent mainIntent = new Intent(context, MainActivity.class);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent, so
					// its extras are replaced by those of the latest message.
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					mainIntent.putExtra("user_index", userIndex);
					mainIntent.putExtra("nick_name", nickName);
					mainIntent.putExtra("sex", sex);
					mainIntent.putExtra("age", age);
					mainIntent.putExtra("photo_name", photoName);
					mainIntent.putExtra("date", date);
					mainIntent.putExtra("type", type);
					mainIntent.putExtra("is_image", isImage);
					mainIntent.putExtra("content", content);
					mainIntent.putExtra("timestamp", timestamp);
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					// add notification
					NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification noti = new NotificationCompat.Builder(context)
										.setContentTitle(title)
										.setContentText(msg)
										.setSmallIcon(R.drawable.ic_launcher)
										.setAutoCancel(true)
										.setContentIntent(pendingIntent)
										.getNotification();
					if (BasicInfo.soundEnabled) noti.defaults |= Notification.DEFAULT_SOUND;
					if (BasicInfo.vibrationEnabled) noti.defaults |= Notification.DEFAULT_VIBRATE;
					// Notification id 0 makes each new message replace the previous notification
					// instead of adding another.
					notiManager.notify(0, noti);
				}

				// popup message
				if (kgm.inKeyguardRestrictedInputMode() && BasicInfo.notificationEnabled && BasicInfo.lockPopupEnabled) {
					Intent popupIntent = new Intent(context, ActivityMsgPopup.class);
					popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					popupIntent.putExtra("user_index", userIndex);
					popupIntent.putExtra("nick_name", nickName);
					popupIntent.putExtra("sex", sex);
					popupIntent.putExtra("age", age);
					popupIntent.putExtra("photo_name", photoName);
					popupIntent.putExtra("date", date);
					popupIntent.putExtra("type", type);
					popupIntent.putExtra("is_image", isImage);
					popupIntent.putExtra("content", content);
					popupIntent.putExtra("timestamp", timestamp);
					popupIntent.putExtra("url", urlDomainImage);
					context.startActivity(popupIntent);
				}

				BasicInfo.logDebug("BroadcastReceiverNotification", "Title: " + title + ", Message: " + content);
			} else {
				return;
			}
		} catch (Exception e) {
			Log.e("BroadcastReceiverNotification", "[setNotification] Exception : " + e.getMessage());
		}
		// Stops lower-priority receivers of the ordered broadcast. The early returns for a visible
		// screen and for other actions skip this line.
		abortBroadcast();
	}
}
