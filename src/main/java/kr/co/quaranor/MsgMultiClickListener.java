/*
 * Checks the group message form of ActivityMsgMulti and sends it to msg_send_multi.php, or closes
 * the screen on cancel. The OK path checks the message type, then the recipient sex, then the
 * text, and stops with a toast at the first one missing. Only after all three pass does it show a
 * progress indicator and start the request, whose reply goes to activity.handler.
 */
package kr.co.quaranor;

import android.view.View;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kr.co.quaranor.love.R;

class MsgMultiClickListener implements View.OnClickListener {

	final ActivityMsgMulti activity;
	
	MsgMultiClickListener(ActivityMsgMulti activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
        switch (v.getId()) {
        
        	case R.id.btnMsgMultiOk_a:
        		// type and sex start at -1, so a group with no checked button
        		// (getCheckedRadioButtonId returns -1) matches no case and is caught by the check
        		// that follows; only the string forms are sent.
        		int type = -1;
                String typeString = "";

                switch (activity.typeRadioGroup.getCheckedRadioButtonId()) {
                case R.id.radioMsgMulti50_a:
                    type = 0;
                    typeString = "50";
                    break;
	
                case R.id.radioMsgMulti100_a:
                    type = 1;
                    typeString = "100";
                    break;
	
                case R.id.radioMsgMulti300_a:
                    type = 2;
                    typeString = "300";
                    break;
                    
	            case R.id.radioMsgMultiTime30_a:
	                type = 3;
	                typeString = "time_30";
	                break;
	        }
	
	            if (type < 0) {
	                Toast.makeText(v.getContext(), activity.getResources().getString(R.string.msgmulti_select_type), Toast.LENGTH_SHORT).show();
	                return;
	            }
	
	            int sex = -1;
	            String sexString = "";
	
	            switch (activity.sexRadioGroup.getCheckedRadioButtonId()) {
	                case R.id.radioMsgMultiMan_a:
	                    sex = 0;
	                    sexString = "0";
	                    break;
	
	                case R.id.radioMsgMultiGirl_a:
	                    sex = 1;
	                    sexString = "1";
	                    break;
	                
	                case R.id.radioMsgMultiLb_a:
	                    sex = 2;
	                    sexString = "2";
	                    break;
	            }
	
	            if (sex < 0) {
	                Toast.makeText(v.getContext(), activity.getResources().getString(R.string.msgmulti_select_sex), Toast.LENGTH_SHORT).show();
	                return;
	            }
	
	            // The text is trimmed before the empty check, so whitespace alone counts as empty
	            // and is rejected.
	            String strContent = activity.contentEdit.getText().toString().trim();
	
	            if (strContent.length() <= 0) {
	                Toast.makeText(v.getContext(), activity.getResources().getString(R.string.sendmsg_input_msg), Toast.LENGTH_SHORT).show();
	                return;
	            }
	
	            try {
	                // Encoded because the content goes out as a form parameter; if encoding
	                // throws, the unencoded text is sent.
	                strContent = URLEncoder.encode(strContent, "UTF-8");
	            } catch (UnsupportedEncodingException e) {
	                e.printStackTrace();
	            }
	
	            // The progress indicator is shown only after every check has passed, so the early
	            // returns leave nothing to dismiss.
	            BasicInfo.showProgress(v.getContext(), activity.getResources().getString(
	                    R.string.wait_sending));
	
	            // 서버에 단체 메시지 전송을 요청한다.
	            HttpRequestThread requestThread = new HttpRequestThread(activity.handler, BasicInfo.serverUrl + "msg_send_multi.php");
	            requestThread.addParameter("user_index", BasicInfo.userIndex);
	            requestThread.addParameter("user_passwd", BasicInfo.userPassword);
	
	            // is_image 0 marks a text message; msg_type carries typeString, so the 100 button
	            // sends "100" and the time 30 button sends "time_30".
	            requestThread.addParameter("is_image", "0");
	            requestThread.addParameter("content", strContent);
	            requestThread.addParameter("msg_type", typeString);
	            requestThread.addParameter("to_sex", sexString);
	            // The sender's current latitude and longitude are sent in their String.valueOf
	            // form.
	            requestThread.addParameter("latitude", String.valueOf(BasicInfo.latitude));
	            requestThread.addParameter("longitude", String.valueOf(BasicInfo.longitude));
	            
	            // locale is added only for English locales.
	            if (BasicInfo.isEnglishLocale()) {
	            	requestThread.addParameter("locale", String.valueOf(BasicInfo.currentLocale));
	            }
	            
	            requestThread.start();
	
	            break;
	
	        case R.id.btnMsgMultiCancel_a:
	
	            // 액티비티를 끝낸다.
	            activity.finish();
	            
	            break;
        }
	}

}
