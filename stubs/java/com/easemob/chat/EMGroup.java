// Stand-in for the chat SDK's group (com.easemob.chat.EMGroup): an id, a name and its members.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private String groupId;
	private String groupName;
	private List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName) {
		this.groupId = groupId;
		this.groupName = groupName;
	}

	public String getGroupId() {
		return groupId;
	}

	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized void addMember(String user) {
		if (user != null && !members.contains(user)) {
			members.add(user);
		}
	}
}
