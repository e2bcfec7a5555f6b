/*
 * Reacts to item events from the interface it implements: a link is started as an Intent, and an
 * error code is shown in a toast.
 */
package kr.co.quaranor;

import android.content.Intent;
import android.widget.Toast;

class NASWallEventListener implements com.nextapps.naswall.t {

	final ActivityNASWall activity;
	
	NASWallEventListener(ActivityNASWall activity) {
		this.activity = activity;
	}
	
    /**
     * 아이템 클릭 이벤트를 처리한다. 전달받은 링크를 Intent로 변환해 실행한다.
     */
    @Override
    public void a(com.nextapps.naswall.v ad, String link) {
    	try {
    		// The link is parsed as an Intent URI, then the BROWSABLE category is added and the
    		// component and selector are cleared before it starts; any parse or start failure is
    		// caught, and nothing is shown.
    		Intent intent = Intent.parseUri(link, 0);
    		if (intent != null) {
    			intent.addCategory(Intent.CATEGORY_BROWSABLE);
    			intent.setComponent(null);
    			intent.setSelector(null);
    			activity.startActivity(intent);
    		}
    	} 
    	catch (Exception e) {
    		// Ignored.
    	}
    }

    /**
     * 아이템 클릭이 실패할 경우 오류를 통보받는다.
     */
    @Override
    public void a(com.nextapps.naswall.v ad, int errCode) {
        // The code comes first, in brackets; for example, code 7 gives "[7] " followed by the
        // default text, while two codes have their own text.
        String errMsg = "[" + errCode + "] ";

        switch(errCode) {
            case -20001:
                errMsg += "이미 참여한 캠페인입니다.";
                break;
            case -10001:
                errMsg += "종료된 캠페인입니다.";
                break;

            default:
                errMsg += "캠페인에 참여할 수 없습니다.";
                break;
        }

        Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
    }
}
