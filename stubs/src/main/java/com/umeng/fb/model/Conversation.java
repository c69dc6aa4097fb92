/* Stand-in for the Umeng feedback SDK (not served by any registry): keeps the user's replies; sync hands
 * the unsent ones to onSendUserReply and marks them sent, then hands the developer replies it holds
 * (none) to onReceiveDevReply. */
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
	public interface SyncListener {
		void onSendUserReply(List<Reply> replyList);

		void onReceiveDevReply(List<DevReply> replyList);
	}

	private final List<Reply> sentReplies = new ArrayList<Reply>();
	private final List<Reply> unsentReplies = new ArrayList<Reply>();

	public void addUserReply(String content) {
		unsentReplies.add(new Reply(content));
	}

	public void sync(SyncListener listener) {
		List<Reply> sending = new ArrayList<Reply>(unsentReplies);
		unsentReplies.clear();
		sentReplies.addAll(sending);
		listener.onSendUserReply(sending);
		// 没有开发者回复
		listener.onReceiveDevReply(new ArrayList<DevReply>());
	}
}
