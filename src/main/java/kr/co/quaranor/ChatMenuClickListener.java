package kr.co.quaranor;

import android.view.View;

class ChatMenuClickListener implements View.OnClickListener {

    final ActivityChat activity;

    ChatMenuClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A new popup is built per click and kept in pendingHelper, which its click listener
        // dismisses.
        activity.pendingHelper = new UserPopupDialog(view.getContext());
        activity.pendingHelper.setPopupType(activity.chatType);
        activity.pendingHelper.setListener(activity.refreshListener);
        activity.pendingHelper.show();
    }
}
