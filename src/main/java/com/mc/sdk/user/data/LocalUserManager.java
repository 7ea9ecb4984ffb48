package com.mc.sdk.user.data;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mc.sdk.AppStaticData;
import com.mc.sdk.xutils.http.bean.User;
import com.mc.sdk.xutils.tools.utils.DBUtil;
import com.mc.sdk.xutils.tools.utils.JSONUtil;
import com.mc.sdk.xutils.tools.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机登录过的用户，最近登录的在前，以 JSON 保存
 */
public class LocalUserManager {

    private static final String DB_USER = "local_user_db";
    private static final String KEY_LIST = "user_list";
    private static final String KEY_CUR = "cur_user";

    private static Context context() {
        return AppStaticData.getInstance().getContext();
    }

    public static List<LocalUser> getLocalUserList() {
        String json = DBUtil.getString(context(), DB_USER, KEY_LIST);
        if (StringUtil.isEmpty(json)) {
            return new ArrayList<LocalUser>();
        }
        return JSON.parseArray(json, LocalUser.class);
    }

    public static void addUser2List(User user) {
        List<LocalUser> users = getLocalUserList();
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getOpenId().equals(user.getOpenId())) {
                users.remove(i);
            }
        }
        users.add(0, JSON.parseObject(JSONUtil.toJSONString(user), LocalUser.class));
        DBUtil.setString(context(), DB_USER, KEY_LIST, JSONUtil.toJSONString(users));
    }

    public static void setCurUser(User user) {
        DBUtil.setString(context(), DB_USER, KEY_CUR, JSONUtil.toJSONString(user));
    }

    public static void clearCurUser() {
        DBUtil.remove(context(), DB_USER, KEY_CUR);
    }
}
