package com.mc.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.mc.sdk.AppStaticData;
import com.mc.sdk.MCAPI;
import com.mc.sdk.MCListener;
import com.mc.sdk.analysis.Analysis;
import com.mc.sdk.analysis.bean.MCGameData;
import com.mc.sdk.config.data.ConfigManager;
import com.mc.sdk.iap.IapApi;
import com.mc.sdk.iap.bean.MCOrder;
import com.mc.sdk.user.UserAPI;
import com.mc.sdk.xutils.http.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's part: hands the SDK its Activity, listener and order, then uses the SDK's calls.
 */
public class ExampleGame extends Activity {

    public final List<String> heard = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStaticData sdk = AppStaticData.getInstance();
        sdk.setContext(this);
        sdk.setListener(new MCListener() {
            @Override
            public void login(String openId, String openKey) {
                hear("login " + openId);
            }

            @Override
            public void logout() {
                hear("logout");
            }

            @Override
            public void payPageClose() {
                hear("payPageClose");
            }
        });
        RequestBuilder.setServerUrl(getIntent().getStringExtra("server"));
        MCAPI.getInstance().setDataEyeOpenAnalyse(true);
        MCAPI.getInstance().setReYunOpenAnalyse(true);
        ConfigManager.getInstance().initConfig("{\"float_button\":0,\"real_auth_login\":0}");
        Analysis.getInstance().init();
        Analysis.getInstance().logSdkInit();
        Analysis.getInstance().logFirstInstall();
        UserAPI.checkLoginStatus();
    }

    private void hear(String what) {
        System.out.println("game heard: " + what);
        heard.add(what);
    }

    public void createRole() {
        MCGameData data = new MCGameData();
        data.setDataType(2);
        data.setRoleId("r1");
        data.setRoleName("勇士");
        data.setRoleLevel(1);
        data.setZoneId("1");
        data.setZoneName("一区");
        UserAPI.reportGameData(data);
    }

    public void buyDiamonds() {
        MCOrder order = new MCOrder();
        order.setServerId("1");
        order.setRole_id("r1");
        order.setRoleName("勇士");
        order.setProduct_id("diamond60");
        order.setProductName("六十钻石");
        order.setRealPayMoney(6);
        order.setCp_order_id("game-order-1");
        AppStaticData.getInstance().setOrder(order);
        IapApi.showH5PayPage();
    }

    public void logout() {
        UserAPI.logout();
    }
}
