/*
 * Holds ten on/off notification switches for messaging apps and converts them to and from a
 * comma-separated string of 1s and 0s. getStringFromReminder writes the switches in a fixed order,
 * and getReminderFromString reads that same order back into the constructor. The constructor's
 * parameter order differs from the string order, so the two methods must be changed together.
 * Every switch has a public getter and setter.
 */
package ixdevia.desaypatterns.patterns;

/**
 * 提醒参数类
 * 用来管理本地手机的通知推送
 */
public class IxdeviaReminder {
    /**
     * 是否开启QQ信息通知
     */
    private boolean reminder_qq;

    /**
     * 是否开启微信信息通知
     */
    private boolean reminder_wechat;

    /**
     * 是否开启邮箱信息推送
     */
    private boolean reminder_email;
    /**
     * 是否开启FB信息通知
     */
    private boolean reminder_facebook;
    /**
     * 是否开启line信息通知
     */
    private boolean reminder_line;
    /**
     * 是否开启twitter信息通知
     */
    private boolean reminder_twitter;
    /**
     * 是否开启WhatsApp信息通知
     */
    private boolean reminder_whatsapp;

    /**
     * 是否开启skype信息通知
     */
    private boolean reminder_skype;

    /**
     * 是否开启instagram信息通知
     */
    private boolean reminder_instagram;
    private boolean reminder_weibo;


    /**
     * Parameter order is qq, wechat, email, facebook, twitter, whatsapp, instagram, line, skype,
     * weibo. The string form swaps the first two. The order of the setter calls below does not
     * matter, since each writes its own field.
     */
    public IxdeviaReminder(boolean reminder_qq, boolean reminder_wechat, boolean reminder_email, boolean reminder_facebook, boolean reminder_twitter, boolean reminder_whatsapp, boolean reminder_instagram, boolean reminder_line, boolean reminder_skype, boolean weibo) {
        setReminderEmail(reminder_email);
        setReminderFacebook(reminder_facebook);
        setReminderLine(reminder_line);
        setReminderQq(reminder_qq);
        setReminderSkype(reminder_skype);
        setReminderTwitter(reminder_twitter);
        setReminderWechat(reminder_wechat);
        setReminderWhatsapp(reminder_whatsapp);
        setReminder_instagram(reminder_instagram);
        setReminder_weibo(weibo);
    }

    public void setReminderEmail(boolean check) {
        reminder_email = check;
    }

    public boolean getReminderEmail() {
        return reminder_email;
    }

    public void setReminderFacebook(boolean check) {
        reminder_facebook = check;
    }

    public boolean getReminderFacebook() {
        return reminder_facebook;
    }

    public void setReminderLine(boolean check) {
        reminder_line = check;
    }

    public boolean getReminderLine() {
        return reminder_line;
    }

    public void setReminderQq(boolean check) {
        reminder_qq = check;
    }

    public boolean getReminderQq() {
        return reminder_qq;
    }

    public void setReminderSkype(boolean check) {
        reminder_skype = check;
    }

    public boolean getReminderSkype() {
        return reminder_skype;
    }

    public void setReminderTwitter(boolean check) {
        reminder_twitter = check;
    }

    public boolean getReminderTwitter() {
        return reminder_twitter;
    }

    public void setReminderWechat(boolean check) {
        reminder_wechat = check;
    }

    public boolean getReminderWechat() {
        return reminder_wechat;
    }

    public void setReminderWhatsapp(boolean check) {
        reminder_whatsapp = check;
    }

    public boolean getReminderWhatsapp() {
        return reminder_whatsapp;
    }

    public boolean getReminder_weibo() {
        return reminder_weibo;
    }

    public void setReminder_weibo(boolean reminder_weibo) {
        this.reminder_weibo = reminder_weibo;
    }

    public static IxdeviaReminder getReminderFromString(String str) {
        // This all-off result is kept when the input is null or does not split into exactly ten
        // fields. split drops trailing empty strings, so "1,0,0,0,0,0,0,0,0," counts as nine
        // fields and also gives all off.
        IxdeviaReminder mReminder = new IxdeviaReminder(false, false, false, false, false, false, false, false, false, false);
        if (str != null) {
            String[] strs = str.split(",");
            // A field counts as on if it contains the character 1 anywhere, so "1", "10" and " 1"
            // are all on. Example: "0,1,0,0,0,0,0,0,0,1" turns on qq and weibo.
            if (strs.length == 10) {
                // 字符串中微信在前，QQ在后
                mReminder = new IxdeviaReminder(
                        strs[1].contains("1"),
                        strs[0].contains("1"),
                        strs[2].contains("1"),
                        strs[3].contains("1"),
                        strs[4].contains("1"),
                        strs[5].contains("1"),
                        strs[6].contains("1"),
                        strs[7].contains("1"),
                        strs[8].contains("1"),
                        strs[9].contains("1")
                );
            }
        }
        return mReminder;
    }

    public static String getStringFromReminder(IxdeviaReminder mReminder) {
        // The output for a null reminder has nine fields, so getReminderFromString reads it back
        // as all off through its fallback, the same result the zeros would give.
        String str = "0,0,0,0,0,0,0,0,0";
        if (mReminder != null) {
            str = "";
            // Field order: wechat, qq, email, facebook, twitter, whatsapp, instagram, line, skype,
            // weibo. With every switch on the result is "1,1,1,1,1,1,1,1,1,1".
            str += mReminder.getReminderWechat() ? "1" : "0";
            str += ",";
            str += mReminder.getReminderQq() ? "1" : "0";
            str += ",";
            str += mReminder.getReminderEmail() ? "1" : "0";
            str += ",";
            str += mReminder.getReminderFacebook() ? "1" : "0";
            str += ",";
            str += mReminder.getReminderTwitter() ? "1" : "0";
            str += ",";
            str += mReminder.getReminderWhatsapp() ? "1" : "0";
            str += ",";
            str += mReminder.getReminder_instagram() ? "1" : "0";
            str += ",";
            str += mReminder.getReminderLine() ? "1" : "0";
            str += ",";
            str += mReminder.getReminderSkype() ? "1" : "0";
            str += ",";
            str += mReminder.getReminder_weibo() ? "1" : "0";

        }
        return str;
    }

    public boolean getReminder_instagram() {
        return reminder_instagram;
    }

    public void setReminder_instagram(boolean reminder_instagram) {
        this.reminder_instagram = reminder_instagram;
    }
}
