package com.privania.android.pet.event;

import com.privania.android.pet.domain.Topic;

/**
 * Posted with the topic just published.
 */
public class PublishTopicSuccess {
	private Topic topic;

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}
}
