/* Stand-in for the Umeng feedback SDK (not served by any registry): hands out the app's one default
 * conversation, which lives as long as the process. */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	// 每个进程一个默认会话
	private static final Conversation defaultConversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		return defaultConversation;
	}
}
