/*
 * Handles the buttons of the post delete confirmation. OK sends the delete request on a background
 * thread and broadcasts board_del with the post index, and a click on any button dismisses the
 * dialog.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.view.View;

import kr.co.quaranor.love.R;

class DeleteDialogClickListener implements DialogButtonListener {
    final BoardItemView board;

    DeleteDialogClickListener(BoardItemView act) {
        this.board = act;
    }

    @Override
    public void onButtonClick(View v) {
        HttpRequestThread httpThread = null;

        switch (v.getId()) {
            case R.id.btnDlgOkCancelOk:
                httpThread = new HttpRequestThread(null, String.format("%sboard_del.php", BasicInfo.serverUrl));
                httpThread.addParameter("user_index", BasicInfo.userIndex);
                httpThread.addParameter("user_passwd", BasicInfo.userPassword);
                httpThread.addParameter("board_index", this.board.boardIndex);
                // At view level 5 or above the level is sent as well.
                if (BasicInfo.viewLevel >= 5)
                    httpThread.addParameter("view", String.valueOf(BasicInfo.viewLevel));
                httpThread.start();

                // The broadcast goes out right after the request thread starts, without waiting
                // for its result, so receivers see board_del before the server has answered.
                Intent response = new Intent(BasicInfo.actionBoardMessage);
                response.putExtra("cmd", "board_del");
                response.putExtra("param", this.board.boardIndex);
                board.context.sendBroadcast(response);
                break;
        }

        this.board.dialog.dismiss();
    }
}
