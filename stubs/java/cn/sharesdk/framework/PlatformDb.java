// Stand-in for ShareSDK's PlatformDb (not served by any registry): the account a platform signed
// in. The stand-in signs nobody in, so every value is null.
package cn.sharesdk.framework;

public class PlatformDb {

    public String get(String key) {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}
