/*
 * Edits the logged-in user's avatar, display name and signature. onResume copies the cached
 * UserInfo from AppContext into the views. Tapping head_info opens a dialog that starts the camera
 * (request 2) or the gallery picker (request 1), and both results go to ImageUtils.startPhotoZoom.
 * Request 3 reads the image at ImageUtils.getPicUri("avatar.png") and uploads it through
 * sendRequest; a successful upload stores the server path in filepath and in the cached user. The
 * header's right button sends the name, signature and filepath through setUserInfo, which updates
 * the cache and closes the screen on success.
 */
package com.example.zhijing.app.ui.user;

import android.content.Intent;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.user.model.UserInfo;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.StringUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.file.cache.Imageloader;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.DeviceUtils;
import com.seldeno.mayi.utils.ImageUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Re-read from AppContext on every onResume. setUserInfo takes the user id from it.
     */
    private UserInfo mUserInfo;

    @ViewInject(R.id.header_layout)
    private HeaderLayout header_layout;
    @ViewInject(R.id.iv_avatar)
    private ImageView iv_avatar;
    @ViewInject(R.id.head_info)
    private RelativeLayout head_info;

    @ViewInject(R.id.et_user_name)
    private EditText user_name;
    @ViewInject(R.id.et_user_sign)
    private EditText user_sign;

    private Imageloader mImageloader;

    private String avatar_url = null;

    /**
     * Holds the server path from a successful avatar upload in this activity instance. It stays
     * null until then, and setUserInfo sends it as it is.
     */
    private String filepath;

    @Override
    public void initListener() {
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        header_layout.setOnRightImageViewClickListener(new HeaderLayout.OnRightClickListener() {

            @Override
            public void onClick() {
                // A blank name shows a toast and sends nothing. The signature may be blank.
                if (com.seldeno.mayi.utils.StringUtils.notBlank(user_name.getText().toString())) {
                    setUserInfo();
                } else {
                    ToastUtils.showToast(context, getResources().getString(R.string.empty_name_hint));
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUserInfo = AppContext.getInstance().getUserInfo();
        if (null != mUserInfo) {
            if (com.seldeno.mayi.utils.StringUtils.notBlank(mUserInfo.getPic())) {
                // The stored pic is appended to UrlConfig.Image_Url_Prefix to build the image
                // address.
                mImageloader.DisplayImage(UrlConfig.Image_Url_Prefix + mUserInfo.getPic(), iv_avatar);
            }
            // This runs on every resume, including the return from camera, gallery or crop. So a
            // non-blank cached name replaces any unsaved edit in the name field.
            if (com.seldeno.mayi.utils.StringUtils.notBlank(mUserInfo.getRealname()) && mUserInfo.getRealname().length() > 0) {
                user_name.setText(mUserInfo.getRealname());
                // Puts the cursor after the restored name.
                user_name.setSelection(mUserInfo.getRealname().length());
            }
            if (com.seldeno.mayi.utils.StringUtils.notBlank(mUserInfo.getIntro())) {
                user_sign.setText(mUserInfo.getIntro());
            }

        }
    }

    @Override
    public void initIntent() {
        // onResume and the upload callback both display images through mImageloader.
        mImageloader = Imageloader.getInstance(context);
        head_info.setOnClickListener(this);
        // Both fields share one watcher, so any edit re-checks both length limits.
        user_name.addTextChangedListener(textWatcher);
        user_sign.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 个人头像信息
            case R.id.head_info:
                choosePortraitDialog();
                break;
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 选择头像的dailog
     */
    private void choosePortraitDialog() {

        DialogUtil.choosePortraitDialog(this, new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_camera:
                        try {
                            // The camera needs both a camera and a mounted SD card; otherwise only
                            // a toast is shown. The photo is written to the avatar.png URI, which
                            // case 2 of onActivityResult reads back.
                            if (DeviceUtils.isHasCamera(context)) {
                                if (PathUtils.isSDCardMounted()) {
                                    Intent intent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            ImageUtils.getPicUri("avatar.png"));
                                    Logger.d("TAG",
                                            "图片路径：" + ImageUtils.getPicUri("avatar.png"));

                                    startActivityForResult(intent, 2);
                                } else {
                                    ToastUtils.showToast(context, "sdcard不可用!");
                                }
                            } else {
                                ToastUtils.showToast(context, "相机出问题！");
                            }

                            DialogUtil.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(context, "相机出问题！");
                        }

                        break;
                    case R.id.btn_photo:
                        // The gallery result comes back as request 1 with the picked image URI in
                        // the data.
                        Intent i = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, 1);
                        DialogUtil.dismiss();
                        break;
                    case R.id.btn_cancel:
                        DialogUtil.dismiss();
                        break;
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the gallery pick, 2 is the camera capture, and 3 reads avatar.png
        // and uploads it.
        switch (requestCode) {
            // 相册选择
            case 1:
                if (resultCode == RESULT_OK) {
                    // With RESULT_OK, data is dereferenced without a null check. The crop step
                    // starts only when a URI was returned.
                    if (data.getData() != null) {
                        fileName = System.currentTimeMillis() + ".png";// 设置文件名
                        ImageUtils.startPhotoZoom(
                                UserInfoActivity.this, data.getData(), 1);
                    }

                }
                break;

            // 相机拍照
            case 2:
                if (resultCode == RESULT_OK) {

                    // The camera wrote to the avatar.png URI, so that same URI is handed to the
                    // crop step.
                    ImageUtils.startPhotoZoom(UserInfoActivity.this,
                            ImageUtils.getPicUri("avatar.png"), 1);

                }
                break;
            case 3:
                Logger.d("TAG", "图片路径："
                        + ImageUtils.getPicUri("avatar.png").getPath());

                if (resultCode == RESULT_OK) {
                    // The picture is shown locally first, then the file at the same path is
                    // uploaded for the current user.
                    iv_avatar.setImageURI(ImageUtils
                            .getPicUri("avatar.png"));
                    mImageloader.DisplayImage(ImageUtils
                            .getPicUri("avatar.png").getPath(), iv_avatar);
                    sendRequest(AppContext.getInstance().getUserInfo()
                            .getId(), ImageUtils.getPicUri("avatar.png").getPath());
                }
                break;

        }
    }

    String fileName;


    /**
     * 上传文件到服务器
     */
    private void sendRequest(String uid, final String path) {
        File imgFile = new File(path);
        // Each check shows its own toast and returns before any request: the file must exist, and
        // a network connection must be up.
        if (!imgFile.exists()) {
            ToastUtils.showToast(context, "图片文件不存在！");
            return;
        }

        if (!NetUtils.isConnected(context)) {
            ToastUtils.showToast(context, "当前无网络连接");
            return;
        }
        ZhiApi.editHeadImg(context, 1, uid, imgFile, new MyTextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                try {

                    if (com.seldeno.mayi.utils.StringUtils.notBlank(responseString)) {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int errorCode;
                        // An errorCode of 10003 hands off to CheckLogin.showEdit and returns
                        // early, so DialogUtil.dismiss below is not reached.
                        if (!jsonObject.isNull("errorCode") && (errorCode = jsonObject.getInt("errorCode")) == 10003) {
                            CheckLogin.showEdit(UserInfoActivity.this);
                            return;
                        }

                        // Only state 1 updates anything. Other states end silently apart from the
                        // dialog dismiss.
                        int state = jsonObject.getInt("state");
                        if (state == 1) {
                            filepath = jsonObject.getString("data");
                            UserInfo user = AppContext.getInstance().getUserInfo();
                            if (null != user) {
                                // The cached image for the old address is dropped before setPic,
                                // because after the overwrite that address can no longer be built
                                // from the user object.
                                Imageloader.getInstance(context).clearImage(UrlConfig.Image_Url_Prefix + user.getPic());
                                user.setPic(filepath);
                                if (com.seldeno.mayi.utils.StringUtils.notBlank(user.getPic())) {
                                    mImageloader.DisplayImage(UrlConfig.Image_Url_Prefix + mUserInfo.getPic(), iv_avatar);
                                }

                            }

                            ToastUtils.showToast(context, jsonObject.getString("message"));

                        }
                    } else {
                        ToastUtils.showToast(context, "失败！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(context, "失败！");
                }
                // Reached after both the normal path and a JSON parse error, but not after the
                // early 10003 return.
                DialogUtil.dismiss();


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Every HTTP failure, whatever its status, gets the no-network toast.
                ToastUtils.showToast(context, "当前无网络连接");
                DialogUtil.dismiss();
            }
        });

    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // After each edit, the name is capped at 20 and the signature at 40 through
            // StringUtils.lengthFilter.
            StringUtils.lengthFilter(context, user_name, 20);
            StringUtils.lengthFilter(context, user_sign, 40);
        }
    };

    private void setUserInfo() {
        // Both values are trimmed. On success, blank trimmed values leave the cached fields
        // unchanged.
        final String userName = user_name.getText().toString().trim();
        final String userIntro = user_sign.getText().toString().trim();
        Log.i("sss", "+username===" + userName + "     userIntro===" + userIntro + "  id===" + mUserInfo.getId());

        // filepath is null unless an avatar upload succeeded while this screen was open.
        ZhiApi.setUserInfo(mUserInfo.getId(), filepath, userName, userIntro, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                // Success needs a non-null body with state 1 and excuCode 1. Any other reply shows
                // nothing and keeps the screen open.
                if (body != null && body.getState() == 1 && body.getExcuCode() == 1) {
                    UserInfo info = AppContext.getInstance().getUserInfo();
                    // The name and intro are written into the shared cached UserInfo, so other
                    // screens see them without a reload.
                    if (com.seldeno.mayi.utils.StringUtils.notBlank(userName)) {
                        info.setRealname(userName);
                    }
                    if (com.seldeno.mayi.utils.StringUtils.notBlank(userIntro)) {
                        info.setIntro(userIntro);
                    }
                    Log.i("sss", "userInfo====" + info.toString());
                    ToastUtils.showToast(context, body.getMessage());
                    finish();


                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // On failure the server's error message is shown and the screen stays open for
                // another try.
                ToastUtils.showToast(context, errorMsg);

            }
        });

    }


}
