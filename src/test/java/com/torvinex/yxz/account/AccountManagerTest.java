/*
 * Drives the account-management screens under Robolectric, checking both what the UI shows and
 * which requests `server` recorded. Each test opens a screen, acts on its views, then waits for
 * asynchronous results before asserting on toasts, finished activities, `server.last(...)` records
 * and static `SHTApp` state. The phone-change test chains three activities, each built from the
 * Intent the previous one started, so its steps must keep their order. Tests that need a session
 * call `logIn()` first; the others run with no ticket.
 */
package com.torvinex.yxz.account;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.activity.AccountManagerActivity;
import com.torvinex.yxz.activity.CheckPhoneActivity;
import com.torvinex.yxz.activity.ModifyNameActivity;
import com.torvinex.yxz.activity.ModifyPhoneActivity;
import com.torvinex.yxz.dialog.InteractiveDialog;
import com.torvinex.yxz.model.AccountManagerModel;
import com.torvinex.yxz.model.LanglistModel;
import com.torvinex.yxz.server.StandInState;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.testing.OnScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account management lists the server's rows (nickname → ModifyName, phone → CheckPhone → ModifyPhone),
 * logs out, and offers the config's languages.
 */
public class AccountManagerTest extends AccountScreens {

    @Test
    public void rowsComeFromTheServerAndTheNicknameRowOpensModifyName() {
        AccountManagerActivity a = open(AccountManagerActivity.class);
        ListView list = a.findViewById(R.id.mlistview);
        // The adapter fills only after the server answers, so the count is polled rather than read
        // once; the nickname row must come first.
        assertTrue(until(() -> list.getAdapter().getCount() == 5));
        assertEquals("昵称", ((AccountManagerModel) list.getAdapter().getItem(0)).title);

        // A null view is enough because only the list's item-click listener runs; position 0 is
        // the nickname row.
        list.performItemClick(null, 0, 0);
        assertOpens(ModifyNameActivity.class, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void modifyNamePostsTheNewNicknameWhichTheMemberCentreShows() throws Exception {
        // A session is needed because the update goes to the server for this user and the Mine tab
        // must later show the new name.
        logIn();
        ModifyNameActivity a = open(ModifyNameActivity.class);
        type(a, R.id.ed_main, "新名字");
        a.findViewById(R.id.btn_sure).performClick();

        // Finishing is the sign of success; only after it are the recorded request and toast
        // checked.
        assertTrue(until(a::isFinishing));
        assertEquals("新名字", server.last("My/username").param("nickname"));
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        // The Mine tab gets the user from the server, so its name field shows the new nickname
        // only after that answer arrives.
        TextView name = mineTab().get().findViewById(R.id.new_name);
        assertTrue(until(() -> "新名字".equals(name.getText().toString())));
    }

    @Test
    public void aTooShortNicknameIsRefused() {
        ModifyNameActivity a = open(ModifyNameActivity.class);
        // One character is below the 2–16 limit and is refused locally, so the toast is read at
        // once, without waiting.
        type(a, R.id.ed_main, "x");
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals("昵称限2-16个字符", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOldPhoneIsVerifiedThenTheNewOneReplacesItAndLogsOut() throws Exception {
        logIn();
        AccountManagerActivity a = open(AccountManagerActivity.class);
        ListView list = a.findViewById(R.id.mlistview);
        assertTrue(until(() -> list.getAdapter().getCount() == 5));
        // Position 1 opens `CheckPhoneActivity`; its Intent is kept to build that screen with
        // whatever extras the list attached.
        list.performItemClick(null, 1, 1);   // 修改手机号
        Intent toCheck = shadowOf(a).getNextStartedActivity();
        assertOpens(CheckPhoneActivity.class, toCheck);

        // `setup()` runs create, start and resume, so the views are ready to be filled.
        ActivityController<CheckPhoneActivity> checking = Robolectric.buildActivity(CheckPhoneActivity.class, toCheck).setup();
        CheckPhoneActivity check = checking.get();
        EditText phone = check.findViewById(R.id.phone);
        assertEquals("13800000000", phone.getText().toString());
        assertFalse(phone.isEnabled());   // the stored phone is the one verified
        // A code must be requested first, because the server accepts `SMS_CODE` only for a phone a
        // code was sent to, as the later wrong-code step shows.
        check.findViewById(R.id.validcode).performClick();
        assertTrue(until(() -> "获得验证码成功!".equals(ShadowToast.getTextOfLatestToast())));
        type(check, R.id.inputcode, StandInState.SMS_CODE);
        check.findViewById(R.id.btn_sure).performClick();
        // The next screen starts only after the server accepts the code, so it is polled with peek
        // before being taken.
        assertTrue(until(() -> shadowOf(check).peekNextStartedActivity() != null));
        Intent toModify = shadowOf(check).getNextStartedActivity();
        assertOpens(ModifyPhoneActivity.class, toModify);

        ActivityController<ModifyPhoneActivity> modifying = Robolectric.buildActivity(ModifyPhoneActivity.class, toModify).setup();
        ModifyPhoneActivity modify = modifying.get();
        type(modify, R.id.phone, "13900000009");
        type(modify, R.id.inputcode, StandInState.SMS_CODE);
        modify.findViewById(R.id.btn_sure).performClick();   // no code was sent to the new phone
        // The refusal leaves the form open with its fields, so the same submit can be repeated
        // once a code exists for the new number.
        assertTrue(until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(modify.isFinishing());

        OnScreen.shown(text(modify.getWindow().getDecorView(), "获取验证码"));   // the get-code button, on the 360x640 screen
        modify.findViewById(R.id.validcode).performClick();
        assertTrue(until(() -> "获得验证码成功!".equals(ShadowToast.getTextOfLatestToast())));
        // With a code now sent to `13900000009`, the same `SMS_CODE` is accepted and the change
        // goes through.
        modify.findViewById(R.id.btn_sure).performClick();
        assertTrue(until(modify::isFinishing));
        assertEquals("13900000009", server.last("Login/modify_phone").param("phone"));
        assertEquals("修改手机号成功,请重新登录！", ShadowToast.getTextOfLatestToast());
        // Changing the phone ends the session and also finishes the earlier check screen.
        assertNull(SHTApp.ticket);
        assertTrue(check.isFinishing());
        checking.destroy();   // both finished: Android destroys them, which stops their code countdowns
        modifying.destroy();
        // The old number must fail and the new one succeed with the same password, showing that
        // the account moved to the new number.
        assertFalse(logsIn("13800000000", StandInState.PASSWORD));
        assertTrue(logsIn("13900000009", StandInState.PASSWORD));
    }

    @Test
    public void logoutAsksFirstThenForgetsTheTicket() throws Exception {
        logIn();
        AccountManagerActivity a = open(AccountManagerActivity.class);
        // On this screen `btn_sure` is logout; it only shows an `InteractiveDialog`, and the
        // request waits for that dialog's OK button.
        a.findViewById(R.id.btn_sure).performClick();
        InteractiveDialog ask = (InteractiveDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_ok).performClick();
        assertTrue(until(a::isFinishing));
        assertEquals("退出成功!", ShadowToast.getTextOfLatestToast());
        assertNull(SHTApp.ticket);
        // The stored ticket is overwritten with an empty string, not removed, so the read gives ""
        // rather than the null default.
        assertEquals("", new UserStore(a).getString("ticket", null));
    }

    @Test
    public void aChosenLanguageIsKeptAndItsPackageAsked() {
        // the languages of the config (Config/index lang_config)
        SHTApp.language_list.add(SHTApp.gson.fromJson("{\"val\":\"chinese\",\"display\":\"简体中文\"}", LanglistModel.class));
        SHTApp.language_list.add(SHTApp.gson.fromJson("{\"val\":\"english\",\"display\":\"English\"}", LanglistModel.class));
        AccountManagerActivity a = open(AccountManagerActivity.class);
        // Tapping the language row reveals `ll_choose_lang`; position 1 is the second entry added
        // above, whose val is english.
        a.findViewById(R.id.rl_many_lang).performClick();
        ListView langs = a.findViewById(R.id.lv_lang);
        assertTrue(a.findViewById(R.id.ll_choose_lang).isShown());
        langs.performItemClick(null, 1, 1);

        // The choice is kept both in `SHTApp` and in `UserStore` under `now_lang_value`, and the
        // package is then asked for with `now_lang`.
        assertEquals("english", SHTApp.now_lang_value);
        assertEquals("english", new UserStore(a).getString("now_lang_value", null));
        // the stand-in has no English package (Lang/get answers an empty one): the texts stay as they are
        assertTrue(until(() -> "没有获取到语言包".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("english", server.last("Lang/get").param("now_lang"));
    }
}
