package com.privania.android.pet.event;

// App切换到后台
public class AppGoBackground {
}
