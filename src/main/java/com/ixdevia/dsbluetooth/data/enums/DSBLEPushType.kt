/*
 * Eighteen notification sources coded 0x00 through 0x11 without gaps, so each type equals its
 * ordinal; for example, calendar is 0x10, or 16.
 */
package com.ixdevia.dsbluetooth.data.enums

enum class DSBLEPushType(val type: Int) {
    phone(0x00),
    sms(0x01),
    qq(0x02),
    wechat(0x03),
    facebook(0x04),
    twitter(0x05),
    whatsapp(0x06),
    instagram(0x07),
    email(0x08),
    line(0x09),
    skype(0x0A),
    hike(0x0B),
    messsenger(0x0C),
    gmail(0x0D),
    hangout(0x0E),
    snapchat(0x0F),
    calendar(0x10),
    weibo(0x11)
}
