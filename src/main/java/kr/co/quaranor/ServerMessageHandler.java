/*
 * Dispatches each incoming Message by its "cmd" Bundle string, on the looper of the thread that
 * builds the handler. It drives startup in this order: server_info stores server options and
 * either opens the profile screen or posts login.php; user_info stores the profile and opens the
 * TCP chat socket; connect_ok sends the login line; login_ok or relogin_ok completes login. Static
 * MainActivity.connectionState moves through 2, 3, 4 and 5 along this path and becomes 6 on a
 * disconnect. Channel, user list, near list and chat commands are rebroadcast as Intents that
 * carry "cmd" and a "param" taken from "cmd_sub".
 */
package kr.co.quaranor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import kr.co.quaranor.love.R;

// Handler that receives server events and updates UI
public class ServerMessageHandler extends Handler {
	/**
	 * The activity whose dialogs, toasts, ad objects and counters every branch updates.
	 */
	final MainActivity activity;

	public ServerMessageHandler(MainActivity act) {
		activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		// Once the activity is finishing, every message is dropped, including login results.
		if (activity.isFinishing()) {
			// don't do anything when destroying
			return;
		}

		Bundle b = msg.getData();
		String strCmd = b.getString("cmd");
		if (strCmd.length() == 0)
			return;
		BasicInfo.logDebug("MainActivity", "strCmd: '" + strCmd + "'");

		// The receivers close any open chat and user list dialogs only on a first-time login_ok
		// after earlier initialization. A relogin_ok keeps them open.
		if (strCmd.equals("login_ok")
				|| strCmd.equals("relogin_ok")) {
			BasicInfo.dismissProgress();
			BasicInfo.logDebug("MainActivity", "서버 로그인 성공");
			if (activity.initialized == true) {
				if (strCmd.equals("login_ok")) {
					// finish current chat dialog
					Intent intent = new Intent(BasicInfo.actionChatMessage);
					intent.putExtra("cmd", "finish");
					intent.putExtra("param", "login");
					activity.sendBroadcast(intent);

					// finish current user list dialog
					intent = new Intent(BasicInfo.actionUserListMessage);
					intent.putExtra("cmd", "finish");
					intent.putExtra("param", "login");
					activity.sendBroadcast(intent);
				}
			}
			
			if (!BasicInfo.logSuppressed) {
				if (activity.initialized == true
						&& strCmd.equals("relogin_ok"))
					activity.showToast("채팅서버에 다시 로그인 되었습니다.");
				else
					activity.showToast("채팅서버에 로그인 되었습니다.");
			}
			MainActivity.connectionState = 5;
			activity.initialized = true;
			// 로그인 이후 서버로 현재 좌표 전송
			MainActivity.sendLocation(false);
		} else if (strCmd.equals("login_fail")) {
			String strResult = b.getString("result");
			// Some senders put the reason under "cmd_sub" instead of "result". "blocked" is
			// matched as a substring and the others must match exactly. "full" and unknown reasons
			// leave autoReconnect unchanged, so reconnecting can go on.
			if (strResult == null) strResult = b.getString("cmd_sub");
			if (strResult.contains("blocked")) {
				MainActivity.autoReconnect = false;
				activity.showFinishDialog("고객님의 계정은 현재 접속 블록 상태입니다.");
			} else if (strResult.equals("nouser")) {
				MainActivity.autoReconnect = false;
				activity.showFinishDialog("접속 정보가 정확하지 않아 로그인에 실패했습니다.");
			} else if (strResult.equals("full")) {
				// nothing to do when the server is full
			} else if (strResult.equals("version")) {
				MainActivity.autoReconnect = false;
				activity.showFinishDialog("버전이 맞지 않습니다. 업데이트가 필요합니다.");
			}
		} else if (strCmd.equals("connect_ok")) {
			// TCP 접속이 완료된 경우
			MainActivity.connectionState = 4;
			try {
				// The line sent is "1 login <userIndex> <userPassword>" with a newline, or
				// "relogin" when a login already succeeded in this run. If the write fails, only a
				// log entry is made and connectionState stays 4.
				if (activity.initialized == true) {
					// 다시 접속한 경우는 relogin 명령 전송
					MainActivity.chatSocket
							.writeString("1 relogin "
									+ BasicInfo.userIndex
									+ " "
									+ BasicInfo.userPassword
									+ "\n");
				} else {
					MainActivity.chatSocket
							.writeString("1 login "
									+ BasicInfo.userIndex
									+ " "
									+ BasicInfo.userPassword
									+ "\n");
				}
			} catch (IOException e) {
				Log.e("TCP",
						"can't send message LOGIN!");
				e.printStackTrace();
			}
		} else if (strCmd.equals("disconnected")) {
			BasicInfo.dismissProgress();
			MainActivity.connectionState = 6;
			
			if (!BasicInfo.logSuppressed)
				activity.showToast("채팅서버의 접속이 끊어졌습니다.");
		} else if (strCmd.equals("cantconnect")) {
			BasicInfo.dismissProgress();
			MainActivity.connectionState = 6;
			
			if (!BasicInfo.logSuppressed)
				activity.showToast("채팅서버 접속을 실패하였습니다.");
		} else if (strCmd.equals("channel_full")
				|| strCmd.equals("enter_channel")
				|| strCmd.equals("channel_list")) {
			// These three branches differ only in which broadcast action they use. The server's
			// sub-command is passed through unparsed as "param".
			String strSubCommand = b
					.getString("cmd_sub");
			// 채널 화면으로 메시지 전송
			Intent intent = new Intent(BasicInfo.actionChannelMessage);
			intent.putExtra("cmd", strCmd);
			intent.putExtra("param", strSubCommand);
			activity.sendBroadcast(intent);
		} else if (strCmd.equals("user_list")
				|| strCmd.equals("user_add")
				|| strCmd.equals("user_del")
				|| strCmd.equals("distance")
				|| strCmd.equals("user_date_start")
				|| strCmd.equals("user_date_end")
				|| strCmd.equals("date_req")
				|| strCmd.equals("date_start")) {
			String strSubCommand = b
					.getString("cmd_sub");
			// 사용자 목록 화면으로 메시지 전송
			Intent intent = new Intent(BasicInfo.actionUserListMessage);
			intent.putExtra("cmd", strCmd);
			intent.putExtra("param", strSubCommand);
			activity.sendBroadcast(intent);
		} else if (strCmd.equals("near_add")
				|| strCmd.equals("near_last_index")) {
			// 내 근처 사용자 목록 메시지 전송
			String strSubCommand = b
					.getString("cmd_sub");
			Intent intent = new Intent(BasicInfo.actionNearListMessage);
			intent.putExtra("cmd", strCmd);
			intent.putExtra("param", strSubCommand);
			activity.sendBroadcast(intent);
		} else if (strCmd.equals("say")
				|| strCmd.equals("say_img")
				|| strCmd.equals("read")) {
			String strSubCommand = b
					.getString("cmd_sub");
			// 대화창 화면으로 메시지 전송
			Intent intent = new Intent(BasicInfo.actionChatMessage);
			intent.putExtra("cmd", strCmd);
			intent.putExtra("param", strSubCommand);
			activity.sendBroadcast(intent);
		} else if (strCmd.equals("server_info")) {
			// 서버 정보를 입력 받은 경우 (아직 로그인 전)
			// 강제 업데이트 안내인 경우
			activity.marketUrl = b.getString("newapp");
			if (activity.marketUrl != null && activity.marketUrl.length() > 0) {
				activity.updateRequired = true;
				activity.showFinishDialog(activity.getResources()
						.getString(R.string.main_newapp));
				return;
			}
			// 업데이트가 필요한 버전인지 확인
			int version = Integer.parseInt(b.getString("version"));
			// A server "version" above BasicInfo.appVersion stops startup, e.g. appVersion 30 and
			// version 31.
			if (BasicInfo.appVersion < version) {
				activity.updateRequired = true;
				activity.showFinishDialog(activity.getResources()
						.getString(R.string.main_update));
				return;
			}
			String result = b.getString("open");
			if (!result.equals("1")) {
				// 서비스가 가능한 상태인지 확인
				activity.showFinishDialog(result);
				return;
			}

			// 이하 서비스가 가능한 상태
			String str = b.getString("version_new");
			// "version_new" is optional and only offers a recommended update, so startup continues
			// after the dialog is shown.
			if (str != null) {
				int version_new = Integer.parseInt(str);
				if (BasicInfo.appVersion < version_new) {
					// 권장 업데이트를 표시한다.
					activity.showUpdateDialog();
				}
			}
			
			// 옵션 정보 입력
			BasicInfo.showGrid = false;
			BasicInfo.showChatImage = false;
			BasicInfo.showProfilePhoto = false;
			if (b.getString("show_grid") != null)
				BasicInfo.showGrid = true;
			if (b.getString("show_chat_image") != null)
				BasicInfo.showChatImage = true;
			if (b.getString("show_profile_photo") != null)
				BasicInfo.showProfilePhoto = true;
			BasicInfo.googleBillingEnabled = false;
			BasicInfo.pay2Enabled = false;
			BasicInfo.pay3Enabled = false;
			BasicInfo.freePointEnabled = false;
			BasicInfo.freePoint2Enabled = false;
			BasicInfo.useStoryBoard = false;
			if (b.getString("use_purchase_1") != null)
				BasicInfo.googleBillingEnabled = true;
			if (b.getString("use_purchase_2") != null)
				BasicInfo.pay2Enabled = true;
			if (b.getString("use_purchase_3") != null)
				BasicInfo.pay3Enabled = true;
			if (b.getString("use_free_point_1") != null)
				BasicInfo.freePointEnabled = true;
			if (b.getString("use_free_point_2") != null)
				BasicInfo.freePoint2Enabled = true;
			if (b.getString("use_story_board") != null)
				BasicInfo.useStoryBoard = true;
			// Each of these keys must hold a decimal integer. Integer.parseInt throws on a missing
			// or non-numeric value, and the fields after it are not assigned.
			BasicInfo.messageCost = Integer.parseInt(b
					.getString("message_cost"));
			BasicInfo.msgMultiDistVar = Integer.parseInt(b
					.getString("msg_multi_dist_var"));
			BasicInfo.msgMultiDistVarCost = Integer.parseInt(b
					.getString("msg_multi_dist_var_cost"));
			BasicInfo.msgMultiTimeVar = Integer.parseInt(b
					.getString("msg_multi_time_var"));
			BasicInfo.msgMultiTimeVarCost = Integer.parseInt(b
					.getString("msg_multi_time_var_cost"));
			BasicInfo.videoSizeMax = Integer.parseInt(b
					.getString("video_size_max"));
			BasicInfo.videoSizeRealMax = Integer.parseInt(b
					.getString("video_size_real_max"));
			BasicInfo.videoSize1 = Integer.parseInt(b
					.getString("video_size_1"));
			BasicInfo.videoSize2 = Integer.parseInt(b
					.getString("video_size_2"));
			BasicInfo.videoSize3 = Integer.parseInt(b
					.getString("video_size_3"));
			BasicInfo.videoCost1 = Integer.parseInt(b
					.getString("video_cost_1"));
			BasicInfo.videoCost2 = Integer.parseInt(b
					.getString("video_cost_2"));
			BasicInfo.videoCost3 = Integer.parseInt(b
					.getString("video_cost_3"));
			BasicInfo.serverUrl = b.getString("http_main_url");
			BasicInfo.httpsMainUrl = b.getString("https_main_url");
			BasicInfo.imageServerUrl = b.getString("http_img_url");
			BasicInfo.videoServerUrl = b.getString("http_video_url");
			// The chat address is read only when TCP is enabled. Without TCP, user_info later sets
			// connectionState straight to 4.
			if (BasicInfo.tcpEnabled) {
				BasicInfo.chatServerAddress = b.getString("chat_server_ip");
				BasicInfo.chatServerPort = Integer.parseInt(b
						.getString("chat_server_port"));
			}
			MainActivity.connectionState = 2;
			// 사용자 정보가 없는 경우 사용자 등록 화면으로 이동
			if (BasicInfo.uniqueId.length() <= 0) {
				BasicInfo.dismissProgress();
				// 사용자 등록 화면으로 이동
				Intent intent = new Intent(activity.getBaseContext(),
						ActivityProfile.class);
				activity.startActivityForResult(intent,
						100);
			} else {
				// Login replies come back to MainActivity.connectionHost. The constructor already
				// adds "locale", so in the English locale the request body carries two locale
				// pairs.
				HttpRequestThread 
				thread = new HttpRequestThread(MainActivity.connectionHost,
						BasicInfo.httpsMainUrl + "login.php");
				thread.addParameter("unique_id", BasicInfo.uniqueId);
				thread.addParameter("latitude", String.valueOf(BasicInfo.latitude));
				thread.addParameter("longitude", String.valueOf(BasicInfo.longitude));
				thread.addParameter("hardware", activity.deviceInfo());
				thread.addParameter("phone_num", activity.phoneNumber());
				thread.addParameter("version", String.valueOf(BasicInfo.appVersion));
				if (BasicInfo.isEnglishLocale())
					thread.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
				thread.start();
				// Records the coordinates that were sent with this login request.
				BasicInfo.savedLatitude = BasicInfo.latitude;
				BasicInfo.savedLongitude = BasicInfo.longitude;
			}
		} else if (strCmd.equals("user_info")) {
			// 사용자 정보를 입력 받은 경우
			BasicInfo.userIndex = b.getString("index");
			BasicInfo.userPassword = b.getString("passwd");
			BasicInfo.nickname = b.getString("nickname");
			BasicInfo.userSex = Integer.parseInt(b.getString("sex"));
			// 국가 정보에 따라 사용자 정보가 다름
			if (BasicInfo.isThaiLocale()) {
				BasicInfo.findSex = Integer.parseInt(b
						.getString("find"));
				BasicInfo.userBirthday = b
						.getString("birthday");
				BasicInfo.height = Integer.parseInt(b
						.getString("height"));
				BasicInfo.weight = Integer.parseInt(b
						.getString("weight"));
				BasicInfo.countryCode = b.getString("country");
				BasicInfo.city = b.getString("city");
				if (BasicInfo.city.equals("none"))
					BasicInfo.city = "";
				BasicInfo.languageAbility = Integer.parseInt(b
						.getString("language"));
				BasicInfo.userAge = BasicInfo.calculateAge(BasicInfo.userBirthday);
			} else
				BasicInfo.userAge = Integer.parseInt(b
						.getString("age"));
			BasicInfo.subjectIndex = Integer.parseInt(b.getString("subject"));
			BasicInfo.intro = b.getString("intro");
			if (BasicInfo.intro == null)
				BasicInfo.intro = "";
			BasicInfo.cashBalance = Integer.parseInt(b.getString("cash"));
			String strMsgCount = b.getString("first_write");
			// "first_write" is optional, so pendingCount keeps its previous value when the key is
			// absent.
			if (strMsgCount != null)
				BasicInfo.pendingCount = Integer.parseInt(strMsgCount);
			BasicInfo.photoName = b
					.getString("photo");
			// 광고 비활성 여부를 확인한다.
			BasicInfo.cachedValue = b
					.getString("no_ad_until");
			// The presence of "no_ad_until", whatever its value, stops and releases both ad
			// objects, and their fields are set to null so later branches skip them.
			if (BasicInfo.cachedValue != null) {
				// 광고를 중지시킨다.
				if (activity.bannerAd != null) {
					activity.bannerAd.stopSkBanner();
					activity.bannerAd.destroyBanners();
					activity.bannerAd = null;
				}
				if (activity.exitAd != null) {
					activity.exitAd.onStop();
					activity.exitAd.destroyAds();
					activity.exitAd = null;
				}
			}
			// 프리미엄 회원 여부를 설정한다.
			String strPremiere = b.getString("good_man");
			// Only ever sets goodMan to true. A missing key or any value other than "1" leaves it
			// unchanged.
			if ((strPremiere != null) && strPremiere.equals("1"))
				BasicInfo.goodMan = true;
			// 현재 사용자 ID 를 저장한다.
			String strUserId = b.getString("user_id");
			if (strUserId != null)
				BasicInfo.userId = strUserId;

			// The chat connection starts only when both credentials arrived non-empty. Otherwise
			// the app stops with the login error dialog.
			if (BasicInfo.userIndex.length() > 0
					&& BasicInfo.userPassword.length() > 0) {
				if (BasicInfo.tcpEnabled) {
					MainActivity.connectionState = 3;
					// 채팅 서버에 접속한다.
					MainActivity.chatSocket = new TcpClientThread(
							MainActivity.connectionHost, BasicInfo.chatServerAddress,
							BasicInfo.chatServerPort);
					MainActivity.chatSocket.start();
				} else {
					BasicInfo.dismissProgress();
					MainActivity.connectionState = 4;
				}

				// 구글 메시지 서비스 등록
				if (BasicInfo.toastEnabled) {
					activity.registerGcm();
				}

				// A pending chat partner opens tab 6 instead of the default tab 1.
				if (BasicInfo.pendingChatUserIndex != null) {
					BasicInfo.dismissProgress();
					MainActivity.showTab(activity, 6);
				} else {
					MainActivity.showTab(activity, 1);
				}

				activity.onLoginReady();
				// 현재 좌표 전송
				MainActivity.sendLocation(true);
			} else {
				BasicInfo.dismissProgress();
				activity.showFinishDialog(activity.getResources()
						.getString(R.string.main_err_login));
			}
		} else if (strCmd.equals("vip_time")) {
			// VIP 정보가 갱신된 경우
			BasicInfo.expiryMillis = Long.parseLong(b
					.getString("result"));
			// 갱신된 정보가 유효하면 즉시 광고를 중지함
			if (BasicInfo.isNotExpired()) {
				if (activity.bannerAd != null) {
					activity.bannerAd.stopSkBanner();
					activity.bannerAd.destroyBanners();
					activity.bannerAd = null;
				}
				if (activity.exitAd != null) {
					activity.exitAd.onStop();
					activity.exitAd.destroyAds();
					activity.exitAd = null;
				}
			}
		} else if (strCmd.equals("new_reg_id")) {
			// 구글 디바이스 ID 갱신
			BasicInfo.regId = b.getString("result");
			// DB 를 갱신함
			ChatDatabaseHelper chatDBHelper = new ChatDatabaseHelper(
					activity.getApplicationContext());
			chatDBHelper.saveRegId();
			chatDBHelper.close();
		} else if (strCmd.equals("no_user")) {
			BasicInfo.dismissProgress();
			// 로그인 정보가 사용 불가능한 정보이므로 초기값으로 되돌리고 다시 시작함.
			BasicInfo.userIndex = "";
			BasicInfo.userPassword = "";
			BasicInfo.uniqueId = "";
			BasicInfo.userSex = -1;
			BasicInfo.userAge = 20;
			BasicInfo.userBirthday = "";
			BasicInfo.subjectIndex = -1;
			BasicInfo.intro = "";
			BasicInfo.photoName = "none";
			BasicInfo.userId = "";
			// 저장된 메시지 및 이미지를 모두 삭제함.
			ChatDatabaseHelper chatDBHelper = new ChatDatabaseHelper(
					activity.getBaseContext());
			chatDBHelper.saveUniqueId();
			chatDBHelper.deleteAllMessages();
			chatDBHelper.close();
			String[] files = activity.getBaseContext().fileList();
			for (int i = 0; i < files.length; i++) {
				// The length check keeps substring from throwing on short names. For example,
				// "a.png" is skipped, and a 7-character name such as "msg.txt" is compared but
				// kept.
				if (files[i].length() < "msgimg_".length())
					continue;
				String strShort = files[i].substring(0,
						"msgimg_".length());
				if (strShort.equals("msgimg_")) {
					activity.getBaseContext()
							.deleteFile(files[i]);
				}
			}
			// 다시 시작
			Intent intent = new Intent(activity.getBaseContext(),
					ActivityProfile.class);
			activity.startActivityForResult(intent,
					100);
		}
		// 위치 정보 전송을 요청한 경우 GPS 정보를 가져옴
		else if (strCmd.equals("gps_location")) {
			activity.requestGpsLocation();
		}
		// 위치 정보 전송을 요청한 경우 네트웍 위치 정보를 가져옴
		else if (strCmd.equals("network_location")) {
			activity.requestNetworkLocation();
		}
		// 읽지 않은 메시지 개수를 알려주는 경우
		else if (strCmd.equals("unread")) {
			final String str = b.getString("result");
			activity.unreadCount = Integer.parseInt(str);
			activity.updateUnreadBadge();
		}
		// 읽지 않은 메시지 개수를 감소시킴
		else if (strCmd.equals("unread_decrease")) {
			// No lower bound is applied, so extra decreases can push the count below zero.
			activity.unreadCount--;
			activity.updateUnreadBadge();
		}
		// 평점 주기를 유도함
		else if (strCmd.equals("rate_please")) {
			activity.marketUrl = b.getString("result");
		}
		// 평점 주기를 유도함
		else if (strCmd.equals("rate_msg")) {
			String strCommand = b.getString("result");
			activity.showRateDialog(strCommand);
		}
		// 일정시간 동안 광고를 반복 재생함
		else if (strCmd.equals("show_ad_repeat")) {
			if (activity.exitAd != null) {
				activity.exitAd.showAd();
			}
		}
		// 자신의 방문자 보드 이미지 수신 완료
		else if (strCmd.equals("my_board_img")) {
			BasicInfo.lastPhotoName = b.getString("result");
		}
		// 서버 접속에 실패했을 경우
		else if (strCmd.equals("fail")) {
			BasicInfo.dismissProgress();
			// The finish dialog appears only while connectionState is 1. The same failure at any
			// later stage just hides the progress indicator.
			if (MainActivity.connectionState == 1) {
				String strPrompt = activity.getResources().getString(
						R.string.main_toast_connect);
				activity.showFinishDialog(strPrompt);
			}
		}
		// 서버에서 정보를 전달해 준 경우
		else if (strCmd.equals("toast")) {
			BasicInfo.dismissProgress();
			String strResult = b.getString("result");
			if ((strResult != null) && (strResult.length() > 0)) {
				// The two codes built by HttpRequestThread for a "fail" element are replaced with
				// localized text, and any other result text is shown as it is.
				if (strResult.equals("fail")) {
					String strPrompt = activity.getResources()
							.getString(R.string.main_toast_login);
					strResult = strPrompt;
				} else if (strResult.equals("bad_reg_id")) {
					strResult = activity.getResources().getString(
							R.string.main_invalid_android);
				}
				
				activity.showToast(strResult);
			}
			// A separate "msg" value is shown as well, so one message can produce two toasts.
			strResult = b.getString("msg");
			if ((strResult != null) && (strResult.length() > 0))
				activity.showToast(strResult);
		}
	}
}
