/*
 * Drives the app's member centre under Robolectric. Each test logs a seeded account in through
 * Session, steers the screens with text commands sent to a Device, and checks what the top
 * activity shows. It then checks what the shared backend's store now holds. The store outlives a
 * single test, so the one test that adds a record removes it in a finally block. Apart from the
 * two avatar and badge tests, the tests use different accounts, so a saved profile, avatar or
 * password is not read by another test's assertions.
 */
package com.obvetec.platform.member;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvetec.platform.Session;
import com.obvetec.platform.activity.MainActivity;
import com.obvetec.platform.activity.membercenter.ImproveMyInfoActivity;
import com.obvetec.platform.activity.membercenter.MemberIndexActivity;
import com.obvetec.platform.activity.membercenter.MemberSettingPasswordActivity;
import com.obvetec.platform.activity.membercenter.MyHealthDocumentActivity;
import com.obvetec.platform.activity.membercenter.MyMessageActivity;
import com.obvetec.platform.activity.membercenter.NewMemberIndexActivity;
import com.obvetec.platform.activity.membercenter.PersonalInfoEditActivity;
import com.obvetec.platform.activity.membercenter.memberupgrade.NewMemberUpgradeMainActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.BackendServer;
import backend.Store;
import start.Device;

import static com.obvetec.platform.member.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric runs the activities on the JVM, so screens, toasts and dialogs can be read without a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {

    /**
     * Each call returns the store of the shared backend server, which holds the data the app's
     * requests read and write, so tests can check what was saved without going through the
     * screens.
     */
    private static Store store() throws Exception {
        return BackendServer.startShared().store;
    }

    /** Logs in from the home screen and opens the member centre from the user name on the status line. */
    private static Device centre(String name, String password) throws Exception {
        // Tapping tv_userstate on the home screen's status line is the route into the centre; the
        // assert fails early if the login or that tap landed elsewhere.
        Device device = Session.loggedIn(name, password).act("tap tv_userstate");
        assertTrue(device.top() instanceof MemberIndexActivity);
        return device;
    }

    @Test
    public void memberCentreShowsTheAccountAndOpensItsRows() throws Exception {
        Device device = centre("wangwu", "123456");
        // The header rows show the logged-in account's name, a VIP level label and its expiry
        // date.
        assertEquals("wangwu", text(device, "member_index_username"));
        assertEquals("VIP会员", text(device, "member_index_user_level"));
        assertEquals("2026-06-30", text(device, "member_index_effective_date"));
        // Both new-item badges start visible for this account, so the message badge can be checked
        // again after its screen is left.
        assertTrue(device.find("iv_new_msg_mymsg", null).isShown());
        assertTrue(device.find("iv_new_msg_follow", null).isShown());

        device.act("tap ll_mymsg");
        assertTrue(device.top() instanceof MyMessageActivity);
        device.act("back");
        // The messages were seen, so the stand-in's flag and the badge go off.
        assertTrue(device.top() instanceof MemberIndexActivity);
        assertEquals(View.GONE, device.top().findViewById(com.obvetec.platform.R.id.iv_new_msg_mymsg).getVisibility());

        device.act("tap ll_myhealthdoc");
        assertTrue(device.top() instanceof MyHealthDocumentActivity);
        // The upgrade screen opens from the centre, and the login check afterwards shows that
        // opening it does not end the session.
        device.act("back").act("tap tv_updatemyvip");
        assertTrue(device.top() instanceof NewMemberUpgradeMainActivity);
        assertTrue(BlueOceanApplication.getInstance().isLogin());
    }

    // The camera as the first picture request of a run, then the gallery: each picture is cropped as the phone's crop screen does, uploaded and shown.
    @Test
    public void avatarFromTheCameraOrTheGalleryIsCroppedUploadedAndShown() throws Exception {
        Device device = centre("wangwu", "123456");
        device.act("tap iv_photo").act("tap \"拍照\"");
        // The screen dump names the intent action the app fired, so the request type is checked
        // without a real camera.
        assertTrue(device.screen().contains("asks for a picture: " + MediaStore.ACTION_IMAGE_CAPTURE));
        // The first picture answers the capture request and makes the app ask for a crop; the
        // second answers the crop, and only then is the avatar uploaded and shown.
        assertTrue(device.act("picture").screen().contains("asks for a picture: com.android.camera.action.CROP"));
        device.act("picture");
        // 200 is the width of the cropped avatar on this centre; the draft centre in the last test
        // gives 700.
        String first = avatar(device, 200);
        // One picture answers the gallery request, and the shown avatar is again 200 wide.
        device.act("tap iv_photo").act("tap \"相册\"").act("picture");
        // The second upload must give a new address, so the store holds a distinct file for it.
        assertFalse(first.equals(avatar(device, 200)));
    }

    /** The avatar shown (of that width) and uploaded: its address at the stand-in. */
    private static String avatar(Device device, int width) throws Exception {
        // Checks the shown bitmap's width, then reads the avatar address saved on the profile and
        // requires non-empty bytes under it in the store's files map; the map is keyed from the
        // first /api/ on, so the part before it is dropped, and an address without /api/ makes
        // indexOf return -1 and substring throw.
        ImageView photo = (ImageView) device.find("iv_photo", null);
        assertEquals(width, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        String avatar = store().member("wangwu").profile.get("avatar").getAsString();
        assertTrue(store().files.get(avatar.substring(avatar.indexOf("/api/"))).length > 0);
        return avatar;
    }

    @Test
    public void logoutAsksThenClearsTheSession() throws Exception {
        Device device = centre("sunqi", "123456");
        // Logout first shows a confirmation dialog; nothing is cleared until its OK button is
        // tapped.
        device.act("tap member_index_logout");
        assertNotNull(device.dialog());
        device.act("tap \"确定\"");
        // After confirming, the app is on the home screen, the login flag is off, the kept user
        // name is the empty string and the account name appears nowhere on screen.
        assertTrue(device.top() instanceof MainActivity);
        assertFalse(BlueOceanApplication.getInstance().isLogin());
        assertEquals("", BlueOceanApplication.getInstance().getUserName());
        assertFalse(device.screen().contains("sunqi"));
    }

    @Test
    public void versionRowSaysUpToDateOrOffersTheUpdate() throws Exception {
        Device device = centre("zhangsan", "123456");
        device.act("tap ll_myset");
        // With the releases the store starts with, the version row only reports through a toast
        // that the app is current.
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());

        // With this release record in the store's releases list, the same tap shows an update
        // offer quoting its innerVersion and updateContent.
        JsonObject release = new JsonObject();
        release.addProperty("appType", "0");
        release.addProperty("version", "99");
        release.addProperty("innerVersion", "9.9");
        release.addProperty("updateStatus", 1);
        release.addProperty("file", "/download/app-9.9.apk");
        release.addProperty("updateContent", "新增会员中心功能");
        store().list("releases").add(release);
        try {
            device.act("tap ll_myset");
            String screen = device.screen();
            assertTrue(screen, screen.contains("最新版本:V 9.9"));
            assertTrue(screen, screen.contains("更新内容:新增会员中心功能"));
        } finally {
            // Removing the record in finally keeps the shared store as the other tests expect even
            // when an assertion above fails.
            store().list("releases").remove(release);
        }
    }

    @Test
    public void editedProfileIsSavedAndShownAsTheUserName() throws Exception {
        Device device = centre("zhaoliu", "123456");
        // member_index_modify opens the profile editor, prefilled from the account's stored
        // profile.
        device.act("tap member_index_modify");
        assertTrue(device.top() instanceof PersonalInfoEditActivity);
        assertEquals("zhaoliu", text(device, "nick"));
        assertEquals("赵六", text(device, "name"));
        assertEquals("13800000012", text(device, "teleNum"));
        // The ID-card field is locked for this account because its profile already has a card id,
        // which is still the saved value after the edit.
        assertFalse(device.find("idcard", null).isEnabled());

        device.act("type nick 赵小六").act("type introduce 上海市徐汇区漕溪北路99号");
        // image_rule is the save control: it stores the profile and returns to the centre.
        device.act("tap image_rule");
        assertTrue(device.top() instanceof MemberIndexActivity);
        assertEquals("赵小六", text(device, "member_index_username"));
        // The new nickname replaces the user name in the app's session as well as on the centre;
        // the introduce field is saved under address.
        assertEquals("赵小六", BlueOceanApplication.getInstance().getUserName());
        JsonObject profile = store().member("zhaoliu").profile;
        assertEquals("赵小六", profile.get("nickname").getAsString());
        assertEquals("上海市徐汇区漕溪北路99号", profile.get("address").getAsString());
        assertEquals("310104198807160022", profile.get("cardId").getAsString());

        // Back from the centre reaches the home screen, whose status line now shows the nickname
        // too.
        device.act("back");
        assertTrue(device.screen().contains("赵小六"));
    }

    @Test
    public void profileEditRefusesAFutureBirthdayAndABadIdCard() throws Exception {
        Device device = centre("wujiu", "123456");
        device.act("tap member_index_modify");
        // This account has no stored card id, so the field is editable.
        assertTrue(device.find("idcard", null).isEnabled());
        // Adding 86400000 ms, one day, gives tomorrow; yyyy-M-d leaves month and day without zero
        // padding, the form the birthday field holds.
        String tomorrow = new SimpleDateFormat("yyyy-M-d").format(new Date(System.currentTimeMillis() + 86400000L));
        ((TextView) device.find("birthday", null)).setText(tomorrow);
        // The birthday text is set directly rather than through a picker, and save refuses it with
        // the future-birthday toast.
        device.act("tap actionbar_save");
        assertEquals("出生年月不能大于当前时间", ShadowToast.getTextOfLatestToast());

        ((TextView) device.find("birthday", null)).setText("1990-1-1");
        // With a past birthday, the card number is the one field refused: the toast is the
        // idcard_is_not_valid string, the editor stays open and no cardId reaches the store.
        device.act("type idcard 110105199001011234").act("tap actionbar_save");
        assertEquals(RuntimeEnvironment.getApplication().getString(com.obvetec.platform.R.string.idcard_is_not_valid),
                ShadowToast.getTextOfLatestToast());
        assertTrue(device.top() instanceof PersonalInfoEditActivity);
        assertFalse(store().member("wujiu").profile.has("cardId"));
    }

    @Test
    public void passwordIsChangedAfterTheOldOneIsChecked() throws Exception {
        Device device = centre("zhouba", "123456");
        device.act("tap ll_myaccount");
        assertTrue(device.top() instanceof MemberSettingPasswordActivity);
        // The two new passwords are compared before the old one is checked, so this first submit
        // fails on the mismatch although the old password is wrong as well.
        device.act("type et_old_password 000000").act("type et_new_password 654321").act("type et_confirm_password 654322")
                .act("tap btn_submit");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // With the new passwords matching, the wrong old password is refused next.
        device.act("type et_confirm_password 654321").act("tap btn_submit");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // With all three right, the screen returns to the centre and the store holds the MD5 of
        // the new password, not the plain text.
        device.act("type et_old_password 123456").act("tap btn_submit");
        assertTrue(device.top() instanceof MemberIndexActivity);
        assertEquals(CommonUtil.md5("654321"), store().member("zhouba").password);
    }

    @Test
    public void completingTheProfileStoresItForTheOtherAreas() throws Exception {
        // Only a login, without the member centre; the profile-completion screen is opened
        // directly by Intent.
        Device device = Session.loggedIn("zhengshi", "123456");
        device.open(new Intent(device.top(), ImproveMyInfoActivity.class));
        // Submitting with only the real name is refused on the missing ID-card number first.
        device.act("type et_real_name 郑十").act("tap btn_submit");
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        ((TextView) device.find("tv_birthday", null)).setText("1992-01-01");
        // The birthday goes straight into tv_birthday; with card id and mobile filled, submit
        // succeeds and leaves for the home screen.
        device.act("type et_card_id 440305199201010039").act("type et_mobile 13800000016").act("tap btn_submit");
        assertTrue(device.top() instanceof MainActivity);
        // realName, cardId and birthday are saved on the stored profile, the birthday in the text
        // form that was set.
        JsonObject profile = store().member("zhengshi").profile;
        assertEquals("郑十", profile.get("realName").getAsString());
        assertEquals("440305199201010039", profile.get("cardId").getAsString());
        assertEquals("1992-01-01", profile.get("birthday").getAsString());
    }

    @Test
    public void draftMemberCentreCropsTheCameraPicture() throws Exception {
        Device device = Session.loggedIn();
        // NewMemberIndexActivity is opened directly by Intent over the logged-in home screen.
        device.open(new Intent(device.top(), NewMemberIndexActivity.class));
        assertTrue(device.screen().contains("会员中心"));
        // The same camera-then-crop exchange as the main centre takes two picture answers.
        device.act("tap iv_photo").act("tap \"拍照\"").act("picture").act("picture");
        ImageView photo = (ImageView) device.find("iv_photo", null);
        // This screen's crop yields a bitmap 700 pixels wide, not the 200 of the main centre.
        assertEquals(700, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }
}
