/*
 * Carries out a confirmed delete of the conversation in three places. It asks the server to delete
 * the messages with the partner, deletes them from the local chat database, and removes stored
 * image files whose names start with the conversation's prefix. Any button, OK or not, then closes
 * the dialog kept in dialogHelper.
 */
package kr.co.quaranor;

import android.view.View;

import kr.co.quaranor.love.R;

class ChatDeleteConfirmListener implements DialogButtonListener {

    final ActivityChat activity;

    ChatDeleteConfirmListener(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btnDlgOkCancelOk: {
                HttpRequestThread requestThread = new HttpRequestThread(activity.chatNetwork, BasicInfo.serverUrl + "msg_del.php");
                requestThread.addParameter("user_index", BasicInfo.userIndex);
                requestThread.addParameter("user_passwd", BasicInfo.userPassword);
                requestThread.addParameter("user_index_to", activity.friendIndex);
                // The server request runs on its own thread, so the local deletes below go ahead
                // without waiting for its reply.
                requestThread.start();

                ChatDatabaseHelper chatDbHelper = new ChatDatabaseHelper(activity.getBaseContext());
                chatDbHelper.deleteMessagesByUser(activity.friendIndex);
                chatDbHelper.close();

                // remove locally stored images of this conversation
                String chatImgName = String.format("msgimg_%s_", activity.friendIndex);
                String[] fileNames = activity.fileList();
                for (int i = 0; i < fileNames.length; i++) {
                    // Names shorter than the prefix cannot match, and skipping them keeps
                    // substring from throwing. For example, friend index 12 gives the prefix
                    // msgimg_12_, so msgimg_123_ files stay untouched.
                    if (fileNames[i].length() < chatImgName.length())
                        continue;

                    if (fileNames[i].substring(0, chatImgName.length()).equals(chatImgName)) {
                        activity.deleteFile(fileNames[i]);
                    }
                }
            }
            break;
            default:
                break;
        }
        activity.dialogHelper.dismiss();
    }
}
