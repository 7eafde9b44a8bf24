/*
 * Renders four chat messages through MessageAdapter under Robolectric and checks which bubble
 * layout and status widgets each shows. A doctor's and a user's message get different view types.
 * An uploading image shows the progress bar, and a failed message shows the resend icon. Clicking
 * that icon must post a ResendMsgObject on the default EventBus. The test object itself subscribes
 * to collect that event.
 */
package com.privania.android.pet.adapters;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.entities.MessageItem;
import com.privania.android.pet.event.ResendMsgObject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Chat bubbles: the doctor's and the user's rows, the upload spinner, and a failed bubble's resend. */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {
    private final List<ResendMsgObject> resends = new ArrayList<ResendMsgObject>();

    /**
     * Public, named onEvent and taking one event type, so the default EventBus finds it as a
     * subscriber method when this object registers.
     */
    public void onEvent(ResendMsgObject e) { resends.add(e); }

    /**
     * The time is set to now so each row has a timestamp to bind; fromDoctor picks the received or
     * sent bubble, and status picks the sent, uploading or failed state.
     */
    private static MessageItem message(int type, String body, boolean fromDoctor, int status) {
        MessageItem m = new MessageItem();
        m.setMsgType(type); m.setBody(body); m.setIsComMsg(fromDoctor); m.setStatus(status);
        m.setTime(System.currentTimeMillis());
        return m;
    }

    @Test public void receivedSentUploadingAndFailedBubblesAndTheResendPost() {
        List<MessageItem> list = new ArrayList<MessageItem>();
        list.add(message(MessageItem.MESSAGE_TYPE_TEXT, "多喝水", true, 1));
        list.add(message(MessageItem.MESSAGE_TYPE_TEXT, "好的", false, 1));
        list.add(message(MessageItem.MESSAGE_TYPE_IMG, "file:///sdcard/a.jpg", false, MessageItem.MESSAGE_UPLOADING));
        MessageItem failed = message(MessageItem.MESSAGE_TYPE_TEXT, "在吗", false, MessageItem.MESSAGE_STATUS_FAIL);
        list.add(failed);
        MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication(), list);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Received against sent, and sent text against uploading image, must differ in view type,
        // or a recycled row of the wrong layout could come back as convertView.
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        assertNotEquals(adapter.getItemViewType(1), adapter.getItemViewType(2));
        View received = adapter.getView(0, null, parent);
        assertEquals("多喝水", ((TextView) received.findViewById(R.id.tv_chat_text)).getText().toString());
        View sent = adapter.getView(1, null, parent);
        assertEquals(View.GONE, sent.findViewById(R.id.iv_fail_resend).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.pb_message_load).getVisibility());
        View uploading = adapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, uploading.findViewById(R.id.pb_message_load).getVisibility());
        assertEquals(View.GONE, uploading.findViewById(R.id.iv_fail_resend).getVisibility());

        View failedRow = adapter.getView(3, null, parent);
        View resend = failedRow.findViewById(R.id.iv_fail_resend);
        assertEquals(View.VISIBLE, resend.getVisibility());
        // Registered only around the click and unregistered in finally, so a failing click cannot
        // leave this object subscribed to the process-wide bus.
        EventBus.getDefault().register(this);
        try {
            resend.performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, resends.size());
        // The event carries the same MessageItem instance and its adapter position, 3, which is
        // what a receiver needs to resend it and refresh that row.
        assertSame(failed, resends.get(0).getMessageItem());
        assertEquals(3, resends.get(0).getPosition());
    }
}
