/*
 * Robolectric tests of sign-up, password recovery and phone and code checks, driven through the
 * app's screens against the per-test server from ForumTest. Each flow starts at LoginActivity.
 * verifyPhone clicks a link and opens the verification screen. It gets a code through sendCode,
 * which reads it from the latest toast, then submits it and returns the screen opened next.
 * Started screens are not run by themselves: follow launches them, and a screen's result has to be
 * handed back by hand. The tests depend on which phones the server already knows.
 */
package com.talmevan.medicineforum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talmevan.medicineforum.activity.FindPassword;
import com.talmevan.medicineforum.activity.LoginActivity;
import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.activity.RegActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountsTest extends ForumTest {

    @Test
    public void registersWithAVerifiedPhone() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // The phone must be unknown to the server, since verification refuses registered phones.
        // It reaches the registration screen as the login_phone extra.
        RegActivity reg = (RegActivity) verifyPhone(login, R.id.login_reg_ll_id, "13900000009");
        assertEquals("13900000009", reg.getIntent().getStringExtra("login_phone"));
        type(reg, R.id.reg_nick_name_et_id, "新来的医生");
        type(reg, R.id.reg_pwd_et_id, "123456");
        type(reg, R.id.reg_again_pwd_et_id, "123456");
        reg.findViewById(R.id.reg_ck_id).performClick();
        reg.findViewById(R.id.reg_start_btn_id).performClick();
        // dialogShows looks only at the dialog shown last.
        waitUntil("success dialog", () -> dialogShows("恭喜，注册成功"));
        // the loading layer is gone: the success dialog is the only one up
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // Confirming finishes the registration screen right away. The sign-in screen closes later,
        // so it is waited for instead.
        clickDialog(R.id.confirm_btn);
        assertTrue(reg.isFinishing());
        waitUntil("sign-in screen closed", login::isFinishing);
        assertTrue(follow() instanceof MainActivity);

        // the new account signs in later with its phone and password
        signIn("13900000009");
    }

    @Test
    public void agreementIsAcceptedAfterItsCountdown() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        RegActivity reg = (RegActivity) verifyPhone(login, R.id.login_reg_ll_id, "13900000009");
        type(reg, R.id.reg_nick_name_et_id, "新来的医生");
        type(reg, R.id.reg_pwd_et_id, "123456");
        type(reg, R.id.reg_again_pwd_et_id, "123456");
        // The agreement box is unticked, so the refusal toast is already there without any
        // waiting.
        reg.findViewById(R.id.reg_start_btn_id).performClick();
        assertEquals("请确认阅读协议", latestToast());

        reg.findViewById(R.id.reg_negotiate_tv_id).performClick();
        // The intent is kept, not just launched, because the result must later be delivered
        // against this same request.
        Intent asked = nextStarted();
        Activity protocol = launch(asked);
        // Reads the agreement text straight from the server to compare it with the screen.
        String text = api("getprotocol").getJSONObject("data").getString("protocol");
        waitUntil("agreement text", () -> text.equals(
                ((TextView) protocol.findViewById(R.id.protocol_content_tv_id)).getText().toString()));
        Button agree = (Button) protocol.findViewById(R.id.protocol_bottom_btn);
        // The agree button stays disabled until its countdown ends. waitUntil allows up to thirty
        // seconds of real time.
        assertFalse(agree.isEnabled());
        waitUntil("countdown over", agree::isEnabled);
        assertEquals("同意用户协议", agree.getText().toString());
        agree.performClick();
        assertTrue(protocol.isFinishing());

        // Robolectric does not route the protocol screen's result back by itself. receiveResult
        // hands it to the registration screen, which then ticks the box.
        shadowOf(reg).receiveResult(asked, shadowOf(protocol).getResultCode(), shadowOf(protocol).getResultIntent());
        assertTrue(((CheckBox) reg.findViewById(R.id.reg_ck_id)).isChecked());
    }

    @Test
    public void findsALostPassword() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // This phone must already be registered for the reset to succeed.
        FindPassword find = (FindPassword) verifyPhone(login, R.id.login_find_pwd_id, "13800000003");
        type(find, R.id.find_pwd_new_id, "654321");
        type(find, R.id.find_pwd_again_new_id, "654321");
        find.findViewById(R.id.find_pwd_submit_id).performClick();
        waitUntil("reset confirmed", () -> dialogShows("密码重置成功"));
        clickDialog(R.id.confirm_btn);
        assertTrue(find.isFinishing());

        // 123456 is the password the account had before the reset, so it must now be refused.
        type(login, R.id.login_userName_et_id, "13800000003");
        type(login, R.id.login_pwd_et_id, "123456");
        login.findViewById(R.id.login_start_btn_id).performClick();
        waitUntil("old password refused", () -> "用户名或密码错误".equals(latestToast()));
        type(login, R.id.login_pwd_et_id, "654321");
        login.findViewById(R.id.login_start_btn_id).performClick();
        waitUntil("signed in", login::isFinishing);
        assertTrue(follow() instanceof MainActivity);
    }

    @Test
    public void refusesBadPhonesAndCodes() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.login_reg_ll_id).performClick();
        Activity verify = follow();
        // Ten digits fail the format check at once, before any request.
        type(verify, R.id.verify_phone_et_id, "1380000000");
        verify.findViewById(R.id.verify_send_btn_id).performClick();
        assertEquals("手机号码格式有误", latestToast());
        type(verify, R.id.verify_phone_et_id, "13800000002");
        verify.findViewById(R.id.verify_send_btn_id).performClick();
        // Refusing a registered phone needs a server round trip, hence the wait.
        waitUntil("registered phone refused", () -> "该手机号已注册，请直接登录".equals(latestToast()));

        // A real code is sent first, so the wrong ones below are checked against an existing one.
        String code = sendCode(verify, "13900000009");
        // The first wrong code is the real one plus one, wrapped to four digits: 0123 gives 0124
        // and 9999 gives 0000. The second is too short.
        for (String wrong : new String[] {String.format("%04d", (Integer.parseInt(code) + 1) % 10000), "12"}) {
            type(verify, R.id.verify_ed_id, wrong);
            verify.findViewById(R.id.verify_finish_submit_btn_id).performClick();
            assertEquals("验证码校验失败，请检查后重新输入", latestToast());
            // A failed check must leave the verification screen open for another try.
            assertFalse(verify.isFinishing());
        }

        // a lost password for a phone nobody registered: the server refuses the reset
        FindPassword find = (FindPassword) verifyPhone(login, R.id.login_find_pwd_id, "13900000008");
        type(find, R.id.find_pwd_new_id, "654321");
        type(find, R.id.find_pwd_again_new_id, "654321");
        find.findViewById(R.id.find_pwd_submit_id).performClick();
        waitUntil("unknown phone refused", () -> dialogShows("该手机号未注册"));
    }

    /** From the sign-in screen's link through VerifyActivity to the screen it opens next. */
    private static Activity verifyPhone(LoginActivity login, int link, String phone) {
        login.findViewById(link).performClick();
        Activity verify = follow();
        String code = sendCode(verify, phone);
        type(verify, R.id.verify_ed_id, code);
        verify.findViewById(R.id.verify_finish_submit_btn_id).performClick();
        // Submitting must finish the verification screen synchronously. The next screen is then
        // waited for and launched.
        assertTrue(verify.isFinishing());
        return follow();
    }

    /** Asks for a code, checks the get-code button counts down, and returns the code (the stand-in server shows it in its message). */
    private static String sendCode(Activity verify, String phone) {
        type(verify, R.id.verify_phone_et_id, phone);
        Button send = (Button) verify.findViewById(R.id.verify_send_btn_id);
        // The button must be enabled before the first send.
        assertTrue(send.isEnabled());
        send.performClick();
        waitUntil("code sent", () -> !send.isEnabled());
        // Takes the four digits after the label in the latest toast. The assert below fails if
        // none are there.
        Matcher code = Pattern.compile("验证码：(\\d{4})").matcher(latestToast());
        assertTrue(code.find());
        // Waits until the button label becomes a seconds count followed by fixed text.
        waitUntil("countdown", () -> send.getText().toString().matches("\\d+秒后重新获取"));
        assertFalse(send.isEnabled());
        return code.group(1);
    }
}
