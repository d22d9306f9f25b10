/*
 * Walks the chat entry from MainActivity's drawer while the chat is offline, through the offline
 * message form's checks to a sent message. ChatApi.offlineMessages records what the form sends; it
 * is static, so it is cleared before each test.
 */
package com.quanero.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.quanero.R;
import com.quanero.Shop;
import com.zopim.android.sdk.api.ChatApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void reset() {
        ChatApi.offlineMessages.clear();
    }

    @Test
    public void anOfflineChatOpensTheFormWhichRefusesEmptyFieldsAndSendsAFilledOne() {
        Shop.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_chat));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Two seconds on the main looper close the waiting dialog, after which ChatActivity has
        // been started.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        EditText[] fields = {chat.findViewById(R.id.chatName), chat.findViewById(R.id.chatEmail), chat.findViewById(R.id.chatMessage)};
        String[] values = {"Ada", "ada@example.com", "Where is my order?"};
        String[] errors = {"Please enter your name", "Please enter your e-mail", "Please enter a message"};
        // Fields are tried in the order name, e-mail, message: each is set to a single space, so a
        // blank counts as empty, the error names that field and nothing is sent, then it is filled
        // before the next one is tried.
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(" ");
            chat.findViewById(R.id.chatSend).performClick();
            assertEquals(errors[i], String.valueOf(fields[i].getError()));
            assertTrue(ChatApi.offlineMessages.isEmpty());
            fields[i].setText(values[i]);
        }
        // No toast until all three are valid; the send then stores the values in field order,
        // toasts and finishes the activity.
        assertNull(ShadowToast.getTextOfLatestToast());
        chat.findViewById(R.id.chatSend).performClick();
        assertArrayEquals(values, ChatApi.offlineMessages.get(0));
        assertEquals("Thank you, your message has been sent", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }
}
