/*
 * Builds the account-choice screen in code: a title, one button per locally saved user, and an
 * "other account" button, stacked vertically inside a white ScrollView. Tapping a saved user
 * starts a quick login through UserAPI with that user's open id and key. The callback passes a
 * parsed User on success, passes the code and message to UserAPI.userInvalid on error, and shows a
 * toast on a network failure. The other-account button asks the hosting MCActivity to show the
 * page keyed by HomeFgt's simple class name.
 */
package com.mc.sdk.user.ui;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mc.sdk.analysis.Analysis;
import com.mc.sdk.user.MCActivity;
import com.mc.sdk.user.UserAPI;
import com.mc.sdk.user.data.LocalUser;
import com.mc.sdk.user.data.LocalUserManager;
import com.mc.sdk.xutils.http.MCCallback;
import com.mc.sdk.xutils.http.bean.User;
import com.mc.sdk.xutils.tools.utils.ToastUtil;

/**
 * 登录选择页：点本机保存的账号快速登录，或换其他账号
 */
public class SelectLoginFgt extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The analytics event fires on every view creation, so a recreated fragment records the
        // page again.
        Analysis.getInstance().loginShowSelectPage();
        // Captured once as final so the listeners and callbacks can use it; it must be an
        // MCActivity, because the other-account button casts it.
        final Activity a = getActivity();
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 30, 40, 30);
        TextView title = new TextView(a);
        title.setText("选择账号登录");
        root.addView(title);
        // With no saved users the loop adds nothing, leaving only the title and the other-account
        // button.
        for (final LocalUser user : LocalUserManager.getLocalUserList()) {
            Button item = new Button(a);
            item.setText(user.getNickname());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserAPI.quickLogin(a, user.getOpenId(), user.getOpenKey(), new MCCallback() {
                        @Override
                        public void onSuccess(String data, String msg) {
                            // The "data" string is parsed into a User first; both false flags are
                            // passed to loginSuccess unchanged.
                            UserAPI.loginSuccess(a, JSON.parseObject(data, User.class), false, false);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            UserAPI.userInvalid(a, code, msg, false);
                        }

                        @Override
                        public void onNetError(String msg) {
                            ToastUtil.toast(a, "网络异常，请检查");
                        }
                    });
                }
            });
            root.addView(item);
        }
        Button other = new Button(a);
        other.setText("其他账号登录");
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MCActivity) a).showPage(HomeFgt.class.getSimpleName());
            }
        });
        root.addView(other);
        ScrollView scroll = new ScrollView(a);
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(root);
        return scroll;
    }
}
