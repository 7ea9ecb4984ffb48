package com.mc.sdk.user.ui;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mc.sdk.analysis.Analysis;
import com.mc.sdk.user.UserAPI;
import com.mc.sdk.xutils.tools.utils.ToastUtil;

/**
 * 首次登录页：账号登录/注册、手机验证码登录/注册、游客登录、忘记密码
 */
public class HomeFgt extends Fragment implements View.OnClickListener {

    private EditText account, password, phone, code;
    private TextView login, register, sendCode, phoneLogin, phoneRegister, guest, forget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Analysis.getInstance().loginShowHomePage();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 30, 40, 30);
        account = edit(root, "请输入账号", InputType.TYPE_CLASS_TEXT);
        password = edit(root, "请输入密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout row = row(root);
        login = button(row, "登录");
        register = button(row, "注册");
        phone = edit(root, "请输入手机号", InputType.TYPE_CLASS_PHONE);
        row = row(root);
        code = edit(row, "请输入验证码", InputType.TYPE_CLASS_NUMBER);
        sendCode = button(row, "获取验证码");
        row = row(root);
        phoneLogin = button(row, "手机登录");
        phoneRegister = button(row, "手机注册");
        guest = button(root, "游客登录");
        forget = add(root, new TextView(getActivity()));
        forget.setText("忘记密码");
        forget.setTextColor(Color.BLUE);
        forget.setPadding(0, 20, 0, 0);
        forget.setOnClickListener(this);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.setBackgroundColor(Color.WHITE);
        scroll.addView(root);
        return scroll;
    }

    @Override
    public void onClick(View v) {
        Activity a = getActivity();
        String name = text(account), pwd = text(password), phoneNo = text(phone), verifyCode = text(code);
        if (v == login || v == register) {
            if (name.isEmpty() || pwd.isEmpty()) {
                ToastUtil.toast(a, "请输入账号和密码");
            } else {
                UserAPI.signInGameByAccount(a, v == register, name, pwd);
            }
        } else if (v == sendCode) {
            if (phoneNo.isEmpty()) {
                ToastUtil.toast(a, "请输入手机号");
            } else {
                UserAPI.sendVerifyCode(a, "1", phoneNo, false, sendCode);
            }
        } else if (v == phoneLogin || v == phoneRegister) {
            if (phoneNo.isEmpty() || verifyCode.isEmpty()) {
                ToastUtil.toast(a, "请输入手机号和验证码");
            } else {
                UserAPI.signInGameByPhone(a, phoneNo, verifyCode, v == phoneRegister);
            }
        } else if (v == guest) {
            UserAPI.visitorLogin(a, Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID), "3");
        } else if (v == forget) {
            UserAPI.showFindPassword(a);
        }
    }

    private static String text(TextView view) {
        return view.getText().toString().trim();
    }

    private LinearLayout row(LinearLayout parent) {
        LinearLayout row = add(parent, new LinearLayout(getActivity()));
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private EditText edit(LinearLayout parent, String hint, int inputType) {
        EditText edit = add(parent, new EditText(getActivity()));
        edit.setHint(hint);
        edit.setInputType(inputType);
        edit.setSingleLine();
        return edit;
    }

    private Button button(LinearLayout parent, String text) {
        Button button = add(parent, new Button(getActivity()));
        button.setText(text);
        button.setOnClickListener(this);
        return button;
    }

    /** 横排里平分宽度，竖排里占满宽度 */
    private static <T extends View> T add(LinearLayout parent, T view) {
        boolean inRow = parent.getOrientation() == LinearLayout.HORIZONTAL;
        parent.addView(view, new LinearLayout.LayoutParams(inRow ? 0 : -1, -2, inRow ? 1 : 0));
        return view;
    }
}
