/*
 * Registers the test itself on the default event bus and feeds the receiver three broadcasts
 * directly through onReceive. It then checks, in order, the numeric states that the receiver
 * posted. The unrelated action must post nothing, so only two values may appear.
 */
package com.bellalia.cast.screen.receiver;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.bellalia.cast.screen.bean.EventState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The mirroring SDK's connect and disconnect broadcasts become mirror states on the event bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MirrorScreenReceiverTest {
    /**
     * Filled by onState. EventBus delivers to a default-mode subscriber on the posting thread, so
     * the list is complete as soon as onReceive returns.
     */
    private final List<Integer> states = new ArrayList<>();

    @Subscribe
    public void onState(EventState state) {
        states.add(state.getState());
    }

    @Test
    public void connectAndDisconnectPostStates() {
        EventBus.getDefault().register(this);
        try {
            MirrorScreenReceiver receiver = new MirrorScreenReceiver();
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.belnenex.action.mirror.connected"));
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("com.belnenex.action.mirror.disconnected"));
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other"));
            // The connected action maps to 4 and the disconnected action to 10. A third entry
            // would mean the receiver also posted for the unknown "other" action.
            assertEquals("[4, 10]", states.toString());
        } finally {
            // Unregistering in finally keeps the default bus from holding this instance into later
            // tests, even when the assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }
}
