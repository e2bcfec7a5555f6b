/*
 * Turns reply messages for NearFragment into screen updates. The "cmd" value in each bundle
 * selects the action. near_item adds one user to the adapter of the current view type.
 * near_last_index stores the paging cursor and decides whether more can be loaded. toast shows a
 * message. Messages that arrive while the fragment is not attached are dropped.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class NearMessageHandler extends Handler {
    final NearFragment fragment;

    public NearMessageHandler(NearFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        Bundle data = message.getData();
        String strCmd = data.getString("cmd");

        if (strCmd.length() != 0) {
            // The steps below call getResources and the adapters, which need an attached fragment.
            // getResources throws IllegalStateException on a detached fragment.
            if (fragment.isAdded() == false) // 프래그먼트가 붙어 있지 않으면 무시
                return;
            BasicInfo.logDebug("FragNear", "strCmd: '" + strCmd + "'");
            if (strCmd.equals("near_item")) {
                UserInfo ui = new UserInfo();
                ui.setUserIndex(data.getString("user_index"));
                ui.setPhotoName(data.getString("photo"));
                ui.setSelf(false);
                ui.setDating(false);
                ui.setNickName(data.getString("nickname"));
                // Sex, age and subject must be integer strings. A missing or non-numeric value
                // makes parseInt throw.
                ui.setSex(Integer.parseInt(data.getString("sex")));
                ui.setAge(Integer.parseInt(data.getString("age")));
                ui.setSubjectIndex(Integer.parseInt(data.getString("subject")));
                ui.setSubject(data.getString("intro"));
                ui.setDistance(data.getString("distance"));
                // The time is kept only while the time filter is on. Otherwise items show an empty
                // time.
                if (NearFragment.listTime == 1)
                    ui.setTime(data.getString("time"));
                else
                    ui.setTime("");
                String strAlbumCount = data.getString("album_count");
                // A missing album_count counts as 0.
                if (strAlbumCount != null)
                    ui.setAlbumCount(Integer.parseInt(strAlbumCount));
                else
                    ui.setAlbumCount(0);

                if (NearFragment.viewType == UserItemView.VIEW_TYPE_LIST) {
                    fragment.listAdapter.addUser(ui);
                    fragment.listAdapter.notifyDataSetChanged();
                } else {
                    fragment.gridAdapter.addUser(ui);
                    fragment.gridAdapter.notifyDataSetChanged();
                }
            } else if (strCmd.equals("near_last_index")) {
                // A result of "-1" removes the list footer or leaves hasMore false. Any other
                // value, such as "40", re-adds the footer if none is attached, or sets hasMore for
                // the grid.
                fragment.lastIndex = data.getString("result");
                if (NearFragment.viewType == UserItemView.VIEW_TYPE_LIST) {
                    if (fragment.lastIndex.equals("-1"))
                        fragment.listView.removeFooterView(fragment.moreFooter);
                    else if (fragment.listView.getFooterViewsCount() <= 0)
                        fragment.listView.addFooterView(fragment.moreFooter, (long) -1, true);
                    fragment.listAdapter.notifyDataSetChanged();
                } else {
                    // The grid adapter's footer is cleared. Showing the more button is left to
                    // NearScrollListener, which reads hasMore.
                    fragment.gridAdapter.setFooterView(null);
                    fragment.hasMore = false;
                    if (!fragment.lastIndex.equals("-1"))
                        fragment.hasMore = true;
                    fragment.gridAdapter.notifyDataSetChanged();
                }
                // Only this reply ends the loading indicator that refreshList showed. near_item
                // messages leave it up.
                BasicInfo.dismissProgress();
            } else if (strCmd.equals("get_image")) {
            } else if (strCmd.equals("toast")) {
                String msg = data.getString("result");
                // A "fail" result is replaced by the localized login message. Any other result is
                // shown as it is.
                if (msg.equals("fail")) {
                    msg = fragment.getResources().getString(R.string.main_toast_login);
                }
                fragment.showToast(msg);
            }
        }
    }
}
