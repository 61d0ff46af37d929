package com.teltalio.deviceservice.define;

public enum SwiperState {
    IDLE, INIT, WAIT_SWIPER, READING, ONLINE/*刷卡结束,需要联机Pboc交易*/, SECONDAUTH/*ic 脱机或者rf需要进行第二次验证*/, ERROR/*设备异常*/, COMPELETE/*交易完成*/
}
