// Stand-in for the chat SDK's group manager (com.easemob.chat.EMGroupManager): groups live in
// memory for the life of the process.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;

/**
 * Group ids come from a counter seeded with the clock, and getGroupFromServer and joinGroup only
 * read this process-local map, throwing EaseMobException for an unknown id.
 */
public class EMGroupManager {
	private static EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
	private long nextId = System.currentTimeMillis();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public synchronized EMGroup createPublicGroup(String groupName, String desc,
			String[] members, boolean needApprovalRequired, int maxUsers)
			throws EaseMobException {
		if (groupName == null || groupName.equals("")) {
			throw new EaseMobException("群名称不能为空");
		}
		EMGroup group = new EMGroup(String.valueOf(nextId++), groupName);
		group.addMember(EMChatManager.getInstance().getCurrentUser());
		if (members != null) {
			for (String m : members) {
				group.addMember(m);
			}
		}
		groups.put(group.getGroupId(), group);
		return group;
	}

	public synchronized EMGroup getGroupFromServer(String groupId)
			throws EaseMobException {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			throw new EaseMobException("群不存在: " + groupId);
		}
		return group;
	}

	public synchronized void joinGroup(String groupId) throws EaseMobException {
		getGroupFromServer(groupId).addMember(
				EMChatManager.getInstance().getCurrentUser());
	}
}
