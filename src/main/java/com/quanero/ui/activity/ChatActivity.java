/*
 * Collects a name, e-mail address and message and hands them to chatApi.sendOfflineMessage once
 * all three are non-blank after trimming. A true result thanks the user and closes the screen;
 * anything else keeps the form open and shows a failure toast.
 */
package com.quanero.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.Toast;

import com.quanero.R;

/**
 * The offline chat form: while no agent is online, a message is left for the shop.
 */
public class ChatActivity extends BaseActivity {
    EditText mNameTxt, mEmailTxt, mMessageTxt;

    @Override
    protected int getActivityBaseViewID() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle("Chat with us");
        mNameTxt = findViewById(R.id.chatName);
        mEmailTxt = findViewById(R.id.chatEmail);
        mMessageTxt = findViewById(R.id.chatMessage);
        findViewById(R.id.chatSend).setOnClickListener(view -> sendMessage());
    }

    /**
     * Checks stop at the first blank field, so only one error shows per tap. For example, a name
     * of only spaces trims to "" and flags the name even when the e-mail is blank too.
     */
    private void sendMessage() {
        String name = mNameTxt.getText().toString().trim();
        String email = mEmailTxt.getText().toString().trim();
        String message = mMessageTxt.getText().toString().trim();
        if (name.isEmpty()) {
            mNameTxt.setError("Please enter your name");
        } else if (email.isEmpty()) {
            mEmailTxt.setError("Please enter your e-mail");
        } else if (message.isEmpty()) {
            mMessageTxt.setError("Please enter a message");
        } else if (chatApi != null && chatApi.sendOfflineMessage(name, email, message)) {
            Toast.makeText(this, "Thank you, your message has been sent", Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, "Your message could not be sent", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
