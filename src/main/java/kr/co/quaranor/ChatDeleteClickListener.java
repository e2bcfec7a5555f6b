/*
 * Builds a new confirmation dialog on each click and stores it in the activity's shared
 * dialogHelper field, which the confirm listener later dismisses.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.TextView;

import kr.co.quaranor.love.R;

/**
 * Only asks for confirmation. The deletion itself runs in deleteConfirmListener on OK.
 */
class ChatDeleteClickListener implements View.OnClickListener {

    final ActivityChat activity;

    ChatDeleteClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The title currently on screen names the conversation, filled into the placeholder of
        // msg_delete_confirm.
        CharSequence title = ((TextView) activity.findViewById(R.id.txtTitle)).getText();
        activity.dialogHelper = new OkCancelDialog(view.getContext());
        activity.dialogHelper.setTitle(activity.getResources().getString(R.string.msg_delete_title));
        activity.dialogHelper.setMessage(String.format(activity.getResources().getString(R.string.msg_delete_confirm), title));
        activity.dialogHelper.setOkText(activity.getResources().getString(R.string.msg_delete_button));
        // The OK press reaches deleteConfirmListener, which runs the actual deletion.
        activity.dialogHelper.setListener(activity.deleteConfirmListener);
        activity.dialogHelper.show();
    }
}
