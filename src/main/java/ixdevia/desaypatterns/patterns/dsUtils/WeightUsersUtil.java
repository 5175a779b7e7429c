/*
 * Holds the weight-scale user list as shared static state; setWeightUserInfo replaces the list
 * reference with the one passed in, null included.
 */
package ixdevia.desaypatterns.patterns.dsUtils;

import ixdevia.desaypatterns.patterns.WeightUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 体脂秤的用户列表
 */
public class WeightUsersUtil {

    public static List<WeightUserInfo> WeightUsers = new ArrayList<>();

    public static void setWeightUserInfo(List<WeightUserInfo> weightUserInfoList) {
        WeightUsers = weightUserInfoList;
    }
}
