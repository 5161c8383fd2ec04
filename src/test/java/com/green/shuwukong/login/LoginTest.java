/*
 * Drives the app's three login routes end to end under Robolectric against the server that
 * AppTestBase provides. The first is SMS code login from the phone dialog that the ad-list page
 * shows when no user is stored. The second is one-tap login with the SIM's number, and the third
 * is WeChat login with WeChat's reply played back by hand. Each step works on the newest dialog
 * from ShadowDialog.getLatestDialog, and views are found by resource name through the two helpers.
 * Results are read from toasts, the stored user id, UserInfo and the next started activity.
 */
package com.green.shuwukong.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dl.yyy.R;
import com.dl.yyy.wxapi.WXEntryActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.green.shuwukong.AppTestBase;
import com.green.shuwukong.MainActivity;
import com.green.shuwukong.entity.UserInfo;
import com.green.shuwukong.utils.SPManager;
import com.green.shuwukong.utils.wechat.WeChatApi;
import com.green.tangsanzang.sdk.WebViewActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolves the view id by name in the app's own package at run time; an unknown name yields 0,
     * findViewById then returns null and the click throws.
     */
    private void click(Dialog dialog, String id) {
        dialog.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())).performClick();
    }

    /**
     * Uses the same name lookup as click, then replaces the field's text as if it were typed.
     */
    private void type(Dialog dialog, String id, String text) {
        ((TextView) dialog.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()))).setText(text);
    }

    @Test
    public void smsLoginAfterAnAnonymousStart() throws Exception {
        // Permissions are granted before MainActivity is built, so its setup runs with storage and
        // phone-state access already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity's setup starts the ad-list page; that intent is replayed into a real
        // WebViewActivity so the page actually runs.
        Intent adList = nextStarted();
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, adList).setup();
        // With no user stored yet, the page shows the phone login dialog over itself.
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginWithPhoneDialog);

        click(login, "get_tel_verify_code_tv");
        assertEquals("请输入手机号码！", lastToast());
        // This number has ten digits and doesn't start with 1, so the check refuses it; the
        // eleven-digit 13800138000 below passes.
        type(login, "telephone_et", "2380013800");
        click(login, "get_tel_verify_code_tv");
        assertEquals("请输入正确的手机号码！", lastToast());
        type(login, "telephone_et", "13800138000");
        click(login, "get_tel_verify_code_tv");
        waitFor("code sent", () -> "验证码已发送".equals(lastToast()));
        // Once the code is sent, the countdown label takes the place of the get-code button.
        assertEquals(View.VISIBLE, login.findViewById(R.id.time_count_tv).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.get_tel_verify_code_tv).getVisibility());

        click(login, "play_game_tv");
        assertEquals("请输入短信验证码！", lastToast());
        // Types a code that is sure to be wrong: if the server sent 000000 the test types 111111,
        // otherwise it types 000000.
        type(login, "verify_code_et", server.lastSmsCode("13800138000").equals("000000") ? "111111" : "000000");
        click(login, "play_game_tv");
        // The agreement box is still unchecked, so submitting opens the agreement dialog;
        // accepting it ticks the box and sends the login with the wrong code.
        Dialog agreement = ShadowDialog.getLatestDialog();
        click(agreement, "dy_positive_tv");
        assertTrue(((CheckBox) login.findViewById(R.id.agreen_protrocal_ck)).isChecked());
        waitFor("wrong code refused", () -> "验证码错误".equals(lastToast()));
        // A refused code leaves the dialog open for another try.
        assertTrue(login.isShowing());

        type(login, "verify_code_et", server.lastSmsCode("13800138000"));
        click(login, "play_game_tv");
        waitFor("login", () -> !login.isShowing());
        assertEquals("13800138000", SPManager.getValue("user_id", ""));
        // Recreating the page reloads it, and the new URL carries the user id that was just
        // stored.
        page.recreate();
        assertEquals("13800138000", Uri.parse(loadedUrl(page.get())).getQueryParameter("user_id"));
    }

    /**
     * Opens the login bottom sheet from the given activity and checks that it is the newest dialog
     * and is showing, so later clicks reach it.
     */
    private Dialog sheet(Activity activity) {
        LoginHelper.showBottomSheetDialog(activity);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        return sheet;
    }

    @Test
    public void oneTapPhoneLoginUsesTheSimsNumber() {
        Activity activity = openAdList();
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // With no SIM, one-tap login fails with a toast and a different dialog opens in place of
        // the sheet; the retry below clicks on that dialog.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        Dialog sheet = sheet(activity);
        click(sheet, "phone_login_tv");
        assertEquals("(6119140)未检测到可用的SIM卡", lastToast());
        assertTrue(ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing());

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // The line-1 number becomes both the user id and the nickname.
        shadowOf(tm).setLine1Number("13900139000");
        click(ShadowDialog.getLatestDialog(), "phone_login_tv");
        assertEquals("登录成功", lastToast());
        assertEquals("13900139000", UserInfo.getInstance().getUserId());
        assertEquals("13900139000", UserInfo.getInstance().getNickname());
        // A successful login restarts MainActivity and finishes the ad-list page.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatLogin() throws Exception {
        Activity activity = openAdList();
        click(sheet(activity), "wx_login_tv");
        assertEquals("(-1)您还没有安装微信", lastToast());

        // Registering a package named com.tencent.mm is enough for the app to treat WeChat as
        // installed, and the next click starts an activity in that package.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        click(ShadowDialog.getLatestDialog(), "wx_login_tv");
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // WeChat's part: the user agrees, WeChat hands the entry page its answer
        SendAuth.Resp resp = new SendAuth.Resp();
        // The server issues an auth code tied to the app id, an open id and a nickname;
        // WXEntryActivity's exchange of this code must bring those back as user id and nickname.
        resp.code = server.issueWeChatCode(WeChatApi.APP_ID, "oWx_001", "小明");
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        // The WeChat SDK's intent handling accepts only intents whose token extra holds this
        // message value.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // The sending context reports WeChat's package name, so the reply goes out under WeChat's
        // name rather than the app's.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // MMessageActV2.send only starts an activity; the started intent is fed into a real
        // WXEntryActivity so its handler runs.
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup();
        waitFor("login", () -> activity.isFinishing());
        assertEquals("oWx_001", UserInfo.getInstance().getUserId());
        assertEquals("小明", UserInfo.getInstance().getNickname());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
