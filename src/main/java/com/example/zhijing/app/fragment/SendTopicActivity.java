/*
 * Screen for writing a new topic or reply, or for editing an existing one: text plus images shown
 * in a three-column grid. The shared image list always ends with an "add" tile that has an empty
 * path. Images come from the camera (compressed with Luban, then put at the front), from the album
 * selector, or, when editing, from downloads of the post's existing pictures. After each activity
 * result, compress walks the list backward from the last real image and shrinks files over 500 KB.
 * The issend and finishcompress flags let a send tapped during that walk go out when the walk
 * ends; finish then deletes the downloaded copies.
 */
package com.example.zhijing.app.fragment;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhijing.app.AppContext;
import com.example.zhijing.app.fragment.details.fragmetn.model.NewestModel;
import com.example.zhijing.app.http.JsonResponseCallback;
import com.example.zhijing.app.http.ZhiApi;
import com.example.zhijing.app.http.model.BizResult;
import com.example.zhijing.app.url.UrlConfig;
import com.example.zhijing.app.utils.DeleteDialog;
import com.example.zhijing.app.utils.DialogUtil;
import com.example.zhijing.app.utils.DialogUtils;
import com.example.zhijing.app.utils.ToastUtils;
import com.example.zhijing.app.view.NoDoubleClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.jalletec.student.phone.zhijing.R;
import com.seldeno.mayi.base.BaseActivity;
import com.seldeno.mayi.file.PathUtils;
import com.seldeno.mayi.ioc.annotation.ContentView;
import com.seldeno.mayi.ioc.annotation.ViewInject;
import com.seldeno.mayi.utils.DeviceUtils;
import com.seldeno.mayi.utils.ImageUtils;
import com.seldeno.mayi.utils.Logger;
import com.seldeno.mayi.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import photoselect.donkingliang.imageselector.PreviewActivity;
import photoselect.donkingliang.imageselector.entry.Image;
import photoselect.donkingliang.imageselector.utils.ImageSelectorUtils;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 发布主题回复页面
 */
@ContentView(R.layout.activity_send_topic)
public class SendTopicActivity extends BaseActivity implements View.OnClickListener, RvItemClickInterface {
    /**
     * Images in grid order. New images are inserted at index 0 so the add tile, recognised by its
     * empty path, stays last; rvItemClick, the cancel check and compress all rely on that
     * position.
     */
    private ArrayList<Image> list;

    @ViewInject(R.id.sendTopic_cancle)
    private TextView tv_cancel;//取消发布主题

    @ViewInject(R.id.sendTopic_send)
    private TextView tv_send;//发布主题

    @ViewInject(R.id.sendTopic_recycler)
    private RecyclerView recyclerView;//选择图片

    @ViewInject(R.id.sendTopic_content)
    private EditText et_content;//主题内容

    @ViewInject(R.id.send_load)
    private RelativeLayout send_load;

    private String topicId;
    /**
     * Passed through to publishComment; it is -1 when the intent carries no "sendtype" extra.
     */
    private int sendtype;
    private NewestModel newestModel;
    /**
     * Set only when editing an existing post, from its model; otherwise it stays null when passed
     * to publishComment.
     */
    private String commenId;
    /**
     * Local paths of the downloaded copies of an edited post's pictures; finish deletes these
     * files.
     */
    private ArrayList<String> downImage=null;
    @Override
    public void initListener() {
        tv_cancel.setOnClickListener(this);
        tv_send.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void NoDoubleClickListener(View v) {
                String stringcontent = et_content.getText().toString().trim();
                // Blank or whitespace-only text is rejected with a toast, even if images were
                // chosen.
                if (StringUtils.notBlank(stringcontent)) {
                    // 发布内容，压缩未完成时等压缩结束后再发送
                    send_load.setVisibility(View.VISIBLE);
                    // issend blocks a second send until the reply resets it. If compression is
                    // still running, sendtopic is not called here; the end of the compress or
                    // luban chain calls it because issend is now true.
                    if (!issend) {
                        issend = true;
                        if (finishcompress) {
                            sendtopic(stringcontent);
                        }
                    }
                } else {
                    ToastUtils.showToast(SendTopicActivity.this, "请输入要发布的内容");
                }
            }
        });
    }

    @Override
    public void initIntent() {
        topicId = getIntent().getStringExtra("topicId");
        sendtype = getIntent().getIntExtra("sendtype", -1);
        newestModel = (NewestModel) getIntent().getSerializableExtra("image_list");
    }

    /**
     * issend is true from the send tap until the network reply. finishcompress is false while a
     * compression chain runs; it starts true, so with no images a tap sends at once.
     */
    private boolean issend = false;
    private boolean finishcompress = true;
    @Override
    public void initData() {
        list = new ArrayList<>();
        // The add tile is built from a drawable resource with an empty path; that empty path is
        // how the adapter and rvItemClick tell it apart from a real image.
        list.add(new Image(R.drawable.tianjia, System.currentTimeMillis(), ""));
        if (newestModel != null) {//编辑主题同样使用本页面
            et_content.setText(newestModel.getContent());
            commenId = newestModel.getCommentId();
            if (newestModel.getPic() != null && newestModel.getPic().size() > 0) {
                for(int i=0;i<newestModel.getPic().size();i++) {
                    if(StringUtils.notBlank(newestModel.getPic().get(i))) {
                        // The index goes into the download file name so pictures saved in the same
                        // second get distinct files. Downloads are asynchronous and each is
                        // inserted at index 0 when it completes, so the grid order follows
                        // completion order.
                        saveImage(UrlConfig.Image_Url_Prefix + newestModel.getPic().get(i),i);
                    }
                }
            }
        }

        recyclerView.setLayoutManager(new GridLayoutManager(SendTopicActivity.this, 3, GridLayoutManager.VERTICAL, false));
        initAdapter();
    }

    private SendTopicRvAdapter sendTopicAdapter;

    /**
     * Creates the adapter once. Later calls only refresh it, because the adapter keeps a reference
     * to this same list.
     */
    private void initAdapter() {
        if (sendTopicAdapter == null) {
            sendTopicAdapter = new SendTopicRvAdapter(SendTopicActivity.this, list);
            recyclerView.setAdapter(sendTopicAdapter);
            sendTopicAdapter.setItemClick(SendTopicActivity.this);
        } else {
            sendTopicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendTopic_cancle:
                String content = et_content.getText().toString().trim();
                // A size of at most 1 means only the add tile is left, so with empty text there is
                // nothing to lose and the screen closes without asking.
                if (TextUtils.isEmpty(content) && list.size() <= 1) {
                    finish();
                } else {
                    showDeleteDialog();
                }
                break;
            default:
                break;
        }
    }

    public void sendtopic(String content) {
        // 发布主题或评论 贴子
        ZhiApi.publishComment(commenId, sendtype, topicId, content, AppContext.getInstance().getUserInfo().getId(), list, new JsonResponseCallback<BizResult>() {
            @Override
            public void onSuccess(int statusCode, BizResult body) {
                // Success needs state 1, excuCode 1, and data that is not the string "false".
                // issend is reset on every path so the user can tap send again after a failure.
                if (body.isState() == 1 && body.getExcuCode() == 1 && !body.getData().equals("false")) {
                    ToastUtils.showToast(SendTopicActivity.this, "发布成功");
                    issend=false;
                    finish();
                } else {
                    issend=false;
                    ToastUtils.showToast(SendTopicActivity.this, "发布失败");
                }
                send_load.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String errorMsg) {
                issend=false;
                ToastUtils.showToast(SendTopicActivity.this, "发布失败");
                send_load.setVisibility(View.GONE);
            }
        });
    }

    private DeleteDialog dialogUtils;

    /**
     * On confirm the screen finishes, and the overridden finish also deletes any downloaded
     * copies.
     */
    private void showDeleteDialog() {
        dialogUtils = DialogUtils.showDeleteDialog(context, getResources().getString(R.string.abandon_edit),
                getResources().getString(com.coobar.base.R.string.cancel),
                getResources().getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        if (dialogUtils != null && !dialogUtils.isShowing()) {
            dialogUtils.show();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an open dialog from outliving its window.
        if (dialogUtils != null && dialogUtils.isShowing()) {
            dialogUtils.dismiss();
        }
    }

    @Override
    public void rvItemClick(int position) {
        // The last position is the add tile, which opens the camera/album chooser. Tapping any
        // other image opens a preview of all images.
        if (position == list.size() - 1) {
            choosePortraitDialog();
        } else {
            String url = list.get(list.size() - 1).getPath();
            // The add tile is removed before the list goes to the preview, so only real images are
            // shown; case 18 in onActivityResult appends it again.
            if (TextUtils.isEmpty(url)) {
                list.remove(list.size() - 1);
            }
            ArrayList<Image> selectAll = new ArrayList<>();
            selectAll.addAll(list);
            PreviewActivity.openActivity(SendTopicActivity.this, selectAll, list, false, 9, position, 1);
        }
    }

    /**
     * 更换头像dialog
     */
    private void choosePortraitDialog() {
        DialogUtil.choosePortraitDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_camera: // 拍照
                        try {
                            if (!DeviceUtils.isHasCamera(context)) {
                                ToastUtils.showToast(context, "相机出问题！");
                            } else if (PathUtils.isSDCardMounted()) { // 检查SDcard是否可用
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 照相
                                // The camera writes to the fixed "avatar.png" URI, and case 2 of
                                // onActivityResult reads that same file back.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.getPicUri("avatar.png"));
                                Logger.d("TAG", "图片路径：" + ImageUtils.getPicUri("avatar.png"));
                                startActivityForResult(intent, 2);
                            } else {
                                ToastUtils.showToast(context, "sdcard不可用!");
                            }
                            DialogUtil.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast(context, "相机出问题！");
                        }
                        DialogUtil.dismiss();
                        break;
                    case R.id.btn_photo: // 相册
                        int size = list.size();
                        // size counts the add tile. For example, three images plus the tile give
                        // size 4 and canchoose 9 - 4 + 1 = 6, for a total of nine.
                        int canchoose = 9 - size + 1;
                        ImageSelectorUtils.openPhoto(SendTopicActivity.this, 1, false, canchoose);
                        DialogUtil.dismiss();
                        break;
                    case R.id.btn_cancel:
                        DialogUtil.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Case 1 handles album selection results, case 2 the camera, and case 18 restores the add
        // tile.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    if (images != null) {
                        for (int i = 0; i < images.size(); i++) {
                            // Each path goes to index 0, so picks A, B, C end up as C, B, A before
                            // the earlier images and the tile.
                            list.add(0, new Image(images.get(i), System.currentTimeMillis(), ""));
                        }
                    }
                    initAdapter();
                    break;
                }
                // With no data, this returns before the compression step below.
                return;

            case 2:
                // The photo is compressed into a new timestamped .png in the images folder before
                // entering the list. The overlay shows while that runs, and on error the photo is
                // not added.
                if (resultCode == RESULT_OK) {//相机拍照返回
                    String imgPath = PathUtils.getImagesPath();
                    File folder = new File(imgPath);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    final File file = new File(imgPath, System.currentTimeMillis() + ".png");
                    Luban.get(SendTopicActivity.this)
                            .load(new File(ImageUtils.getPicUri("avatar.png").getPath()))
                            .setFilename(file.getAbsolutePath())
                            .putGear(3)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    send_load.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onSuccess(File file) {
                                    send_load.setVisibility(View.GONE);
                                    list.add(0, new Image(file.getAbsolutePath(), System.currentTimeMillis(), ""));
                                    initAdapter();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    send_load.setVisibility(View.GONE);
                                }
                            }).launch();
                }
                break;
            case 18:
                // Appends the add tile at the end again, restoring the order that rvItemClick
                // broke.
                list.add(list.size(), new Image(R.drawable.tianjia, System.currentTimeMillis(), ""));
                initAdapter();
                break;
        }
        //本地相册和相机要进行压缩
        if(list.size()-1>0) {
            finishcompress=false;
            compress(list.size()-2);
        }else {
            finishcompress=true;
        }
    }

    /**
     * 进行压缩
     * @param index
     */
    public void compress(int index) {
        if(StringUtils.notBlank(list.get(index).getPath())) {
            File file= new File(list.get(index).getPath());
            // Integer division: a file of 512,000 bytes gives 500, which is not over 500, so only
            // files of at least 513,024 bytes are compressed.
            if ((file.length() / 1024) > 500) {//当文件大于500kb进行压缩
                luban(file,index);
            } else {
                // Small files are skipped and the walk moves one index down. Index 0 ends the
                // chain, clears the wait, and sends if the user has already tapped send.
                if(index>0){//还剩下未进行压缩的
                    compress(index-1);
                }else {//已经全是小于500kb的文件
                    finishcompress=true;
                    if(issend) {
                        sendtopic(et_content.getText().toString());
                    }
                }
            }
        }
    }

    /**
     * Luban压缩
     * @param lubanfile
     * @param index
     */
    public void luban(File lubanfile,final int index) {
        // Compresses one file asynchronously, and its callbacks continue the walk that compress
        // started.
        Luban.get(SendTopicActivity.this)
                .load(lubanfile)
                .putGear(3)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        int caninder=index;
                        // The result is compressed again only while it is still over 500 KB and
                        // has actually shrunk. For example, 2000 KB to 800 KB goes round again,
                        // while 800 KB to 800 KB is kept, which stops an endless loop.
                        if ((file.length() / 1024) > 500 && file.length() < lubanfile.length()) {
                            //递归调用
                            list.get(caninder).setPath(file.getPath());
                            compress(caninder);
                        }else {
                            Image image=list.get(caninder);
                            image.setPath(file.getPath());
                            list.set(caninder,image);
                            // Continues with the next lower index, or, at index 0, ends the chain
                            // the same way compress does.
                            if(index>0) {
                                caninder=caninder-1;
                                compress(caninder);
                            }else {
                                finishcompress=true;
                                if(issend) {
                                    sendtopic(et_content.getText().toString());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error, the image keeps its original file and the walk still
                        // continues, so the pending send is not lost.
                        if(index>0) {
                            compress(index-1);
                        }else {
                            finishcompress=true;
                            if(issend) {
                                sendtopic(et_content.getText().toString());
                            }
                        }
                    }
                }).launch();
    }

    /**
     * 图片保存到本地
     * @param url
     * @param indext
     * @return
     */
    public String  saveImage(String url,int indext) {
        if(downImage==null) {
            downImage=new ArrayList<>();
        }
        // The file is named external storage + "/LiangziApp/img" + timestamp + index + ".jpg".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String  dateString = dateFormat.format(new Date());
        String picpath = "/LiangziApp/img"+dateString+indext+".jpg";
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.download(url,Environment.getExternalStorageDirectory() + picpath,new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                initAdapter();
                String imagepath=responseInfo.result.getAbsolutePath();
                // Downloaded images are stored with time -1 and a null name.
                Image imageModel = new Image(imagepath, -1, null);
                list.add(0, imageModel);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(SendTopicActivity.this, "图片下载失败");
            }
        });
        // The path is recorded as soon as the download starts, not when it finishes, so finish
        // deletes it even if it is still in progress.
        downImage.add(Environment.getExternalStorageDirectory() + picpath);
        return Environment.getExternalStorageDirectory() + picpath;
    }

    @Override
    public void finish() {
        // Every exit goes through here (cancel, confirm dialog, successful send), so downloaded
        // copies are deleted on each of them. Camera and album files are not in downImage and stay
        // on disk.
        super.finish();
        if(downImage!=null&&downImage.size()>0) {
            for(int i=0;i<downImage.size();i++) {
                File file=new File(downImage.get(i));
                if(file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
