/*
 * Feedback form: the user writes an opinion, must give a contact that is a phone number or an
 * email, and may attach a picture. Tapping the picture opens a chooser. Camera and gallery results
 * both go through ImageUtils.startPhotoZoom, and a result with request code 3 shows the image and
 * uploads it with ZhiApi.editHeadImg. A successful upload stores the path the server returns in
 * filepath, which sendSuggestContent sends along with the text. The screen closes after sending
 * only when the server answers with state 1.
 */
package com.example.zhijing.app.ui.user;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.utils.Utils;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.http.MyTextHttpResponseHandler;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.OnClick;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.ui.widget.HeaderLayout;
import com.seldeno.mayi.utils.DeviceUtils;
import com.seldeno.mayi.utils.ImageUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.NetUtils;
import com.seldeno.mayi.utils.RegexValidateUtil;
import com.seldeno.mayi.utils.StringUtils;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

@ContentView(R.layout.activity_user_suggest)
public class SuggestActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.header)
    private HeaderLayout header_layout;
    @ViewInject(R.id.window)
    private LinearLayout mView;
    @ViewInject(R.id.edit_content)
    private EditText edit_content;
    @ViewInject(R.id.edit_contact)
    private EditText edit_contact;
    @ViewInject(R.id.photoview)
    private PhotoView photoview;
    @ViewInject(R.id.button_send)
    private Button btn_send;
    /**
     * Server path of the uploaded picture. It is null until an upload returns state 1 and is set
     * back to null when each upload starts, so if an upload fails the feedback is sent without a
     * picture.
     */
    private String filepath;

    @Override
    public void initIntent() {
        Utils.getWindowView(this).setvisibility(mView);
    }

    @Override
    public void initListener() {
        header_layout.setOnLeftImageViewClickListener(new HeaderLayout.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // Only the send button is wired here.
        btn_send.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    @OnClick({R.id.photoview, R.id.button_send})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photoview:
                //弹出框
                choosePortraitDialog();
                break;
            case R.id.button_send:
                // Both fields are trimmed before they are checked.
                String content = edit_content.getText().toString().trim();
                String contact = edit_contact.getText().toString().trim();
                // 处理意见为非空
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.showToast(context, "请填写您的意见");
                } else {
                    //联系方式必须填写，且为正确格式的手机号或邮箱
                    if (StringUtils.notBlank(contact)) {
                        // Length decides which check applies. A contact of exactly 11 characters
                        // is judged only as a phone number, and any other length must pass the
                        // email pattern, so an email address that is exactly 11 characters long
                        // goes to the phone check.
                        if (contact.length() == 11) {
                            if (RegexValidateUtil.checkCellphone(contact)) {
                                sendSuggestContent(content, contact);
                            } else {
                                ToastUtils.showToast(context, "请输入正确的联系方式");
                            }
                        } else {
                            //判断是否为邮箱
                            if (RegexValidateUtil.checkEmail(contact)) {
                                sendSuggestContent(content, contact);
                            } else {
                                ToastUtils.showToast(context, "请输入正确的联系方式");
                            }
                        }
                    } else {
                        ToastUtils.showToast(context, "请输入联系方式");
                    }
                }
                break;
        }
    }

    /**
     * 发送反馈
     */
    private void sendSuggestContent(String content, String contact) {
        // Without a network only a toast is shown and nothing is sent.
        boolean isConnected = NetUtils.isConnected(this);
        if (isConnected) {
            final Dialog showDialog = DialogUtil.showProgressDialogWithMessage(context, "正在发送反馈信息");
            // The user id comes from AppContext's current user info. filepath stays null when no
            // upload has returned state 1.
            ZhiApi.sendUserComplaint(AppContext.getInstance().getUserInfo().getId(), content, contact, filepath, new JsonResponseCallback<BizResult>() {
                @Override
                public void onSuccess(int statusCode, BizResult body) {
                    // State 1 means the feedback was accepted: the server message is shown and the
                    // screen closes. Any other non-null body shows the message and keeps the form
                    // open. The progress dialog is dismissed in every case.
                    if (body != null && body.isState() == 1) {
                        ToastUtils.showToast(SuggestActivity.this.context, body.getMessage());
                        finish();
                    } else if (body != null) {
                        ToastUtils.showToast(SuggestActivity.this.context, body.getMessage());
                    }
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                }
                @Override
                public void onFailure(String errorMsg) {
                    // On a transport failure the callback's message is shown and the form stays as
                    // it is.
                    ToastUtils.showToast(SuggestActivity.this.context,errorMsg);
                    if (showDialog != null) {
                        showDialog.dismiss();
                    }
                }
            });
        } else {
            ToastUtils.showToast(context, "当前无网络连接");
        }
    }

    /**
     * 弹出Dialog 选择头像
     */
    private void choosePortraitDialog() {
        DialogUtil.choosePortraitDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // The camera path needs both a camera and a mounted SD card. The photo is
                    // written to the URI for "avatar1.png" and comes back with request code 2.
                    case R.id.btn_camera:
                        try {
                            //判断设备是否有摄像头
                            if (DeviceUtils.isHasCamera(context)) {
                                //判断SD卡是否可用
                                if (PathUtils.isSDCardMounted()) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getPicUri("avatar1.png"));
                                    Logger.d("TAG", "图片路径：" + ImageUtils.getPicUri("avatar1.png"));
                                    startActivityForResult(intent, 2);
                                } else {
                                    ToastUtils.showToast(context, "sdcard不可用!");
                                }
                            } else {
                                ToastUtils.showToast(context, "相机出问题！");
                            }
                            // Reached after either the camera starts or a toast is shown.
                            DialogUtil.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(context, "相机出问题！");
                        }

                        break;
                    case R.id.btn_photo:
                        // A gallery pick comes back with request code 1.
                        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
        // Request codes: 1 is a gallery pick, 2 is a camera shot, and 3 shows and uploads the
        // image at the avatar1.png URI. Codes 1 and 2 both pass the image to startPhotoZoom with
        // request code 2.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // A gallery result that carries no data URI is ignored.
                    if (data.getData() != null) {
                        ImageUtils.startPhotoZoom(this, data.getData(), 2);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    //裁剪
                    ImageUtils.startPhotoZoom(this, ImageUtils.getPicUri("avatar1.png"), 2);


                }
                break;
            case 3:
                Logger.d("TAG", "图片路径：" + ImageUtils.getPicUri("avatar1.png").getPath());
                // Only a successful result updates the preview and starts the upload; the log line
                // above runs either way.
                if (resultCode == RESULT_OK) {
                    photoview.setImageURI(ImageUtils.getPicUri("avatar1.png"));
                    sendRequest(AppContext.getInstance().getUserInfo().getId(), ImageUtils.getPicUri("avatar1.png").getPath());
                }
                break;
            default:
                break;
        }
    }

    private void sendRequest(String id, String path) {
        // Cleared first so the path from an earlier upload is not sent if this upload fails.
        filepath = null;
        File imgFile = new File(path);
        // A missing file stops here, before any network check or progress dialog.
        if (!imgFile.exists()) {
            ToastUtils.showToast(context, "图片文件不存在！");
            return;
        }
        boolean isConnected = NetUtils.isConnected(context);
        if (isConnected) {
            //显示加载等待的dialog
            DialogUtil.showProgressDialogWithMessage(context, "正在上传");
            // Uploads the file with type 2 and an empty string argument. The JSON response decides
            // whether filepath gets set.
            ZhiApi.editHeadImg(context, 2, "", imgFile, new MyTextHttpResponseHandler() {
                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    super.onFailure(arg0, arg1, arg2, arg3);
                    // Any HTTP failure is reported as no network, and the progress dialog is
                    // closed.
                    ToastUtils.showToast(SuggestActivity.this.context, "当前无网络连接");
                    DialogUtil.dismiss();
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    super.onSuccess(arg0, arg1, arg2);
                    try {
                        // A blank body shows a failure toast. A body without errorCode or state
                        // makes getInt throw JSONException, which also shows the failure toast.
                        if (StringUtils.notBlank(arg2)) {
                            Log.i("sss", "arg2=====" + arg2);
                            //将字符串换为Json对象
                            JSONObject jsonObject = new JSONObject(arg2);
                            //判断是否异常登录
                            if (jsonObject.getInt("errorCode") == 10003) {
                                DialogUtil.dismiss();
                                CheckLogin.showEdit(SuggestActivity.this);
                                // Returns early, after closing the progress dialog.
                                return;
                            } else {
                                // 1代表成功
                                if (jsonObject.getInt("state") == 1) {
                                    //拿到返回的Json数据的data
                                    filepath = jsonObject.getString("data");
                                    // Any state other than 1 leaves filepath null.
                                    Log.i("sss", "filepath===" + filepath);
                                }
                            }

                        } else {
                            ToastUtils.showToast(SuggestActivity.this.context, "失败！");
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(SuggestActivity.this.context, "失败！");
                    }
                    // Reached for every outcome except the 10003 branch, which dismisses the
                    // dialog itself before returning.
                    DialogUtil.dismiss();
                }

            });
        } else {
            ToastUtils.showToast(context, "当前无网络连接");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.getWindowView(this).setvisibility(mView);

    }
}
