/*
 * Checks MessageQuestionAdatper's inbox behaviour with two loaded questions. A newer message of q2
 * passed to changeItem must keep the row count at two, put q2's row first and show its content and
 * unread count. Calling setRead with that message's id must then hide the badge.
 */
package com.privania.android.pet.adapters;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privania.android.pet.R;
import com.privania.android.pet.entities.QuestionMessage;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consultation inbox: a new message replaces its question's row at the top; opening it clears the badge. */
@RunWith(RobolectricTestRunner.class)
public class MessageQuestionAdatperTest {

    private static QuestionMessage message(String qid, String id, String content, int unread) {
        QuestionMessage m = new QuestionMessage();
        m.setQid(qid); m.setId(id); m.setContent(content); m.setUnreader_num(unread);
        m.setSymptom("咳嗽"); m.setCreated_at(System.currentTimeMillis());
        return m;
    }

    @Test public void newMessageMovesItsQuestionToTheTopAndReadClearsTheBadge() {
        MessageQuestionAdatper adapter = new MessageQuestionAdatper(RuntimeEnvironment.getApplication());
        adapter.addList(Arrays.asList(message("q1", "m1", "a", 0), message("q2", "m2", "b", 0)));
        // Same qid as an existing row but a new message id, m3, and unread count 2: this replaces
        // q2's row instead of adding a third.
        adapter.changeItem(message("q2", "m3", "new reply", 2));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, parent);
        assertEquals("new reply", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        TextView badge = (TextView) row.findViewById(R.id.tv_unreadnum);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // setRead is keyed by the message id m3, not by the question id q2.
        adapter.setRead("m3");
        // No convertView is passed, so the row is bound afresh from the adapter's data, and the
        // hidden badge reflects the changed item rather than the old row.
        badge = (TextView) adapter.getView(0, null, parent).findViewById(R.id.tv_unreadnum);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
