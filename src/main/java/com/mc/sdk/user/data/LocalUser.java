package com.mc.sdk.user.data;

import com.mc.sdk.xutils.http.bean.User;

/**
 * 保存在本机的用户
 */
public class LocalUser extends User {
}
