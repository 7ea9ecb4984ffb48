package com.mc.sdk.user;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.mc.sdk.user.ui.HomeFgt;
import com.mc.sdk.user.ui.SelectLoginFgt;

/**
 * 登录界面：显示 extra "TAG" 指定的页面（HomeFgt 或 SelectLoginFgt）
 */
public class MCActivity extends Activity {

    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        if (savedInstanceState == null) {
            showPage(getIntent().getStringExtra("TAG"));
        }
    }

    public void showPage(String tag) {
        Fragment page = SelectLoginFgt.class.getSimpleName().equals(tag) ? new SelectLoginFgt() : new HomeFgt();
        getFragmentManager().beginTransaction().replace(containerId, page, tag).commit();
    }
}
