/*
 * Tests IapApi.showH5PayPage: it takes the MCOrder stored in AppStaticData, creates the order on
 * the server, and opens the returned pay URL in a WebView inside a dialog. Pay step logs go to the
 * server, and dismissing the dialog calls the game's payPageClose. Create errors are logged with
 * the server's code, and an answer without a URL ends in a toast.
 */
package com.mc.sdk.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.mc.sdk.AppStaticData;
import com.mc.sdk.SdkTestBase;
import com.mc.sdk.iap.bean.MCOrder;
import com.mc.sdk.user.UserAPI;
import com.mc.sdk.xutils.http.utils.RequestBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class IapApiTest extends SdkTestBase {

    /**
     * The order is stored in AppStaticData, where showH5PayPage reads it; a null product id is
     * used to get a create error.
     */
    private MCOrder order(String productId) {
        MCOrder order = new MCOrder();
        order.setServerId("s1");
        order.setRole_id("r1");
        order.setRoleName("勇士");
        order.setProduct_id(productId);
        order.setProductName("六十钻石");
        order.setRealPayMoney(6);
        order.setCp_order_id("cp-1");
        AppStaticData.getInstance().setOrder(order);
        return order;
    }

    /** The latest dialog's WebView, once one is showing. */
    private static WebView webView() {
        // Returns null until a dialog and its WebView exist, so await can poll it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<WebView> found = dialog == null ? List.of() : views(dialog.getWindow().getDecorView(), WebView.class);
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void payPageOpensTheCreatedOrderAndClosingItTellsTheGame() throws Exception {
        // A guest login is needed first so that open_id and open_key exist for the pay URL.
        UserAPI.visitorLogin(Robolectric.buildActivity(Activity.class).setup().get(), "dev-pay", "3");
        await(() -> heard.size() == 1);
        order("p60");
        IapApi.showH5PayPage();
        await(() -> webView() != null && shadowOf(webView()).getLastLoadedUrl() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertEquals(1, server.orderCount());
        assertTrue(url.startsWith(baseUrl + "/pay/page?order_id="));
        assertTrue(url.contains("&open_id=" + AppStaticData.getInstance().getOpenId()));
        assertTrue(url.contains("&open_key=" + AppStaticData.getInstance().getOpenKey()));
        // Loads the page over real HTTP from the server to check that it shows the product name
        // and its unpaid state.
        try (InputStream in = new URL(url).openStream()) {
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(page.contains("六十钻石") && page.contains("未支付"));
        }
        // All four pay steps must be logged, and one record names the wx channel.
        await(() -> logged(110004) && logged(110000) && logged(110001) && logged(110005));
        assertTrue(server.logs.stream().anyMatch(s -> s.contains("\"pay_channel\":\"wx\"")));

        dialog.dismiss();
        await(() -> heard.contains("payPageClose"));
    }

    @Test
    public void createOrderErrorsAreShownAndLogged() throws Exception {
        // The server rejects the missing product id with code 2001, which shows up in the logged
        // remark, and stores no order.
        order(null);
        IapApi.showH5PayPage();
        await(() -> logged(110002));
        assertTrue(server.logs.stream().anyMatch(s -> s.contains("\"remark\":\"[2001]-")));
        assertEquals(0, server.orderCount());

        // an answer without request_url opens no page
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", ex -> {
            byte[] body = "{\"ret\":0,\"msg\":\"ok\",\"data\":{}}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bare.start();
        RequestBuilder.setServerUrl("http://127.0.0.1:" + bare.getAddress().getPort());
        order("p60");
        IapApi.showH5PayPage();
        await(() -> "无法打开充值渠道，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        bare.stop(0);
    }
}
