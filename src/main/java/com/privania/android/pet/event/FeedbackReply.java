package com.privania.android.pet.event;

/**
 * 收到意见反馈的回复
 *
 */
public class FeedbackReply {
}
