// Stand-in for ShareSDK's Facebook platform (not served by any registry): only its name is used.
package cn.sharesdk.facebook;

public class Facebook {

    public static final String NAME = "Facebook";
}
