/*
 * Builds its views in code and fills the list from the stored messages of the friend passed in. It
 * then marks them read. Sent text goes to the shared output thread and is only echoed into the
 * list. Pushed messages reach getMessage, which appends the ones for this chat. The list lines are
 * plain strings prefixed with the sender.
 */
package com.valriren.smartphone.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valriren.smartphone.im.bean.ChatMsgEntity;
import com.valriren.smartphone.im.bean.CommandEntity;
import com.valriren.smartphone.im.bean.FriendsInfor;
import com.valriren.smartphone.im.bean.MyActivity;
import com.valriren.smartphone.im.util.MessageController;
import com.valriren.smartphone.im.util.MessageDB;
import com.valriren.smartphone.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat with one friend ("friendsInfor" extra): the messages received from the friend, newest
 * last, and a field to send one.
 */
public class MessageIntoActivity extends MyActivity implements View.OnClickListener {

	private FriendsInfor friend;
	private MessageDB messageDB;
	private List<String> lines = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private EditText messageEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		friend = (FriendsInfor) getIntent().getSerializableExtra("friendsInfor");
		// A global value, so it holds the last opened chat's friend.
		Constant.TOMUID = friend.getUserId();
		messageDB = new MessageDB(this);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleText = new TextView(this);
		titleText.setText(friend.getRealName());
		layout.addView(titleText);
		ListView messageList = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines);
		messageList.setAdapter(adapter);
		// A height of 0 with weight 1 lets the list take the space left by the title, field and
		// button.
		layout.addView(messageList, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		messageEdit = new EditText(this);
		layout.addView(messageEdit);
		Button sendButton = new Button(this);
		sendButton.setText("发送");
		sendButton.setOnClickListener(this);
		layout.addView(sendButton);
		setContentView(layout);

		// getMsg gives the newest first
		List<ChatMsgEntity> messages = messageDB.getMsg(friend.getUserId(), null);
		// Walked backwards so the oldest message is at the top and the newest last.
		for (int i = messages.size() - 1; i >= 0; i--) {
			lines.add(friend.getRealName() + ": " + messages.get(i).getMessage());
		}
		adapter.notifyDataSetChanged();
		// Marks the friend's stored messages as read now that they are shown.
		messageDB.updateMsgStatus(friend.getUserId());
	}

	@Override
	public void onClick(View v) {
		String text = messageEdit.getText().toString();
		// Empty text sends nothing.
		if (text.length() == 0) {
			return;
		}
		CommandEntity command = new CommandEntity();
		command.setCommand("MESSAGE");
		command.setType(1);
		command.setToUid(friend.getUserId());
		command.setMessage(text);
		MessageController.getInstance().getOutputThread().setCommand(command);
		// The echo is added to the list at once, without waiting for the send.
		lines.add("我: " + text);
		adapter.notifyDataSetChanged();
		messageEdit.setText("");
	}

	@Override
	public void getMessage(String message) {
		// only this friend's chat messages; GetMsgService's controller has stored them already
		if (message.startsWith("<uid=" + friend.getUserId() + ">") && message.contains("<cmd=MESSAGE>")) {
			// Takes the text between "<message=" (9 characters) and the last ">", e.g.
			// "<uid=7><cmd=MESSAGE><message=hi>" gives "hi".
			lines.add(friend.getRealName() + ": "
					+ message.substring(message.indexOf("<message=") + 9, message.lastIndexOf(">")));
			adapter.notifyDataSetChanged();
			// A message shown while the chat is open is marked read at once.
			messageDB.updateMsgStatus(friend.getUserId());
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the message database opened in onCreate.
		messageDB.close();
		super.onDestroy();
	}
}
