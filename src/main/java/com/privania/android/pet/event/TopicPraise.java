package com.privania.android.pet.event;

/**
 * Posted after topic topicId is praised (type 1) or un-praised (type 2).
 */
public class TopicPraise {
	private int topicId;
	private int type;

	public int getTopicId() {
		return topicId;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
