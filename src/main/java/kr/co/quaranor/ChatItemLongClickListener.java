/*
 * Handles long presses on chat rows. When translation is allowed and switched on, a text row is
 * translated directly, or a dialog is shown if translation can't run here. Otherwise a text row
 * opens a copy popup holding its content. Image rows trigger neither action.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ChatItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ActivityChat activity;

    ChatItemLongClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // Returning true consumes the long press; the result stays false when the copy branch
        // finds no text row.
        boolean result = false;

        if (!BasicInfo.logSuppressed)
            Toast.makeText(arg1.getContext(), "LONG SELECT: " + position, Toast.LENGTH_SHORT).show();

        if (!BasicInfo.isTranslateBlocked() && (BasicInfo.translateEnabled || BasicInfo.autoTranslate)) {
            // Header views are subtracted to turn the list position into the adapter index.
            ChatMessage item = (ChatMessage) activity.chatAdapter.getItem(position - activity.chatList.getHeaderViewsCount());

            if (item != null && item.getIsImage() == 0) {
                if (BasicInfo.canTranslate(arg1.getContext())) {
                    BasicInfo.translateText(arg1.getContext(), item.getContent() + "\n[" + item.getTime() + "]");
                } else {
                    new GoogleTranslateDialog(activity).show();
                }
            }
            // This is set even for image rows or a null item, so every long press in the translate
            // branch is consumed.
            result = true;
        } else {
            ChatMessage item = (ChatMessage) activity.chatAdapter.getItem(position - activity.chatList.getHeaderViewsCount());

            if (item != null && item.getIsImage() == 0) {
                // The text is saved before the popup opens, because the copy listener reads
                // pendingText when its button is pressed.
                activity.pendingText = item.getContent();
                activity.copyPopupDialog = new ChatPopupDialog(arg1.getContext());
                activity.copyPopupDialog.setListener(activity.copyPopupListener);
                activity.copyPopupDialog.show();
                result = true;
            }
        }

        return result;
    }
}
