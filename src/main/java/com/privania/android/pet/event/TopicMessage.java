package com.privania.android.pet.event;

import org.json.JSONObject;

/**
 * Forum notification received over the socket.
 */
public class TopicMessage {
	private JSONObject response;

	public JSONObject getResponse() {
		return response;
	}

	public void setResponse(JSONObject response) {
		this.response = response;
	}
}
