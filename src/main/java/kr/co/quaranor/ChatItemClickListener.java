/*
 * Reacts to taps on chat rows. The load-more row fetches more history on chatType 1. When auto
 * translate is on, a tapped message is translated on a background thread.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ChatItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityChat activity;

    ChatItemClickListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        if (id == -1) {
            // click on 'load more items' item
            if (activity.chatType == 1) {
                // Tapping the load-more row on any other chat type does nothing.
                activity.loadLatestChats();
            }
            return;
        }
        // A debug toast shows the position unless logging is suppressed.
        if (!BasicInfo.logSuppressed)
            Toast.makeText(activity.getApplicationContext(), "SELECT: " + position, Toast.LENGTH_SHORT).show();

        if (BasicInfo.autoTranslate) {
            BasicInfo.showLoading(arg1.getContext());
            com.a.a.b.a.a("line_friends");
            com.a.a.b.a.b(BasicInfo.encodedKey);
            // List positions count header views, so they are subtracted to get the adapter index,
            // e.g. with one header, position 3 is item 2.
            ChatMessage item = (ChatMessage) activity.chatAdapter.getItem(position - activity.chatList.getHeaderViewsCount());
            if (item != null) {
                TranslateTask task = new TranslateTask(activity);
                // The task gets the chat index and the text, followed on a new line by the message
                // time in brackets.
                task.setRequest(item.getChatIndex(), item.getContent() + "\n[" + item.getTime() + "]");
                Thread thread = new Thread(task);
                thread.start();
            }
        }
    }
}
