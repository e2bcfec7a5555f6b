/*
 * Receives the replies of chat requests and helper threads on the handler's thread and applies
 * each one to ActivityChat, keyed by the "cmd" string in the message bundle. Each call first drops
 * the message if the activity is finishing, hides the progress indicator and lets
 * BasicInfo.handleResult consume shared results before the command chain runs. Upload results
 * become either a chat-connection line or an msg_send.php request, depending on chatType.
 * chat_item messages are stored locally and track an index range that chat_list_end uses and then
 * resets. notice_disapear comes from NoticeHideThread and translate comes from TranslateTask.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.quaranor.love.R;

public class ChatHandler extends Handler {

	/**
	 * The chat screen whose views, fields and chatNetwork handler the commands read or update;
	 * this handler keeps no other state.
	 */
	final ActivityChat activity;

	public ChatHandler(ActivityChat activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		// Messages still queued after the activity starts finishing are dropped, so the views of a
		// closing screen are not updated.
		if (activity.isFinishing())
			return;

		// Runs before the command is checked, so the progress indicator is hidden for every
		// delivered reply, even one with an empty command.
		BasicInfo.dismissProgress();

		// 받은 메시지로부터 커맨드를 얻는다.
		Bundle bundle = msg.getData();
		String strCmd = bundle.getString("cmd");

		// 커맨드가 없는 경우 종료
		if (strCmd.length() == 0)
			return;

		BasicInfo.logDebug("ActivityChat", "strCmd: '" + strCmd + "'");

		// 인증에러, 업데이트와 같은 기본 처리를 한다. 처리되었으면 더 이상 진행하지 않는다.
		if (BasicInfo.handleResult(activity, strCmd, bundle, activity
				.getResources().getString(R.string.main_title_msg)))
			return;

		// 사이트로부터 받은 메시지를 처리한다.
		if (strCmd.equals("upload_result")) {
			// 이미지 업로드
			String strFileName = bundle.getString("result");

			// upload_fail and outofmemory are result markers; any other result is taken as the
			// uploaded file name.
			if (strFileName.equals("upload_fail")) {
				activity.showToast(activity
						.getResources().getString(
								R.string.chat_err_send_photo));
			} else if (strFileName.equals("outofmemory")) {
				activity.showToast(activity
						.getResources().getString(
								R.string.chat_err_photo_size));
			} else if (activity.chatType == 0) {
				// chatType 0 sends the image over the chat connection as a newline-terminated
				// line; for example, file a.jpg gives "say_img a.jpg\n".
				String strMessage = "say_img " + strFileName + "\n";
				MainActivity.sendMessage(activity.getBaseContext(), strMessage);
			} else {
				try {
					// Other chat types send the name as a form parameter, so it is URL-encoded
					// first; if encoding throws, the unencoded name is sent.
					strFileName = URLEncoder.encode(strFileName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				HttpRequestThread reqThread = new HttpRequestThread(
						activity.chatNetwork, BasicInfo.serverUrl
								+ "msg_send.php");
				reqThread.addParameter("user_index", BasicInfo.userIndex);
				reqThread.addParameter("user_passwd", BasicInfo.userPassword);
				reqThread.addParameter("user_index_to", activity.friendIndex);
				// is_image 1 marks the content as an image file name; the video branch sends 2
				// instead.
				reqThread.addParameter("is_image", "1");
				reqThread.addParameter("content", strFileName);
				reqThread.addParameter("where", "chat");
				// locale is added only for English locales; other locales send no locale
				// parameter.
				if (BasicInfo.isEnglishLocale()) {
					reqThread.addParameter("locale",
							String.valueOf(BasicInfo.currentLocale));
				}
				reqThread.start();
			}

			// Runs after every upload result, whether it succeeded or failed, so the picked bitmap
			// is released and the field no longer points at it.
			if (activity.photoBitmap != null) {
				activity.photoBitmap.recycle();
				activity.photoBitmap = null;
			}
		} else if (strCmd.equals("video_result")) {
			String strFileName = bundle.getString("result");

			if (strFileName.equals("upload_fail")) {
				activity.showToast(activity
						.getResources().getString(
								R.string.chat_err_send_video));
			} else {
				// For chatType 0 a successful video upload sends nothing from here; only other
				// chat types post the name to msg_send.php.
				if (activity.chatType != 0) {
					try {
						strFileName = URLEncoder.encode(strFileName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					HttpRequestThread reqThread = new HttpRequestThread(
							activity.chatNetwork, BasicInfo.serverUrl
									+ "msg_send.php");
					reqThread.addParameter("user_index", BasicInfo.userIndex);
					reqThread.addParameter("user_passwd", BasicInfo.userPassword);
					reqThread.addParameter("user_index_to",
							activity.friendIndex);
					reqThread.addParameter("is_image", "2");
					reqThread.addParameter("content", strFileName);
					reqThread.addParameter("where", "chat");
					if (BasicInfo.isEnglishLocale()) {
						reqThread.addParameter("locale",
								String.valueOf(BasicInfo.currentLocale));
					}
					reqThread.start();
				}
			}
			
		} else if (strCmd.equals("chat_item")) {
			// 채팅 목록의 아이템
			int chatIndex = Integer.parseInt(bundle.getString("chat_index"));
			String userIndex = bundle.getString("user_index");
			String strDate = bundle.getString("date");
			String strContent = bundle.getString("content");
			int read = Integer.parseInt(bundle.getString("read"));
			int type = Integer.parseInt(bundle.getString("type"));
			int isImage = Integer.parseInt(bundle.getString("is_image"));
			int send = Integer.parseInt(bundle.getString("send"));
			String strInsert = bundle.getString("insert");

			ChatDatabaseHelper dbHelper = new ChatDatabaseHelper(
					activity.getBaseContext());

			// 로컬 데이터베이스에 메시지를 기록한다
			if (!dbHelper.saveMessage(chatIndex, userIndex, strDate, send,
					read, type, isImage, strContent)) {

				// 메시지를 저장할 수 없는 경우
				activity.saveFailed = true;
			}

			// 저장에 실패한 적이 없으면 채팅 인덱스 범위를 갱신한다
			if (!activity.saveFailed) {
				// Once a save fails, saveFailed stays set and later items stop moving the range.
				// fromChatIndex follows each saved item, while toChatIndex keeps the first one.
				// For example, items 120, 119, 118 in that order leave toChatIndex 120 and
				// fromChatIndex 118.
				activity.fromChatIndex = chatIndex;

				// A toChatIndex of 0 means nothing has been saved since the last chat_list_end
				// reset, so the first saved item of a batch sets it.
				if (activity.toChatIndex == 0)
					activity.toChatIndex = chatIndex;
			}

			dbHelper.close();

			// Only items marked "tail" are added to the visible list at once; other items are only
			// written to the local database here.
			if (strInsert.equals("tail")) {
				activity.addChatMessage(false, chatIndex, userIndex, strDate,
						strContent, read, type, isImage, send == 1);
			}

		} else if (strCmd.equals("chat_list_end")) {
			// 채팅 목록 끝 통보.
			// 새로운 메시지 Loading ( 채팅 시작 후 새로운 메시지 )
			if (activity.toChatIndex > 0) {
				// loadNewMessages runs only if this batch saved at least one item, because
				// toChatIndex otherwise stays at 0.
				activity.loadNewMessages();
			}

			// The range is reset only after the loadNewMessages call, so the next batch of
			// chat_item messages starts from 0 again.
			activity.fromChatIndex = 0;
			activity.toChatIndex = 0;

			// 저장되지 않은 메시지가 있으면 알린다.
			if (activity.saveFailed) {
				activity.showToast(activity.getResources()
						.getString(R.string.chat_err_save_msg));
			}

			activity.loadLocalHistory();

		} else if (strCmd.equals("min_index")) {
			// 서버가 알려준 최소 채팅 인덱스 이전의 메시지를 로컬에서 삭제한다
			int chatIndex = Integer.parseInt(bundle.getString("result"));

			ChatDatabaseHelper dbHelper = new ChatDatabaseHelper(
					activity.getBaseContext());
			dbHelper.deleteMessagesBefore(activity.friendIndex, chatIndex);
			dbHelper.close();

		} else if (strCmd.equals("msg_send")) {
			String result = bundle.getString("result");

			if (result.equals("success")) {
				activity.showToast(activity
						.getResources().getString(
								R.string.chat_sent_ok));
			} else if (result.equals("no_cash")) {
				// no_cash opens the point dialog instead of a toast; any result other than success
				// and no_cash is treated as a failure.
				new NoPointDialog(activity).show();
			} else {
				activity.showToast(activity
						.getResources().getString(
								R.string.chat_sent_fail));
			}

		} else if (strCmd.equals("msg_del")) {
			String result = bundle.getString("result");

			if (result.equals("success")) {
				// 성공일 경우 액티비티를 끝낸다.
				activity.finish();
			} else {
				// 실패인 경우
				activity.showToast(activity
						.getResources().getString(
								R.string.msg_delete_fail));
			}

		} else if (strCmd.equals("report")) {
			// 신고하기 결과
			String result = bundle.getString("result");

			if (result.equals("success")) {
				// 신고된 경우
				String strToast = "";

				// chatType 0 uses a different report text; both texts get the friend's nickName
				// through String.format.
				if (activity.chatType == 0) {
					strToast = String.format(
							activity.getResources().getString(
									R.string.chat_report_ok_2),
							activity.nickName);
				} else {
					strToast = String.format(
							activity.getResources().getString(
									R.string.chat_report_ok),
							activity.nickName);
				}

				activity.showToast(strToast);
			} else {
				// 신고 실패
				activity.showToast(activity
						.getResources().getString(
								R.string.chat_report_fail));
			}

		} else if (strCmd.equals("friend_manage")) {
			// 친구 관리 결과
			activity.friendType = Integer.parseInt(bundle.getString("result"));
			// The new friendType is stored before updateFriendButtons runs.
			activity.updateFriendButtons(true);

		} else if (strCmd.equals("chat_notice")) {
			// 공지사항을 표시한다.
			activity.noticeText.setText(bundle.getString("result"));
			activity.noticeText.setVisibility(View.VISIBLE);

			// 공지를 깜빡이다가 숨기는 스레드 생성
			NoticeHideThread thread = new NoticeHideThread(activity);
			// Each chat_notice starts its own thread, which posts notice_disapear messages back
			// through chatNetwork over about the next twelve seconds.
			thread.start();

		} else if (strCmd.equals("notice_disapear")) {
			// "notice_disapear" 커맨드를 연속적으로 받아서 처리한다
			if (bundle.getString("result").equals("visible")) {
				// Any result other than "visible" hides the notice, so the last "gone" from
				// NoticeHideThread leaves it hidden.
				activity.noticeText.setVisibility(View.VISIBLE);
			} else {
				activity.noticeText.setVisibility(View.GONE);
			}

		} else if (strCmd.equals("gift_point")) {
			// 선물하기 결과
			String result = bundle.getString("result");

			// success shows nothing; no_cash opens the point dialog, and any other result shows
			// the send-failure text.
			if (result.equals("success")) {
				// 선물 성공
			} else {
				if (bundle.getString("result").equals("no_cash")) {
					new NoPointDialog(activity).show();
				} else {
					// 선물 실패
					activity.showToast(activity
							.getResources().getString(
									R.string.sendmsg_send_fail));
				}
			}

		} else if (strCmd.equals("translate")) {
			BasicInfo.dismissProgress();
			// 번역
			int index = bundle.getInt("index");
			String result = bundle.getString("result");

			// index is the value passed to TranslateTask.setRequest; the list is redrawn only when
			// appendToMessage reports a change.
			if (activity.chatAdapter.appendToMessage(index, result)) {
				activity.chatAdapter.notifyDataSetChanged();
			}

		} else if (strCmd.equals("video_version")) {
			String result = bundle.getString("result");

			if (result.equals("OK")) {
				// OK continues to the permission check and picker; FAIL and any other result each
				// show their own version error.
				activity.checkPermissionsAndPick(102);
			} else if (result.equals("FAIL")) {
				activity.showToast(activity.getResources().getString(R.string.chat_err_video_version));
			} else {
				activity.showToast(activity.getResources().getString(R.string.chat_err_video_version_to));
			}
			
		} else if (strCmd.equals("first_msg")) {
			String result = bundle.getString("result");

			// Only the result "1" shows onlyFirstText; any other value hides it.
			if (result.equals("1")) {
				activity.onlyFirstText.setVisibility(View.VISIBLE);
			} else {
				activity.onlyFirstText.setVisibility(View.GONE);
			}
			
		} else if (strCmd.equals("toast")) {
			String result = bundle.getString("result");

			// The fail marker is replaced by the login text; any other result is shown exactly as
			// the server sent it.
			if (result.equals("fail")) result = activity.getResources().getString(R.string.main_toast_login);

			// 토스트를 표시한다.
			activity.showToast(result);

		}

	}
}
