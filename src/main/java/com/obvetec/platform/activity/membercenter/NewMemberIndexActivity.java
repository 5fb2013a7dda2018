/*
 * Shows the member center screen: account name, role and expiry date go into text views, and the
 * avatar is loaded from a URL. Tapping the avatar offers the camera or the gallery. Camera shots
 * go through the system crop screen into 700x700 square files in the app cache. A locally saved
 * avatar is shown at once, and its path is stored in shared preferences under the current user
 * name. The fields fileUri, fileCropUri, tempFile and isReloadImage carry state across the
 * startActivityForResult round trips. Server replies come back through onSuccess, which picks the
 * branch by request code, and the action bar's logout icon first asks for confirmation.
 */
package com.obvetec.platform.activity.membercenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvetec.platform.R;
import com.obvetec.platform.activity.MainActivity;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.model.MemberInfo;
import com.obvetec.platform.model.ResultBean;
import com.obvetec.platform.utils.FileUtil;
import com.obvetec.platform.utils.ResultUtil;
import com.obvetec.platform.utils.SharedPreferencesHelper;
import com.obvetec.platform.utils.ToastUtil;
import com.obvetec.platform.widgets.BImageView;
import com.obvetec.platform.widgets.MyAlertDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心基本信息页面
 */

public class NewMemberIndexActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Request code that onSuccess uses to parse a reply into MemberInfo and fill the screen.
     */
    private final int GET_MEMBER_INFO = 1005;
    /**
     * Request code whose successful reply logs the app out and returns to MainActivity.
     */
    private final int LOGIN_OUT = 1006;//退出登录

    /**
     * Filled by setMemberInfo; member_index_modify is also drawn underlined and gets this activity
     * as its click listener.
     */
    private TextView member_index_modify,
            member_index_username,
            member_index_cardno,
            member_index_effective_date,
            member_index_user_level;
    private BImageView iv_photo;
    private static final int REQUEST_PERSON_CODE = 6;
    private FinalBitmap finalBitmap;
    /**
     * Output Uri handed to the camera; onActivityResult replaces it with the result intent's Uri
     * when there is one, and then uses it as the crop source.
     */
    private Uri fileUri;
    //常量
    private static final int REQUEST_UPLOAD_USER_ICON = 100;//相册回调
    /**
     * New cache-file Uri that the crop screen writes into after a camera shot.
     */
    private Uri fileCropUri;// 裁剪过后图片的显示路径
    protected static final int GET_ALBUM_IMAGE = 0x101;//相册获取
    protected static final int GET_CAMERA_IMAGE = 0x102;//相机获取
    private final int CHECK_VERSION = 10;             //版本更新
    private final int RESULT_REQUEST_PHOTO_CROP = 1007;
    /**
     * True after initView so setMemberInfo loads the server avatar; cleared once a cropped image
     * has been saved locally, so a later member info refresh does not overwrite it with the URL
     * image.
     */
    private boolean isReloadImage = true;

    /**
     * Pairs a local image path with its decoded bitmap; saveImage1 builds one to hand the path on
     * for display and storage.
     */
    public class UploadFile {
        /**
         * 本地图片路径
         */
        public String path;
        /**
         * 图片bitmap
         */
        public Bitmap bitmap;
        public boolean isAdd;

        public UploadFile(String path, Bitmap bitmap) {
            this.path = path;
            this.bitmap = bitmap;
        }
    }

    /**
     * 打开相机
     */
    private void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size picture to this Uri instead of returning a thumbnail;
        // the Uri is kept in a field because the result intent may carry no data.
        fileUri = getOutputMediaFileUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, GET_CAMERA_IMAGE);
    }

    /**
     * 得到缓存目录中新图片的Uri，目录无法创建时返回null
     */
    private Uri getOutputMediaFileUri() {
        // Only creates the cache directory when it is missing; if mkdirs fails the method returns
        // null and no file name is built.
        File cacheDir = BlueOceanApplication.getInstance().getCacheDir();
        Uri result = null;
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                // 目录创建失败
                return null;
            }
        }

        File mediaFile;

        // The name comes from a timestamp with second resolution, so two calls within the same
        // second give the same path.
        mediaFile = getPhotoFileName();
        // 返回指向图片的Uri
        result = Uri.fromFile(mediaFile);
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful camera shot, crops fileUri into a fresh cache file at 700x700 and
        // asks for the result under RESULT_REQUEST_PHOTO_CROP.
        if (requestCode == GET_CAMERA_IMAGE) {
            if (resultCode == RESULT_OK) {

                // With EXTRA_OUTPUT set, the camera may return a null intent; in that case the Uri
                // from camera() is kept.
                if (null != data && null != data.getData()) {
                    fileUri = data.getData();
                }
                fileCropUri = getOutputMediaFileUri();
                // saveImage1 reads the cropped picture from tempFile.
                tempFile = new File(fileCropUri.getPath());
                cropImageUri(fileUri, fileCropUri, 700, 700, RESULT_REQUEST_PHOTO_CROP);

            }
        } else if ((requestCode == RESULT_REQUEST_PHOTO_CROP || requestCode == REQUEST_UPLOAD_USER_ICON)
                && resultCode == RESULT_OK) {
            // Set before saving so the next onResume refresh keeps the locally chosen avatar.
            isReloadImage = false;
            saveImage1(data);
        }
    }

    private void getMemberInfo() {
    }

    protected void initView() {
        // Reset on each view setup so the first member info reply loads the avatar from the
        // server.
        isReloadImage = true;
        setActionBar();
        member_index_modify = (TextView) findViewById(R.id.member_index_modify);
        // Adds the underline flag to the paint flags already set.
        member_index_modify.getPaint().setFlags(
                member_index_modify.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        member_index_username = (TextView) findViewById(R.id.member_index_username);
        member_index_cardno = (TextView) findViewById(R.id.member_index_cardno);
        member_index_user_level = (TextView) findViewById(R.id.member_index_user_level);
        member_index_effective_date = (TextView) findViewById(R.id.member_index_effective_date);
        iv_photo = (BImageView) findViewById(R.id.iv_photo);
        iv_photo.setOnClickListener(this);
        member_index_modify.setOnClickListener(this);
        finalBitmap = FinalBitmap.create(this);
    }

    /**
     * 选择头像
     */
    private void showChooseAvatar() {
        // The tapped label is compared by its text: the first entry opens the camera and anything
        // else opens the gallery.
        final CharSequence[] items = {"拍照", "相册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择头像");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("拍照")) {
                    camera();
                } else {
                    annex();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 打开相机
     */
    protected void getImgFromCamera() {
        // Like camera(), but the target file is also kept in tempFile; if no capture starts,
        // tempFile is cleared and the user is told.
        try {
            tempFile = getPhotoFileName();
            fileUri = Uri.fromFile(tempFile);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, GET_CAMERA_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
            tempFile = null;
            ToastUtil.show("无法打开相机");
        }
    }

    /**
     * Last file handed to a camera, gallery or crop screen as output; saveImage1 reads the picture
     * back from it.
     */
    protected File tempFile;

    // 启动图片剪切设置
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        shearImage(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the overridable getContentView; initView must run after
        // setContentView because it looks views up in that layout.
        setContentView(getContentView());
        initView();
    }

    protected int getContentView() {
        return R.layout.activity_member_index;
    }

    /**
     * 每次回到页面时重新获取会员信息
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, so the displayed info is refreshed after edits made
        // elsewhere.
        getMemberInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        /** 获取actionBar左边Back按钮事件 */
        if (item.getItemId() == android.R.id.home) {
            // The action bar home button closes this screen; every other item goes to the default
            // handling.
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_photo:
                showChooseAvatar();

                break;

            default:
                break;
        }

    }

    /**
     * 相册获取
     */
    private void annex() {
        // Picks from the shared (external) image store and asks for an in-place 1:1 crop written to
        // tempFile. Because return-data is false, the image comes back through the file and not as
        // a bitmap in the result bundle.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        tempFile = getPhotoFileName();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        // 设置裁剪的参数,高宽比1:1
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 设置要裁剪的图片宽高
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); //关闭人脸检测
        startActivityForResult(intent, REQUEST_UPLOAD_USER_ICON);
    }

    /**
     * 剪切图片
     *
     * @param intent
     */
    private void shearImage(Intent intent) {
        // Adds the same square 700x700 JPEG crop settings to the given intent, with tempFile as
        // the output, and starts it under REQUEST_UPLOAD_USER_ICON.
        tempFile = getPhotoFileName();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        intent.putExtra("crop", "true");//可裁剪
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        intent.putExtra("return-data", false);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); //关闭人脸检测
        startActivityForResult(intent, REQUEST_UPLOAD_USER_ICON);
    }

    /***
     * 使用系统当前日期加以调整作为照片的名称
     */
    private File getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, and Locale.CHINA fixes how the digits are formatted;
        // ".png" is appended after the timestamp.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
        // Side effect: photo_dir always holds the directory of the most recent generated name.
        photo_dir = BlueOceanApplication.getInstance().getCacheDirPath();
        return new File(photo_dir, dateFormat.format(date) + ".png");
    }

    protected String photo_dir;

    /**
     * 检测版本
     */
    private void checkVersion() {
        JSONObject object = new JSONObject();
        try {
            object.put("appType", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void userLogout() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userID", SharedPreferencesHelper.getStringValue(this, "BAIDU_USERID"));
            jsonObject.put("channelID",
                           SharedPreferencesHelper.getStringValue(this, "BAIDU_CHANNELID"));
            jsonObject.put("oldUserID",
                           SharedPreferencesHelper.getStringValue(this, "BAIDU_OLDUSERID"));
            jsonObject.put("oldChannelID",
                           SharedPreferencesHelper.getStringValue(this, "BAIDU_OLDCHANNELID"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void clearUserData() {
        // Cancel has no listener and only closes the dialog; confirm runs userLogout.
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

    protected void onSuccess(String json, int requestCode) {
        // The reply envelope is parsed once up front; the upload branch instead passes the raw
        // JSON on for its own parsing.
        ResultBean resultBean = ResultUtil.getResult(json, false);
        Gson gson = new Gson();
        switch (requestCode) {
            case REQUEST_UPLOAD_USER_ICON:
                parserUploadIcon(json);
                break;
            case GET_MEMBER_INFO:
                if (resultBean.isSuccess()) {
                    MemberInfo memberInfo = gson.fromJson(resultBean.getResult(), MemberInfo.class);
                    setMemberInfo(memberInfo);
                }
                break;
            case LOGIN_OUT:
                if (resultBean.isSuccess()) {
                    // Clears the app session first, then opens MainActivity and finishes, so Back
                    // does not return to this member screen.
                    BlueOceanApplication.getInstance().logout();
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;
        }
    }

    private void setMemberInfo(MemberInfo memberInfo) {
        member_index_username.setText(memberInfo.memberAccount);
        member_index_user_level.setText(memberInfo.roleName);
        member_index_effective_date.setText(memberInfo.expireDate);

        // When a local avatar was just saved, the server URL is skipped; otherwise the URL is
        // loaded with ic_my_avatar as the default image.
        if (isReloadImage) {
            iv_photo.setURL(memberInfo.avatar, R.drawable.ic_my_avatar);
        }

    }

    protected void onStartRequest(int requestCode) {}

    protected void onFailure(int requestCode) {}

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // 设置是否显示Home图标
        actionBar.setDisplayShowHomeEnabled(false);
        // 设置是否显示标题
        actionBar.setDisplayShowTitleEnabled(false);
        // 自定义ActionBar的View并获取按钮等的事件
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.coustom_member_index, null);
        TextView actionbar_title_text = (TextView) actionBarView.findViewById(R.id.actionbar_title_text);
        actionbar_title_text.setText("会员中心");
        ImageView member_index_logout = (ImageView) actionBarView.findViewById(R.id.member_index_logout);
        member_index_logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logging out always goes through the confirmation dialog.
                clearUserData();
            }
        });
        actionBar.setCustomView(actionBarView);
        // 设置是否显示自定义ActionBarView
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void parserUploadIcon(String json) {
        ResultBean resultBean = ResultUtil.getResult(json, true);
        if (resultBean.isSuccess()) {

        }
    }

    protected void reLoad() {}

    /**
     * 裁剪
     *
     * @param orig
     * @param dest
     * @param outputX
     * @param outputY
     */
    private void cropImageUri(Uri orig, Uri dest, int outputX, int outputY, int requestCode) {
        // Generic square crop: writes the result to dest as a JPEG at outputX by outputY, with
        // scaling and face detection off, and replies under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(orig, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dest);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); //关闭人脸检测
        startActivityForResult(intent, requestCode);
    }

    private void saveImage(Intent data) {
        Bitmap photo;
        if (data != null) {
            try {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    photo = bundle.getParcelable("data");
                    if (photo != null) {
                        File file = getPhotoFileName();

                        FileUtil.saveMyBitmap(file, photo);

                        uploadIcon(file);
                        UploadFile uploadFile = new UploadFile(file.getAbsolutePath(), photo);
                        Bitmap cameraBitmap = BitmapFactory.decodeFile(uploadFile.path);
                        iv_photo.setImageBitmap(cameraBitmap);
                        SharedPreferencesHelper.setString(this, BlueOceanApplication.getInstance().getUserName(),
                                                          uploadFile.path);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传头像
     *
     * @param photoFile
     */
    private void uploadIcon(File photoFile) {

        AjaxParams params = new AjaxParams();
        params.putFile("attachment0", photoFile);

    }

    private void saveImage1(Intent data) {
        // Acts when the result intent has extras or the output file exists; the picture itself is
        // read from tempFile and not from the extras.
        if (tempFile != null) {
            Bundle bundle = data != null ? data.getExtras() : null;
            if (bundle != null || tempFile.exists()) {
                try {
                    // Copies the image into a new timestamped file and uploads that copy; an
                    // IOException is only printed and the upload is skipped.
                    File file = getPhotoFileName();

                    FileUtil.saveMyBitmap(file, BitmapFactory.decodeFile(tempFile.getAbsolutePath()));
                    uploadIcon(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Display and storage use tempFile's path, not the copy's, and this runs even when
                // the copy failed.
                UploadFile uploadFile =
                        new UploadFile(tempFile.getAbsolutePath(), BitmapFactory.decodeFile(tempFile.getAbsolutePath()));
                Bitmap cameraBitmap = BitmapFactory.decodeFile(uploadFile.path);

                iv_photo.setImageBitmap(cameraBitmap);
                // Stores the avatar path in shared preferences with the current user name as the
                // key, so each user keeps their own local avatar.
                SharedPreferencesHelper.setString(this, BlueOceanApplication.getInstance().getUserName(),
                                                  uploadFile.path);

            }
        }
    }

    // 若是空字符，设置文本隐藏
    private void setTextVisibleOrGone(TextView tv, String str, String add) {
        if (TextUtils.isEmpty(str)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(add + str);
        }
    }

}
