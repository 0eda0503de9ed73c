// Stand-in for the chat SDK's chat manager (com.easemob.chat.EMChatManager): login only remembers
// the current user in memory; no chat server is reached.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static EMChatManager instance = new EMChatManager();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public void login(String userName, String password, EMCallBack callback) {
		if (userName == null || userName.equals("")) {
			if (callback != null) {
				callback.onError(-1, "用户名不能为空");
			}
			return;
		}
		synchronized (this) {
			currentUser = userName;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
