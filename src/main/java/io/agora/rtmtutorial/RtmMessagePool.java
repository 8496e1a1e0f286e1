/*
 * Keeps messages per peer id in lists that are created on the first insert and live until
 * removeAllOfflineMessages drops that peer's whole list.
 */
package io.agora.rtmtutorial;

import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线消息池：消息到达时若无监听器，按对方 id 暂存
 */
public class RtmMessagePool {
	private Map<String, List<RtmMessage>> mOfflineMessageMap = new HashMap<>();

	void insertOfflineMessage(RtmMessage rtmMessage, String peerId) {
		List<RtmMessage> list = mOfflineMessageMap.get(peerId);
		if (list == null) {
			list = new ArrayList<>();
			mOfflineMessageMap.put(peerId, list);
		}
		list.add(rtmMessage);
	}

	List<RtmMessage> getAllOfflineMessages(String peerId) {
		List<RtmMessage> list = mOfflineMessageMap.get(peerId);
		// Returns the stored list itself, so later inserts for that peer appear in it; an unknown
		// peer gets a new empty list that is not stored.
		return list == null ? new ArrayList<RtmMessage>() : list;
	}

	void removeAllOfflineMessages(String peerId) {
		mOfflineMessageMap.remove(peerId);
	}
}
