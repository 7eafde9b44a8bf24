package com.privania.android.pet.event;

import org.json.JSONObject;

/**
 * Chat message received over the socket.
 */
public class SocketIOMessage {
	private JSONObject response;

	public JSONObject getResponse() {
		return response;
	}

	public void setResponse(JSONObject response) {
		this.response = response;
	}
}
