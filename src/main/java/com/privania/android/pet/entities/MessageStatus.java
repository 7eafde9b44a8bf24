/*
 * Names the send-failed and send-succeeded codes, 0 and 1.
 */
package com.privania.android.pet.entities;

public class MessageStatus {
    //    发送失败
    public static final int STATUS_SEND_FAIL = 0;
    //    发送成功
    public static final int STATUS_SEND_SUCCESS = 1;
}
