package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class ChatGiftClickListener implements View.OnClickListener {

    final ActivityChat activity;

    ChatGiftClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Each button presets its amount. Other ids return before giftPointDialog is used, since it
        // may be unset.
        switch (view.getId()) {
            case R.id.btnChatGift50P:
                activity.giftPointDialog = new GiftPointDialog(activity, null, 50);
                break;

            case R.id.btnChatGift100P:
                activity.giftPointDialog = new GiftPointDialog(activity, null, 100);
                break;

            case R.id.btnChatGift200P:
                activity.giftPointDialog = new GiftPointDialog(activity, null, 200);
                break;

            default:
                return;
        }
        // The recipient is the current partner. The dialog's result goes to giftPointListener.
        activity.giftPointDialog.setRecipient(activity.friendIndex, activity.nickName, activity.sex, activity.age);
        activity.giftPointDialog.setListener(activity.giftPointListener);
        activity.giftPointDialog.show();
    }
}
