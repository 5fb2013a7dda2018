/*
 * Shows the signed-in member's home screen. Each onResume posts two requests, one for profile data
 * and one for new-message flags, and onSuccess uses the request code to pick which view update to
 * run. Most menu rows open other screens, but the settings row posts a version check; its reply
 * can open an update dialog whose ApkUpdateListener callbacks start UpdateService. The avatar can
 * be replaced from the camera or the gallery: onActivityResult clears isReloadImage, saves a copy,
 * uploads it and stores its path. Logout runs a confirmation dialog, then a logout post, then the
 * application logout and a return to MainActivity.
 */
package com.obvetec.platform.activity.membercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.activity.MainActivity;
import com.obvetec.platform.activity.membercenter.memberupgrade.NewMemberUpgradeMainActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.base.BaseHttpActivity;
import com.obvetec.platform.model.AppUpdateBean;
import com.obvetec.platform.model.MemberInfo;
import com.obvetec.platform.model.MemberNewMessageInfo;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.FileUtil;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.SharedPreferencesHelper;
import com.obvetec.platform.utils.UpdateService;
import com.obvetec.platform.utils.VersionUtil;
import com.obvetec.platform.widgets.BImageView;
import com.obvetec.platform.widgets.CheckVersionDownLoad;
import com.obvetec.platform.widgets.MyAlertDialog;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberIndexActivity extends BaseHttpActivity implements View.OnClickListener,
        CheckVersionDownLoad.ApkUpdateListener {
    private BImageView iv_photo;
    private FinalBitmap finalBitmap;
    private ImageView ivNewMsgFollow, ivNewMsgMymsg;

    /**
     * Holds a path and a bitmap together; the shown code reads only path after construction, and
     * isAdd keeps its default of false because the constructor never sets it.
     */
    public class UploadFile {
        public boolean isAdd;
        public String path;

        public Bitmap bitmap;

        public UploadFile(String path, Bitmap bitmap) {
            this.path = path;
            this.bitmap = bitmap;
        }
    }

    /**
     * Filled by parserJSON from any successful check reply before the version comparison runs, so
     * it can hold a URL even when no dialog was shown; downloadClickListener sends it to the
     * service.
     */
    private String downloadurl;

    /**
     * Set to true when a reply has updateStatus 2; nothing here sets it back, so it stays true for
     * the rest of this activity's life and every later download request carries force=true.
     */
    private boolean isForceUpdate;

    /**
     * Request codes are passed to post/postDialog/postFile and come back in onSuccess to choose
     * the branch. REQUEST_UPLOAD_USER_ICON (100) is also the activity-result code for the crop and
     * pick screens, so the same value is matched in both onActivityResult and onSuccess.
     */
    private final int GET_MEMBER_INFO = 1;
    private final int LOGIN_OUT = 2;
    private final int GET_NEW_MESSAGE = 3;
    private final int CHECK_VERSION = 10;
    private static final int REQUEST_UPLOAD_USER_ICON = 100;
    private TextView version;
    private TextView member_index_username, member_index_effective_date, member_index_modify,
            member_index_cardno, member_index_user_level;

    /**
     * True after initView; any accepted image result sets it to false, so profile replies fetched
     * on later resumes stop replacing the locally chosen picture with the server avatar URL.
     */
    private boolean isReloadImage = true;

    @Override
    protected void onStartRequest(int requestCode) {

    }

    @Override
    protected void reLoad() {
    }

    /**
     * Request code for the profile edit screen; its result only refreshes the user name view.
     */
    private static final int REQUEST_PERSON_CODE = 6;

    @Override
    protected int getContentView() {
        return R.layout.activity_member_index;
    }

    @Override
    protected void initView(View view) {
        // Reset here so that a freshly created screen loads the server avatar again.
        isReloadImage = true;
        setActionBar();
        findViewById(R.id.tv_updatemyvip).setOnClickListener(this);
        findViewById(R.id.ll_myhealthdoc).setOnClickListener(this);
        findViewById(R.id.ll_myhealthfollow).setOnClickListener(this);
        findViewById(R.id.ll_myhealthteach).setOnClickListener(this);
        findViewById(R.id.ll_mynetdoctor).setOnClickListener(this);
        findViewById(R.id.ll_myappointment).setOnClickListener(this);
        findViewById(R.id.ll_myremote).setOnClickListener(this);
        findViewById(R.id.ll_mycheck).setOnClickListener(this);
        findViewById(R.id.ll_myonlineqa).setOnClickListener(this);
        findViewById(R.id.ll_mymerchant).setOnClickListener(this);
        findViewById(R.id.ll_myaccount).setOnClickListener(this);
        findViewById(R.id.ll_mymsg).setOnClickListener(this);
        findViewById(R.id.ll_myset).setOnClickListener(this);
        findViewById(R.id.ll_mywearable).setOnClickListener(this);
        findViewById(R.id.ll_myupgrade).setOnClickListener(this);

        member_index_modify = (TextView) findViewById(R.id.member_index_modify);
        // The underline flag is added to the existing paint flags.
        member_index_modify.getPaint().setFlags(
                member_index_modify.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        member_index_username = (TextView) findViewById(R.id.member_index_username);
        member_index_cardno = (TextView) findViewById(R.id.member_index_cardno);
        member_index_user_level = (TextView) findViewById(R.id.member_index_user_level);
        member_index_effective_date = (TextView) findViewById(R.id.member_index_effective_date);
        version = (TextView) findViewById(R.id.version);
        // This label shows the simple version name, while the update check compares against
        // VersionUtil.getVersionCode(), a different value.
        version.setText("版本V" + VersionUtil.getSimpleVersionName());

        iv_photo = (BImageView) findViewById(R.id.iv_photo);
        iv_photo.setOnClickListener(this);
        member_index_modify.setOnClickListener(this);

        finalBitmap = FinalBitmap.create(this);

        ivNewMsgFollow = (ImageView) findViewById(R.id.iv_new_msg_follow);
        ivNewMsgMymsg = (ImageView) findViewById(R.id.iv_new_msg_mymsg);
    }

    private void showChooseAvatar() {
        final CharSequence[] items = {"拍照", "相册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择头像");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the first label goes to the camera; any other choice, which here is the
                // second item, opens the gallery picker.
                if (items[which].equals("拍照")) {
                    getImgFromCamera();
                } else {
                    annex();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    private void getMemberInfo() {
        post("/mobile/userCenter", null,
                GET_MEMBER_INFO, false);
    }

    private void getNewMessageInfo() {
        post("/mobile/v2/check_order_tag", null,
                GET_NEW_MESSAGE, false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both requests run on every resume, including the return from a child screen, so the
        // profile and badges are read again each time the screen comes back into view.
        getMemberInfo();
        getNewMessageInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;
        // The home arrow closes this screen; other items go to the base handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            value = true;
        } else {
            value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by most cases, and each case only sets its target class. The two
        // health cases build their own Intent instead.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_photo:
                showChooseAvatar();
                break;
            case R.id.member_index_modify:
                intent.setClass(this, PersonalInfoEditActivity.class);
                startActivityForResult(intent, REQUEST_PERSON_CODE);
                break;
            case R.id.tv_updatemyvip:
                intent.setClass(this, NewMemberUpgradeMainActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mywearable:
                intent.setClass(this, MyWearableActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_myupgrade:
                intent.setClass(this, MyMemberUpgradeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_myhealthdoc:
                intent.setClass(this, MyHealthDocumentActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_myhealthteach:
                startActivity(new Intent(this, MyHealthEducationActivity.class));
                break;
                case R.id.ll_myhealthfollow:
                startActivity(new Intent(this, MyHealthTrackActivity.class));
                break;
            case R.id.ll_myappointment:
                intent.setClass(this, MyOutpatientAppointmentActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_myremote:
                intent.setClass(this, MyRemoteAndConsultationListActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mycheck:
                intent.setClass(this, MyPhsicalActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mynetdoctor:
                intent.setClass(this, MyNetDoctorActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_myonlineqa:
                intent.setClass(this, MyOnlineQAActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mymerchant:
                intent.setClass(this, MyMedicalKitAcitvity.class);
                startActivity(intent);
                break;
            case R.id.ll_myaccount:
                intent.setClass(this, MemberSettingPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mymsg:
                intent.setClass(this, MyMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_myset:
                // The settings row runs the update check instead of opening a screen.
                checkVersion();
                break;
            default:
                break;
        }
    }

    private void annex() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // tempFile is assigned before the picker starts, so that saveImage1 can later read the
        // same file the picker is told to write.
        tempFile = getPhotoFileName();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        // These extras ask the picker for a 1:1 crop scaled to 200x200, written as JPEG to the
        // EXTRA_OUTPUT file rather than returned in the result data.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_UPLOAD_USER_ICON);

    }

    private void shearImage(Intent intent) {
        // This assigns a new tempFile for the crop output. startPhotoZoom has already built its
        // source URI from the previous tempFile, so the crop reads one file and writes another.
        // The extras match annex, so the result takes the same REQUEST_UPLOAD_USER_ICON path.
        tempFile = getPhotoFileName();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, REQUEST_UPLOAD_USER_ICON);
    }

    private void checkVersion() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The JSONException catch means the check is still posted even if the put fails.
            jsonObject.put("appType", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postDialog("/mobile/checkUpdate", jsonObject, CHECK_VERSION, false);
    }

    private void userLogout() {
        // Four IDs are read from SharedPreferences and sent with the logout. If one put throws,
        // the keys after it are missing, but the request is still posted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userID", SharedPreferencesHelper.getStringValue(this, "BAIDU_USERID"));
            jsonObject.put("channelID", SharedPreferencesHelper.getStringValue(this, "BAIDU_CHANNELID"));
            jsonObject.put("oldUserID", SharedPreferencesHelper.getStringValue(this, "BAIDU_OLDUSERID"));
            jsonObject.put("oldChannelID", SharedPreferencesHelper.getStringValue(this, "BAIDU_OLDCHANNELID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("/mobile/logout", jsonObject, LOGIN_OUT, false);
    }

    /**
     * 清除数据
     */
    private void clearUserData() {
        // Logout only starts from the confirm button; cancel has a null listener, so it just
        // closes the dialog.
        MyAlertDialog dialog = new MyAlertDialog(this);
        dialog.setMessageText(getString(R.string.are_you_sure_exit_the_user));
        dialog.setCancelButton(getString(R.string.cancel), null);
        dialog.setSureButton(getString(R.string.confirm), new MyAlertDialog.SureListener() {

            @Override
            public void onClick(View v) {
                userLogout();
            }
        });
        dialog.show();
    }

    @Override
    protected void onSuccess(String json, int requestCode) {
        // The reply is parsed once with the false flag for the first three branches. The version
        // and upload branches parse the raw json again themselves, and the upload branch uses
        // true.
        ResultBean resultBean = ResultUtil.getResult(json, false);
        switch (requestCode) {
            case GET_MEMBER_INFO:
                if (resultBean.isSuccess()) {
                    MemberInfo memberInfo = toObject(
                            resultBean.getResult(), MemberInfo.class);
                    setMemberInfo(memberInfo);
                }
                break;
            case GET_NEW_MESSAGE:
                if (resultBean.isSuccess()) {
                    MemberNewMessageInfo newMsgInfo = toObject(resultBean.getResult(),
                            MemberNewMessageInfo.class);
                    updateNewMessage(newMsgInfo);
                }
                break;
            case LOGIN_OUT:
                if (resultBean.isSuccess()) {
                    // The local logout and the jump to MainActivity happen only when the server
                    // reports success; otherwise the user stays on this screen.
                    BlueOceanApplication.getInstance().logout();
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;
            case CHECK_VERSION:
                parserJSON(json);
                break;
            case REQUEST_UPLOAD_USER_ICON:
                parserUploadIcon(json);
                break;
            default:
                break;
        }
    }

    private void updateNewMessage(MemberNewMessageInfo newMsgInfo) {
        // Each server flag shows or hides its badge independently; false hides it completely
        // (GONE).
        ivNewMsgFollow.setVisibility(newMsgInfo.healthFollow ? View.VISIBLE : View.GONE);
        ivNewMsgMymsg.setVisibility(newMsgInfo.myMessage ? View.VISIBLE : View.GONE);

        Log.d("ddd", newMsgInfo.healthFollow + ";" + newMsgInfo.myMessage);
    }

    /**
     * Failed requests are ignored here, so the views keep whatever they showed before.
     */
    @Override
    protected void onFailure(int requestCode) {
    }

    private void setMemberInfo(MemberInfo memberInfo) {
        member_index_username.setText(memberInfo.memberAccount);
        member_index_user_level.setText(memberInfo.roleName);
        member_index_effective_date.setText(memberInfo.expireDate);
        //未修改头像时才重新加载
        if (isReloadImage) {
            // If isReloadImage is false, the server avatar is skipped so that a picture the user
            // just picked is not overwritten; the drawable is the placeholder passed to setURL.
            iv_photo.setURL(memberInfo.avatar, R.drawable.ic_my_avatar);
        }
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The default icon and title are turned off and replaced by a custom view that carries the
        // title text and the logout button.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View actionBarView = LayoutInflater.from(this).inflate(
                R.layout.coustom_member_index, null);
        TextView tv = (TextView) actionBarView.findViewById(R.id.actionbar_title_text);
        tv.setText("会员中心");
        ImageView member_index_logout = (ImageView) actionBarView
                .findViewById(R.id.member_index_logout);
        member_index_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearUserData();
            }
        });
        actionBar.setCustomView(actionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void parserUploadIcon(String json) {
        ResultBean resultBean = ResultUtil.getResult(json, true);
        if (resultBean.isSuccess()) {

        }
    }

    private void parserJSON(String json) {
        ResultBean resultBean = ResultUtil.getResult(json, false);
        if (resultBean.isSuccess()) {
            AppUpdateBean appUpdateBean = toObject(
                    resultBean.getResult(), AppUpdateBean.class);
            downloadurl = appUpdateBean.getTargetUrl();
            CheckVersionDownLoad checkVersionDownLoad = new CheckVersionDownLoad(this, R.style.ThemeResouce);
            checkVersionDownLoad.setApkUpdateListener(this);
            // A result of 1 starts the update branch; any other value just shows the up-to-date
            // toast. An updateStatus of 2 marks the dialog as forced before the version test runs.
            if (appUpdateBean.getResult() == 1) {
                if (appUpdateBean.getUpdateStatus() == 2) {//要强制更新
                    isForceUpdate = true;
                    checkVersionDownLoad.isForceUpdate(true);
                }

                String verCode = appUpdateBean.getVersion();
                String innerVersion = appUpdateBean.getInnerVersion();
                String appInnerVersion = VersionUtil.getVersionCode();
                String updateMsg = appUpdateBean.getUpdateContent();
                // The comparison is numeric, not by string. For example, verCode "12" against an
                // app code of "9" gives 12 > 9, so the dialog opens. An empty verCode skips the
                // comparison and shows the up-to-date toast. The dialog's label shows
                // innerVersion, not the value that was compared.
                if (!verCode.equals("") && Integer.valueOf(verCode) > Integer.valueOf(appInnerVersion)) {
                    checkVersionDownLoad.setViceTextView("最新版本:V " + innerVersion);
                    checkVersionDownLoad.setUpdateContentTextView("更新内容:" + updateMsg);
                    checkVersionDownLoad.setUrl(appUpdateBean.getTargetUrl());
                    checkVersionDownLoad.show();
                } else {
                    showToast("已经是最新版本了");
                }

            } else {
                showToast("已经是最新版本了");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UPLOAD_USER_ICON
                && resultCode == Activity.RESULT_OK) {
            // The flag is cleared before saving so that a profile reply arriving later cannot
            // replace the new avatar.
            isReloadImage = false;
            saveImage1(data);
        } else if (requestCode == 258
                && resultCode == Activity.RESULT_OK) {//裁剪临时文件中的照片
            isReloadImage = false;
            // Sends the file named by tempFile to the crop screen; the crop result returns as
            // REQUEST_UPLOAD_USER_ICON and is handled by saveImage1.
            startPhotoZoom(Uri.fromFile(tempFile));
        } else if (requestCode == 257
                && resultCode == Activity.RESULT_OK) {//相机拍照
            isReloadImage = false;
            saveImage(data);
        } else if (requestCode == REQUEST_PERSON_CODE && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
            //修改用户信息完毕
            setTextVisibleOrGone(member_index_username,
                    BlueOceanApplication.getInstance().getUserName(), "");
        }
    }

    /**
     * 使用相机保存
     */
    private void saveImage(Intent data) {
        // Needs a result with a Bitmap under the "data" extra; a null intent, bundle or bitmap
        // does nothing.
        if (data != null) {

            try {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap photo = (Bitmap) bundle.getParcelable("data"); // 获取相机返回的数据，并转换为Bitmap图片格式

                    if (photo != null) {
                        File file = getPhotoFileName();
                        // If saving throws IOException, the catch skips the upload, the display
                        // and the preference write together.
                        FileUtil.saveMyBitmap(file, photo);
                        uploadIcon(file);

                        UploadFile uploadFile = new UploadFile(file.getAbsolutePath(), photo);
                        // The image is decoded back from the saved file, so the view shows what
                        // was actually written to disk rather than the in-memory bitmap.
                        Bitmap bitmap = BitmapFactory.decodeFile(uploadFile.path);
                        iv_photo.setImageBitmap(bitmap);
                        // The user name is the preference key, so each account keeps its own
                        // avatar path.
                        SharedPreferencesHelper.setString(MemberIndexActivity.this,
                                BlueOceanApplication.getInstance().getUserName(), uploadFile.path);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private void uploadIcon(File file) {
        AjaxParams ajaxParams = new AjaxParams();
        // The file is sent as a multipart part named "attachment0". The reply comes back to
        // onSuccess under REQUEST_UPLOAD_USER_ICON.
        ajaxParams.putFile("attachment0", file);
        postFile("/mobile/changeIcon",
                ajaxParams, true,
                REQUEST_UPLOAD_USER_ICON);
    }

    /**
     * 从相册中取到照片后执行这里
     */
    private void saveImage1(Intent data) {
        // Nothing happens unless the crop output file exists.
        if (tempFile != null) {
            if (tempFile.exists()) {
                try {
                    File file = getPhotoFileName();
                    // The cropped file is decoded and saved into a second new file, and that copy
                    // is uploaded. The display and the stored path below still use tempFile
                    // itself. A failed save skips only the upload.
                    FileUtil.saveMyBitmap(file, BitmapFactory.decodeFile(tempFile.getAbsolutePath()));
                    uploadIcon(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                UploadFile uploadFile = new UploadFile(tempFile
                        .getAbsolutePath(), BitmapFactory.decodeFile(tempFile
                        .getAbsolutePath()));
                Bitmap bitmap = BitmapFactory.decodeFile(uploadFile.path);
                iv_photo.setImageBitmap(bitmap);
                SharedPreferencesHelper.setString(MemberIndexActivity.this,
                        BlueOceanApplication.getInstance().getUserName(), uploadFile.path);
            }

        }
    }

    private void setTextVisibleOrGone(TextView textView, String text,
                                      String append) {
        // Null or empty text hides the view. Otherwise the text is shown with append in front: for
        // example, append "" and text "abc" shows "abc".
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(append + text);
        }
    }

    private void startPhotoZoom(Uri uri) {
        // Builds a crop intent for the given image; shearImage then adds the output file and crop
        // extras and starts it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        shearImage(intent);
    }

    /**
     * Cancelling the update dialog needs no action here.
     */
    @Override
    public void cancelClickListener() {

    }

    @Override
    public void downloadClickListener() {
        // A null or empty URL does nothing. Otherwise UpdateService receives the URL and the
        // current isForceUpdate flag.
        if (!TextUtils.isEmpty(downloadurl)) {
            Intent intent = new Intent(this, UpdateService.class);
            intent.putExtra("url", downloadurl);
            intent.putExtra("force", isForceUpdate);
            startService(intent);
        }
    }
}
