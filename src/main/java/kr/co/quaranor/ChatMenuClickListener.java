package kr.co.quaranor;

import android.view.View;

class ChatMenuClickListener implements View.OnClickListener {

    final ActivityChat activity;

    ChatMenuClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A new popup is built per click and kept in userPopupDialog, which its click listener
        // dismisses.
        activity.userPopupDialog = new UserPopupDialog(view.getContext());
        activity.userPopupDialog.setPopupType(activity.chatType);
        activity.userPopupDialog.setListener(activity.userPopupListener);
        activity.userPopupDialog.show();
    }
}
