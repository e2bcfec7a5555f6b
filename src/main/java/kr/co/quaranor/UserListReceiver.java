/*
 * Applies broadcasts to ActivityUserList, each carrying a cmd and a space-separated param. The
 * user list commands add, remove or update entries in userListAdapter and then notify it. date_req
 * either shows a date request dialog or, while one is open, queues the request in list.userList.
 * date_start opens ActivityChat, and finish with param login toasts and closes the list. Params
 * with fewer tokens than a command needs are ignored.
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import kr.co.quaranor.love.R;

class UserListReceiver extends BroadcastReceiver {
	final ActivityUserList list;

	UserListReceiver(ActivityUserList act) {
		this.list = act;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String cmd = intent.getExtras().getString("cmd");
		String param = intent.getExtras().getString("param");
		
		if (cmd.equals("user_list")) {
			list.userListAdapter.clearUsers();
			list.userListAdapter.notifyDataSetChanged();
		} else if (cmd.equals("user_add")) {
			// Token order: index, sex, age, subject index, distance, photo, dating flag, then the
			// nickname. Tokens from the eighth on are rejoined with single spaces, so "12 1 25 3
			// 1.2 a.jpg true Big Bear" gives the nickname "Big Bear".
			String[] argList = param.split(" ");
			if (argList.length >= 8) {
				String userIndex = argList[0];
				int sex = Integer.parseInt(argList[1]);
				int age = Integer.parseInt(argList[2]);
				int subjectIndex = Integer.parseInt(argList[3]);
				String distance = argList[4];
				String photoName = argList[5];
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// text gives false.
				boolean isDating = Boolean.parseBoolean(argList[6]);
				String nickName = argList[7];
				for (int i = 8 ; i < argList.length ; i++) {
					nickName += " " + argList[i];
				}

				list.getResources();

				UserInfo userInfo = new UserInfo();
				userInfo.setUserIndex(userIndex);
				userInfo.setPhotoName(photoName);
				// The entry is marked as self when its index matches the signed-in user's.
				userInfo.setSelf(userIndex.equals(BasicInfo.userIndex));
				userInfo.setDating(isDating);
				userInfo.setNickName(nickName);
				userInfo.setSex(sex);
				userInfo.setAge(age);
				userInfo.setSubjectIndex(subjectIndex);
				userInfo.setSubject("");
				userInfo.setDistance(distance);

				list.userListAdapter.addUser(userInfo);
				list.userListAdapter.notifyDataSetChanged();
			}
		} else if (cmd.equals("user_del")) {
			// user_del, user_date_start and user_date_end all take a bare user index as the whole
			// param.
			list.userListAdapter.removeUser(param);
			list.userListAdapter.notifyDataSetChanged();			
		} else if (cmd.equals("distance")) {
			// distance expects "index distance"; any extra tokens are ignored.
			String[] argList = param.split(" ");
			if (argList.length >= 2) {
				String userIndex = argList[0];
				String distance = argList[1];
				list.userListAdapter.updateDistance(userIndex, distance);
				list.userListAdapter.notifyDataSetChanged();			
			}
		} else if (cmd.equals("user_date_start")) {
			list.userListAdapter.markDating(param);
			list.userListAdapter.notifyDataSetChanged();			
		} else if (cmd.equals("user_date_end")) {
			list.userListAdapter.unmarkDating(param);
			list.userListAdapter.notifyDataSetChanged();			
		} else if (cmd.equals("date_req")) {
			String[] argList = param.split(" ");
			// date_req order: index, sex, age, photo, then a nickname rejoined from the remaining
			// tokens.
			if (argList.length >= 5) {
				String userIndex = argList[0];
				int sex = Integer.parseInt(argList[1]);
				int age = Integer.parseInt(argList[2]);
				String photo = argList[3];
				String nickName = argList[4];
				for (int i = 5 ; i < argList.length ; i++) {
					nickName += " " + argList[i];
				}

				// While a date dialog is showing, the request is queued for
				// DateRequestDialogListener to show after a decline; otherwise it is shown
				// immediately.
				if ((list.dateDialog != null) && list.dateDialog.isShowing()) {
					UserInfo userInfo = new UserInfo(photo, false, false, userIndex, nickName, sex, age, 0, "", "", 0);
					list.userList.add(userInfo);
				}
				else {
					list.showDateDialog(userIndex, sex, age, photo, nickName);
				}
			}
		} else if (cmd.equals("date_start")) {
			String[] argList = param.split(" ");
			if (argList.length >= 5) {
				String userIndex = argList[0];
				// In date_start the nickname comes second and is a single token.
				String nickName = argList[1];
				int sex = Integer.parseInt(argList[2]);
				int age = Integer.parseInt(argList[3]);
				String photo = argList[4];

				// The first and last characters are stripped, so "<Bob>" becomes "Bob". Names
				// shorter than three characters become empty.
				if (nickName.length() >= 3) {
					nickName = nickName.substring(1, nickName.length() - 1);
				}
				else {
					nickName = "";
				}

				Intent intentChat = new Intent(context, ActivityChat.class);
				intentChat.putExtra("user_index", userIndex);
				intentChat.putExtra("nick_name", nickName);
				intentChat.putExtra("sex", sex);
				intentChat.putExtra("age", age);
				intentChat.putExtra("photo_name", photo);
				intentChat.putExtra("chat_type", 0);
				context.startActivity(intentChat);
			}
		} else if (cmd.equals("finish")) {
			// finish acts only when the param is login; any other param is ignored.
			if (param.equals("login")) {
				Toast.makeText(context, list.getResources().getString(R.string.userlist_close_window),
						Toast.LENGTH_SHORT).show();
				list.finish();
			}
		}
	}
}
