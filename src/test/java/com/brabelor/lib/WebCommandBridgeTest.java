package com.brabelor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebCommandBridgeTest {
    private WebCommandBridge bridge(Activity activity) {
        return new WebCommandBridge(activity, activity.getPackageManager(), new WebView(activity));
    }

    @Test
    public void toastCommandFromThePageShowsItsDecodedText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebCommandBridge bridge = bridge(activity);
        assertTrue(bridge.parseCommand("app_cmd>action=toast&text=%ED%8F%AC%EC%9D%B8%ED%8A%B8+%EC%A0%81%EB%A6%BD"));
        bridge.dispatchAction();
        assertEquals("포인트 적립", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plainAlertTextIsNotACommand() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(bridge(activity).parseCommand("action=close"));
    }

    @Test
    public void clipboardAndCloseCommands() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebCommandBridge bridge = bridge(activity);
        bridge.parseCommand("app_cmd>action=clipboard&text=abc%20123");
        bridge.dispatchAction();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc 123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge = bridge(activity);
        bridge.parseCommand("app_cmd>action=close");
        bridge.dispatchAction();
        assertTrue(activity.isFinishing());
    }
}
