/*
 * Lets the user replace their avatar: the current image comes from the "head" extra, and tapping
 * the change view opens a single-select photo picker with a camera option. On API 23 and later, a
 * missing storage permission first triggers a request for three permissions under code 0. The
 * picked file is compressed and uploaded on a one-thread executor, which stores the returned
 * string in headStr and posts message 5 (success) or 6 (failure) to mHandler. On 5 the handler
 * shows the new image and posts the encrypted token and headStr to the user-info edit endpoint,
 * and it finishes the screen when code 1 comes back. onDestroy stops the queue and shuts down the
 * executor.
 */
package com.brivanor.app.usongc;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.result.UserInfoResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.tools.FileImageUpload;
import com.brivanor.app.usongc.tools.FormFile;

import dorvirix.tools.Utils;
import dorvirix.uitools.ProgersssDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 修改头像的页面
 */
public class XiugaiHeadActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Request code for the picker, matched in onActivityResult.
     */
    private final static int REQUEST_CAMERA_CODE = 10;
    private final static int REQUEST_PREVIEW_CODE = 20;
    /**
     * Passed to the picker as the already selected paths, which the picker uses to mark its
     * selection.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    private ImageView img_head;
    private Intent intent;
    /**
     * Written by the upload thread and read on the main thread after message 5. The Handler
     * message is the hand-off between the two.
     */
    private String headStr;
    /**
     * A single thread, so successive uploads run one at a time, in the order they were picked.
     */
    private ExecutorService executorService;
    private Handler mHandler;
    /**
     * Created in onActivityResult before the upload starts. It is dismissed by both handler cases
     * and by both request callbacks.
     */
    private ProgersssDialog dialog;

    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugai_head);

        mQueue =  Volley.newRequestQueue(this);

        intent = getIntent();

        executorService = Executors.newFixedThreadPool(1);

        initView();

        // Built on the main thread in onCreate, so handleMessage runs on the UI thread even when
        // the upload thread sends the message.
        mHandler = new Handler() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 5:
                        dialog.dismiss();
                        // Glide refuses a destroyed activity. The check needs API 17, hence the
                        // RequiresApi annotation.
                        if (!XiugaiHeadActivity.this.isDestroyed()){
                            Glide.with(XiugaiHeadActivity.this).load(headStr).into(img_head);
                        }


                        // Falls back to an empty token if none is stored. That value is still
                        // encrypted and sent.
                        SharedPreferences sp = getSharedPreferences("user",MODE_PRIVATE);
                        String token = sp.getString("token", "");
                        Utils.print("token loaded");

                        HashMap<String,String> params = new HashMap<>();
                        String jiami_token = AesUtils.encrypt(token, "<AES_KEY>", "<AES_IV>");
                        String jiami_head = AesUtils.encrypt(headStr, "<AES_KEY>", "<AES_IV>");
                        params.put("token",jiami_token);
                        params.put("head",jiami_head);

                        // headStr is sent as the new head value, the same string just loaded into
                        // the ImageView.
                        GsonRequest<UserInfoResult> request = new GsonRequest<UserInfoResult>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_USER_INFO_EDIT, UserInfoResult.class, null, new Response.Listener<UserInfoResult>() {
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                            @Override
                            public void onResponse(UserInfoResult response) {
                                dialog.dismiss();

                                Toast.makeText(XiugaiHeadActivity.this, response.res, Toast.LENGTH_LONG).show();

                                // The server's message is shown either way, but only code 1 closes
                                // the screen.
                                if (response.code == 1){
                                    finish();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dialog.dismiss();
                                Utils.print("error "+error);
                                Toast.makeText(XiugaiHeadActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                            }
                        });
                        request.setParams(params);
                        mQueue.add(request);

                        break;
                    // Sent when the upload throws. Only the dialog is closed, so the user can pick
                    // again.
                    case 6:
                        dialog.dismiss();
                        Toast.makeText(XiugaiHeadActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
        // shutdown() refuses new tasks but lets a running upload finish.
        executorService.shutdown();
    }


    private void initView() {
        findViewById(R.id.img_finish).setOnClickListener(this);
        findViewById(R.id.tv_xiugai_head).setOnClickListener(this);

        img_head = (ImageView) findViewById(R.id.img_head);
        // Shows the current avatar from the "head" extra supplied by the caller.
        Glide.with(this).load(intent.getStringExtra("head")).into(img_head);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives a result other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {//请求码
                case REQUEST_CAMERA_CODE:

                    final ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    dialog = new ProgersssDialog(this);
                    executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            // One slot per picked path. A slot stays null if compressing that file
                            // throws IOException.
                            FormFile[] formFiles = new FormFile[list.size()];
                            Utils.print("组装 start");

                            Compressor compressor = new Compressor(XiugaiHeadActivity.this);

                            for (int i = 0; i < list.size(); i++) {
                                try {

                                    File file = new File(list.get(i));
                                    Utils.print(file.exists());

                                    // The one compressor is reconfigured on each pass: it fits the
                                    // image within 720x1280 and writes a JPEG at quality 50.
                                    File file1 = compressor
                                            .setMaxWidth(720)
                                            .setMaxHeight(1280)
                                            .setQuality(50)
                                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                            .compressToFile(new File(list.get(i)));
                                    // The original path is used as both the form name and the file
                                    // name, and the compressed file supplies the bytes.
                                    FormFile formFile = new FormFile(list.get(i), file1, list.get(i), "image/*");
                                    Utils.print("name:"+file1.getName());
                                    formFiles[i] = formFile;
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }

                            }

                            try {
                                // Uploads with no extra form fields. Any exception, including one
                                // from a null slot, leads to message 6 instead of 5.
                                headStr = FileImageUpload.upLoadFiles(HttpAddress.ADDRESS+HttpAddress.METHOD_UP_LOAD_HEAD_IMG, new HashMap<String,String>(), formFiles);
                                Utils.print("shangchuan:"+headStr);
                                mHandler.sendEmptyMessage(5);
                            } catch (Exception e) {
                                e.printStackTrace();
                                mHandler.sendEmptyMessage(6);
                            }

                        }
                    });

                    break;

                case REQUEST_PREVIEW_CODE: // 预览
                    // The preview result is read but not used.
                    data.getStringArrayListExtra("preview_result");

                    break;

            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 0 is the request code used in onClick.
            case 0:
                // Only the first result decides, and it belongs to READ_EXTERNAL_STORAGE, the
                // first permission in the requested array.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(this);
                    intent.setSelectModel(SelectModel.SINGLE);
                    intent.setShowCarema(true); // 是否显示拍照
                    intent.setSelectedPaths(imagePaths); // 已选中的照片地址， 用于回显选中状态
                    startActivityForResult(intent, REQUEST_CAMERA_CODE);
                } else {
                    Toast.makeText(this, "权限被拒绝了", Toast.LENGTH_LONG).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_finish:
                finish();
                break;
            case R.id.tv_xiugai_head:   //选择新头像
                // Before API 23, permissions are granted at install time, so the picker opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 检查是否有存储权限
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            ) {
                        PhotoPickerIntent intent1 = new PhotoPickerIntent(this);
                        intent1.setSelectModel(SelectModel.SINGLE);
                        intent1.setShowCarema(true); // 是否显示拍照
                        intent1.setSelectedPaths(imagePaths); // 已选中的照片地址， 用于回显选中状态
                        startActivityForResult(intent1, REQUEST_CAMERA_CODE);
                    } else {
                        // 申请权限
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                        }, 0);
                    }
                } else {
                    PhotoPickerIntent intent1 = new PhotoPickerIntent(this);
                    intent1.setSelectModel(SelectModel.SINGLE);
                    intent1.setShowCarema(true); // 是否显示拍照
                    intent1.setSelectedPaths(imagePaths); // 已选中的照片地址， 用于回显选中状态
                    startActivityForResult(intent1, REQUEST_CAMERA_CODE);
                }


                break;
        }
    }


}
