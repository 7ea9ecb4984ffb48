/*
 * Static helpers for SDK dialogs built in code: a tips alert, a full-screen web page, a welcome
 * toast followed by UserAPI.executeCallback, and a real-name form. The tips and web dialogs use
 * the context the caller passes in. welcome and the real-name form read the shared context and
 * user from AppStaticData, so that data must be set up first, and welcome also needs a current
 * user.
 */
package com.mc.sdk.user.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.sdk.AppStaticData;
import com.mc.sdk.user.UserAPI;
import com.mc.sdk.xutils.http.MCCallback;
import com.mc.sdk.xutils.tools.utils.ToastUtil;

public class DialogUtil {

    /**
     * 提示框，"确定" 关闭它并把按钮交给 listener
     */
    public static void showTipsDialog(Context context, String title, String message, final View.OnClickListener listener) {
        // The positive button gets a null listener and is rewired after show(), because getButton
        // only returns the button once the dialog is shown; the replacement listener dismisses the
        // dialog itself and then passes the button view to listener.
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * 全屏网页对话框：标题、"关闭" 按钮和加载 url 的 WebView
     */
    public static Dialog showWebDialog(Activity activity, String url, String title) {
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature must come before setContentView, so the title bar is removed here
        // before any content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setPadding(30, 0, 0, 0);
        // Width 0 with weight 1 gives the title all the bar width the close button leaves over.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1));
        Button close = new Button(activity);
        close.setText("关闭");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bar.addView(close);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(bar);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // -1 is MATCH_PARENT, so the WebView fills the space under the bar.
        layout.addView(webView, new LinearLayout.LayoutParams(-1, -1));
        dialog.setContentView(layout);
        dialog.show();
        // Set after show() so the size applies to the window that is now shown, making the dialog
        // fill the screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The page starts loading only after the dialog is visible; the returned dialog lets the
        // caller close it early.
        webView.loadUrl(url);
        return dialog;
    }

    /**
     * 欢迎当前用户，然后通知游戏登录成功
     */
    public static void welcome() {
        // getUser() must return a user here or building the greeting throws.
        ToastUtil.toast(AppStaticData.getInstance().getContext(), "欢迎回来，" + AppStaticData.getInstance().getUser().getNickname());
        UserAPI.executeCallback();
    }

    /**
     * 实名认证框（在游戏的 Activity 上）：姓名、身份证号、提交；结果再交给 callback
     */
    public static void showRealNameAuthDialog(boolean cancelable, final MCCallback callback) {
        // This shared context builds every view and is later cast to Activity for realNameAuth, so
        // it has to be an Activity.
        final Context context = AppStaticData.getInstance().getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 30, 40, 30);
        layout.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("实名认证");
        title.setTextSize(18);
        layout.addView(title);
        TextView tips = new TextView(context);
        tips.setText("根据国家规定，游戏用户需进行实名认证");
        layout.addView(tips);
        final EditText name = new EditText(context);
        name.setHint("姓名");
        layout.addView(name);
        final EditText idcard = new EditText(context);
        idcard.setHint("身份证号");
        idcard.setInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(idcard);
        Button submit = new Button(context);
        submit.setText("提交");
        layout.addView(submit);

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // With cancelable false, the only way this dialog closes is a successful submit.
        dialog.setCancelable(cancelable);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so whitespace-only input counts as empty and stops with
                // a toast before any request is made.
                String n = name.getText().toString().trim(), id = idcard.getText().toString().trim();
                if (n.isEmpty() || id.isEmpty()) {
                    ToastUtil.toast(context, "请输入姓名和身份证号");
                    return;
                }
                UserAPI.realNameAuth((Activity) context, n, id, new MCCallback() {
                    @Override
                    public void onSuccess(String data, String msg) {
                        ToastUtil.toast(context, msg);
                        // The cached user is marked with "1" so later checks see the verified
                        // state without a new request; the dialog closes only on this path.
                        AppStaticData.getInstance().getUser().setIsRealNameAuth("1");
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onSuccess(data, msg);
                        }
                    }

                    // On error the dialog stays open for another try and shows nothing itself;
                    // reporting is left to the outer callback.
                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    @Override
                    public void onNetError(String msg) {
                        // Unlike onError, a network failure shows a toast here and is also
                        // forwarded.
                        ToastUtil.toast(context, "网络异常，请检查");
                        if (callback != null) {
                            callback.onNetError(msg);
                        }
                    }
                });
            }
        });
        dialog.show();
    }
}
