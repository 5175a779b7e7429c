/*
 * Holds the logged-in account and the weight-scale profiles as static state shared by any caller.
 * setLoginUser stores the account and builds the main scale profile from it. setSelectWeightUser
 * then picks which profile is shown and falls back to that main profile, so setLoginUser has to
 * run first for the fallback to have anything to use.
 */
package ixdevia.desaypatterns.patterns.dsUtils;

import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserBirthday;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;

/**
 * 类描述： 用户相关的工具类
 */
public class IxdeviaUserUtil {

    public static UserInfo loginUser;
    public static WeightUserInfo mainUserWeightInfo;
    public static WeightUserInfo selectUserWeightInfo;
    public static final String MAIN_WEIGHT_USER = "main_scale_user";

    public static void setLoginUser(UserInfo loginUser1, int lowPrecision) {
        loginUser = loginUser1;
        UserBirthday birthday;
        // With a null user, loginUser is cleared but mainUserWeightInfo keeps whatever value it
        // held before.
        if (loginUser1 != null) {
            // The birthday is read as year-month-day split on hyphens, e.g. "1990-05-21" gives
            // 1990, 5 and 21. Any other part count leaves the UserBirthday unset, and a
            // non-numeric part makes parseInt throw.
            String[] moonCalendar = loginUser1.getUserBirthday().split("-");
            birthday = new UserBirthday();
            if (moonCalendar != null && moonCalendar.length == 3) {
                birthday.setYear(Integer.parseInt(moonCalendar[0]));
                birthday.setMonth(Integer.parseInt(moonCalendar[1]));
                birthday.setDay(Integer.parseInt(moonCalendar[2]));
            }
            mainUserWeightInfo =
                    new WeightUserInfo(loginUser1.getUserAccount(), loginUser1.getUserFirstName(),
                            loginUser1.getUserSex(), birthday, loginUser1.getUserHeight(),
                            loginUser1.getUserWeight(), lowPrecision,
                            loginUser1.getUserPortraitUrl(), true, true);
        }

    }

    public static void setSelectWeightUser(WeightUserInfo mselectUserWeightInfo) {
        IxdeviaLog.e("当前显示的体脂用户 name = " + mselectUserWeightInfo);
        // A non-null profile becomes the selection. Null falls back to the main profile only when
        // a user is logged in; otherwise the previous selection is left unchanged.
        if (mselectUserWeightInfo != null) {
            IxdeviaUserUtil.selectUserWeightInfo = mselectUserWeightInfo;
        } else if (loginUser != null) {
            IxdeviaUserUtil.selectUserWeightInfo = mainUserWeightInfo;
        }
    }
}
