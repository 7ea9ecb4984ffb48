package com.mc.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mc.sdk.stub.BackendStub;
import com.mc.sdk.user.MCActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game under Robolectric against the backend stand-in, playing the player's part.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        BackendStub server = new BackendStub();
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class,
                new Intent().putExtra("server", server.start())).setup().get();

        // the player registers an account on the login page, and answers 不截图
        View page = Robolectric.buildActivity(MCActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        find(page, "请输入账号").setText("player1");
        find(page, "请输入密码").setText("secret1");
        find(page, "注册").performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> game.heard.size() == 1);

        game.createRole();
        game.buyDiamonds();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭") != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭").performClick();
        waitFor(() -> game.heard.size() == 2);
        game.logout();
        waitFor(() -> game.heard.size() == 3);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("listener heard: " + game.heard);
        System.out.println("logs stored by the backend stand-in: " + server.logs.size());
        server.stop();
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && (text.contentEquals(((TextView) v).getText()) || text.equals(String.valueOf(((TextView) v).getHint())))) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the example did not get that far");
        }
    }
}
