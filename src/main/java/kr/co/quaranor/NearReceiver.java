/*
 * Handles broadcasts for NearFragment. near_add carries one user as a space-separated line, and
 * near_last_index carries the next paging cursor. The cursor branch updates the footer, hasMore
 * and the loading indicator in the same way NearMessageHandler does for its near_last_index
 * message.
 */
package kr.co.quaranor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NearReceiver extends BroadcastReceiver {
    final NearFragment fragment;

    NearReceiver(NearFragment n) {
        super();
        fragment = n;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast is expected to carry a "cmd" extra and a "param" extra.
        String strCmd = intent.getExtras().getString("cmd");
        String strParam = intent.getExtras().getString("param");

        if (strCmd.equals("near_add")) {
            String[] fields = strParam.split(" ");
            // The field order is index, sex, age, subject, distance, photo, dating, nickname, and
            // a line with fewer than eight fields is dropped. For example, "12 1 25 3 1.2 p.jpg
            // false blue sky" splits into nine fields, and the loop below rebuilds the nickname
            // "blue sky".
            if (fields.length >= 8) {
                String userIndex = fields[0];
                int sex = Integer.parseInt(fields[1]);
                int age = Integer.parseInt(fields[2]);
                int subject = Integer.parseInt(fields[3]);
                String distance = fields[4];
                String photo = fields[5];
                // parseBoolean gives true only for "true" in any letter case. Every other text
                // gives false.
                boolean dating = Boolean.parseBoolean(fields[6]);
                String nick = fields[7];
                // 닉네임에 공백이 있으면 나머지 항목을 이어 붙임
                for (int i = 8; i < fields.length; i++) {
                    nick += " " + fields[i];
                }

                UserInfo ui = new UserInfo();
                ui.setUserIndex(userIndex);
                ui.setPhotoName(photo);
                // The entry is the user's own only when the item's index equals BasicInfo.userIndex.
                ui.setSelf(userIndex.equals(BasicInfo.userIndex));
                ui.setDating(dating);
                ui.setNickName(nick);
                ui.setSex(sex);
                ui.setAge(age);
                ui.setSubjectIndex(subject);
                // Broadcast items carry no intro text or album count, so these are set to empty
                // and 0.
                ui.setSubject("");
                ui.setDistance(distance);
                ui.setAlbumCount(0);

                // The user is added without notifyDataSetChanged. The adapter is notified later by
                // the near_last_index branch.
                if (NearFragment.viewType == UserItemView.VIEW_TYPE_LIST)
                    fragment.listAdapter.addUser(ui);
                else
                    fragment.gridAdapter.addUser(ui);
            }
        } else if (strCmd.equals("near_last_index")) {
            fragment.lastIndex = strParam;
            if (NearFragment.viewType == UserItemView.VIEW_TYPE_LIST) {
                if (fragment.lastIndex.equals("-1"))
                    fragment.listView.removeFooterView(fragment.moreFooter);
                else if (fragment.listView.getFooterViewsCount() <= 0)
                    fragment.listView.addFooterView(fragment.moreFooter, (long) -1, true);
                fragment.listAdapter.notifyDataSetChanged();
            } else {
                fragment.gridAdapter.setFooterView(null);
                fragment.hasMore = false;
                if (!fragment.lastIndex.equals("-1"))
                    fragment.hasMore = true;
                fragment.gridAdapter.notifyDataSetChanged();
            }
            BasicInfo.dismissProgress();
        }
    }
}
