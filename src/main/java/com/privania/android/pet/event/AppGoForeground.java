package com.privania.android.pet.event;

// App从后台回到了前台
public class AppGoForeground {
}
