package cn.smssdk;

/**
 * Stand-in for Mob's SMS-code SDK (cn.smssdk): asked before a code message is sent whether the
 * app itself sends it.
 */
public interface OnSendMessageHandler {

	boolean onSendMessage(String country, String phone);
}
