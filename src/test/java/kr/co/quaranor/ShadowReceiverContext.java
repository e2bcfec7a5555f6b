/*
 * Replaces the context argument of every broadcast delivery, then hands off to Robolectric's
 * normal receiver shadow.
 */
package kr.co.quaranor;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;

/**
 * A device hands a registered receiver the context that registered it (an activity's receiver gets
 * the activity), Robolectric the sender's: receivers that start screens with it need the device's.
 * Registered for every test in robolectric.properties; AppDriver gives each activity its own
 * context (robolectric.createActivityContexts), whose outer context is the activity.
 */
@Implements(BroadcastReceiver.class)
public class ShadowReceiverContext extends ShadowBroadcastReceiver {
    @RealObject
    BroadcastReceiver self;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        // Finds the receiver by identity among the application's registrations and uses the outer
        // context it was registered with. With no match the sender's context passes through
        // unchanged; with several matches the last one wins.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (w.broadcastReceiver == self)
                context = ReflectionHelpers.callInstanceMethod(w.context, "getOuterContext");
        super.onReceive(context, intent, abort);
    }
}
