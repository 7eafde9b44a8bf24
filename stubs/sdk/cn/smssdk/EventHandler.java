package cn.smssdk;

/**
 * Stand-in for Mob's SMS-code SDK (cn.smssdk): receives the result of each SMSSDK call.
 */
public abstract class EventHandler {

	public abstract void afterEvent(int event, int result, Object data);
}
