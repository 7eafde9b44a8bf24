package com.privania.android.pet.event;

/**
 * 收藏事件
 *
 */
public class FavMaintain {
}
