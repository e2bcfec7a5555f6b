/*
 * Story-screen handler that turns worker messages, keyed by "cmd", into adapter updates and
 * toasts. story_item adds one item; story_last_index sets the paging cursor and then the list
 * footer or the grid's hasMore flag. translate appends text to a list item, while report and toast
 * show results. StoryFragment.viewType decides whether each update goes to the list adapter or the
 * grid adapter. Messages that arrive while the fragment is not added are dropped, so a detached
 * fragment is never touched.
 */
package kr.co.quaranor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import kr.co.quaranor.love.R;

public class StoryMessageHandler extends Handler {
	final StoryFragment fragment;

	public StoryMessageHandler(StoryFragment f) {
		fragment = f;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		String strCmd = b.getString("cmd");
		// An empty command is ignored.
		if (strCmd.length() == 0) return;

		if (fragment.isAdded()) {
			BasicInfo.logDebug("FragStory", "strCmd: '" + strCmd + "'");
			if (strCmd.equals("story_item")) {
				String strUserIndex = b.getString("user_index");
				String strImageFile = b.getString("image");
				String strPhotoFile = b.getString("photo");

				StoryItem listItem = new StoryItem();
				listItem.setStoryIndex(b.getString("story_index"));
				listItem.setWriterIndex(strUserIndex);
				// Marks the item as the user's own when the writer index equals the logged-in user
				// index.
				listItem.setMyStory(strUserIndex.equals(BasicInfo.userIndex));
				// Numeric fields arrive as strings and are parsed here, so a non-number throws
				// NumberFormatException inside handleMessage.
				listItem.setApproval(Integer.parseInt(b.getString("approval")));
				listItem.setRanking(Integer.parseInt(b.getString("ranking")));
				listItem.setContent(b.getString("content"));
				listItem.setTime(b.getString("time"));
				listItem.setNickname(b.getString("nickname"));
				listItem.setSex(Integer.parseInt(b.getString("sex")));
				listItem.setAge(Integer.parseInt(b.getString("age")));
				listItem.setDistance(b.getString("distance"));
				listItem.setPicture(strImageFile);
				listItem.setPhoto(strPhotoFile);
				listItem.setRecommend(Integer.parseInt(b.getString("recmnd")));
				// Coordinates are parsed only at view level 10 or higher; below that the item gets
				// no location.
				if (BasicInfo.viewLevel >= 10) {
					listItem.setLocation(Double.parseDouble(b.getString("latitude")),
							Double.parseDouble(b.getString("longitude")));
				}

				if (StoryFragment.viewType == StoryView.viewTypeList) {
					fragment.storyListAdapter.add(listItem);
					fragment.storyListAdapter.notifyDataSetChanged();
				} else {
					fragment.storyGridAdapter.add(listItem);
					fragment.storyGridAdapter.notifyDataSetChanged();
				}
			} else if (strCmd.equals("story_last_index")) {
				BasicInfo.dismissProgress();

				// In the list, "0" and "-1" both remove the footer, and "-1" also toasts no_more.
				// Any other value is the next cursor and re-adds the footer when none is present.
				fragment.lastIndex = b.getString("result");
				if (StoryFragment.viewType == StoryView.viewTypeList) {
					if (fragment.lastIndex.equals("0")) {
						fragment.storyList.removeFooterView(
								fragment.footerView);
					} else if (fragment.lastIndex.equals("-1")) {
						// 데이터가 더 이상 없습니다.
						fragment.storyList.removeFooterView(
								fragment.footerView);
						fragment.showToast(fragment.getActivity().getString(R.string.no_more));
					} else if (fragment.storyList.getFooterViewsCount() <= 0) {
						fragment.storyList.addFooterView(fragment.footerView, -1L, true);
					}
					fragment.storyListAdapter.notifyDataSetChanged();
				} else {
					// In the grid, hasMore stays false for "0" and "-1" and becomes true only for
					// another cursor value.
					fragment.hasMore = false;
					if (fragment.lastIndex.equals("0")) {
						// Do nothing
					} else if (fragment.lastIndex.equals("-1")) {
						// 데이터가 더 이상 없습니다.
						fragment.showToast("더 이상 없습니다.");
					} else {
						fragment.hasMore = true;
					}
					fragment.storyGridAdapter.notifyDataSetChanged();
				}
			} else if (strCmd.equals("translate")) {
				BasicInfo.dismissProgress();

				if (StoryFragment.viewType == StoryView.viewTypeList) {
					String translateIndex = b.getString("index");
					String translateMessage = b.getString("result");

					// Refreshes only when appendContent reports a matching index, and the grid
					// view ignores translations.
					if (fragment.storyListAdapter.appendContent(translateIndex, translateMessage)) {
						fragment.storyListAdapter.notifyDataSetChanged();
					}
				}
			} else if (strCmd.equals("report")) {
				BasicInfo.dismissProgress();

				if (b.getString("result").equals("success")) {
					fragment.showToast(fragment.getActivity().getString(R.string.report_ok));
				} else {
					fragment.showToast(fragment.getActivity().getString(R.string.chat_report_fail));
				}
			} else if (strCmd.equals("toast")) {
				BasicInfo.dismissProgress();

				String strMessage = b.getString("result");
				// A "fail" result is replaced by the main_toast_login string.
				if (strMessage.equals("fail")) {
					strMessage = fragment.getActivity().getString(R.string.main_toast_login);
				}
				fragment.showToast(strMessage);
			}
		}
	}
}
