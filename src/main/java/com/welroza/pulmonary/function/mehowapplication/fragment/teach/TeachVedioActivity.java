/*
 * Shows the teaching-video menu. At creation it copies four bundled clips from the assets into the
 * app's private files folder and keeps each path, and a tap on a tile opens PlayVedioActivity with
 * that path and a title string. vedioFile makes the copy only when the file is missing, so later
 * launches reuse it. On failure it returns an empty path, which the player turns into a message.
 * The remaining private methods build file upload and download requests for DataSendTransferHttp
 * and log the upload reply.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.base.BaseActivity;
import com.welroza.pulmonary.function.mehowapplication.activity.views.RoundRelativeLayout;
import com.welroza.pulmonary.function.mehowapplication.bluemy.unitt.LogUtil;
import com.welroza.pulmonary.function.mehowapplication.server.network.DataSendTransferHttp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.OnRespHttpListener;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.FileDownloadReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.req.FileUploadReq;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.BaseResp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.FileDownloadResp;
import com.welroza.pulmonary.function.mehowapplication.server.protocol.resp.FileUploadResp;
import com.welroza.pulmonary.function.mehowapplication.server.tools.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *  教学视频
 */

public class TeachVedioActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "TeachVedioActivity";

    private TextView tvBack;
    private Context mContext;
    private RoundRelativeLayout mvSvc;
    private RoundRelativeLayout mvFvc;
    private RoundRelativeLayout mvMvv;
    private RoundRelativeLayout mvAst;
    /**
     * Paths filled by vedioFile in initViews; each one is empty when its copy failed.
     */
    private String svc = "";
    private String fvc = "";
    private String mvv = "";
    private String ast = "";
    private boolean isHasVedio = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_vedio);
        mContext = getApplicationContext();
        initViews();
    }

    private void initViews() {
        tvBack = (TextView) findViewById(R.id.activity_teach_back);
        tvBack.setOnClickListener(this);
        mvSvc = (RoundRelativeLayout) findViewById(R.id.teach_vedio_svc);
        mvFvc = (RoundRelativeLayout) findViewById(R.id.teach_vedio_fvc);
        mvMvv = (RoundRelativeLayout) findViewById(R.id.teach_vedio_mvv);
        mvAst = (RoundRelativeLayout) findViewById(R.id.teach_vedio_ast);
        mvSvc.setOnClickListener(this);
        mvFvc.setOnClickListener(this);
        mvMvv.setOnClickListener(this);
        mvAst.setOnClickListener(this);
        // Copying runs here on creation, before any tile can be tapped, so a click finds its path
        // already set.
        svc = vedioFile("vedio_svc.mp4");
        fvc = vedioFile("vedio_fvc.mp4");
        mvv = vedioFile("vedio_mvv.mp4");
        ast = vedioFile("vedio_ast.mp4");
    }

    /**
     * Copies a clip shipped in the assets into the app's files folder once and gives its path,
     * which the player opens; an empty address if it cannot be copied.
     */
    private String vedioFile(String name) {
        File file = new File(getFilesDir(), name);
        // An existing file is reused as is, so only the first launch pays for the copy.
        if (!file.exists()) {
            // try-with-resources closes both streams whether the copy succeeds or fails.
            try (InputStream in = getAssets().open(name);
                 OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks: a 20000-byte clip goes as 8192, 8192 and 3616 bytes, and
                // the loop ends when read returns -1.
                byte[] buffer = new byte[8192];
                for (int len; (len = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                // Removing the partial file makes the next call try the copy again instead of
                // reusing a truncated clip.
                file.delete();
                return "";
            }
        }
        return file.getPath();
    }

    /**
     * Opens the player on one video; an empty address makes the player say there is no video.
     */
    private void playVedio(String file, int title) {
        // The title resource is resolved here so the player receives plain text.
        Intent intent = new Intent(this, PlayVedioActivity.class);
        intent.putExtra("playfile", file);
        intent.putExtra("playtitle", getString(title));
        startActivity(intent);
    }
    @Override
    public void onClick(View view) {
        // Each tile maps to its copied path and title; the back arrow finishes the activity.
        switch (view.getId()){
            case R.id.activity_teach_back:
                finish();
                break;
            case R.id.teach_vedio_svc:
                playVedio(svc, R.string.vedio_svc);
                break;
            case R.id.teach_vedio_fvc:
                playVedio(fvc, R.string.vedio_fvc);
                break;
            case R.id.teach_vedio_mvv:
                playVedio(mvv, R.string.vedio_mvv);
                break;
            case R.id.teach_vedio_ast:
                playVedio(ast, R.string.vedio_ast);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // 测试上传文件
    private void testUploadFile() {
        // Uploads a fixed image from the Download folder of external storage. Whether the file
        // exists is only logged; the request is sent either way.
        LogUtil.w(TAG,"path: "+Environment.getExternalStorageDirectory());
        String fileName = "tt1.jpg";
        String pathName = Environment.getExternalStorageDirectory() +"/Download/" + fileName;
        File f= new File(pathName);
        if (f.exists()) {
            LogUtil.d(TAG,"is exists");
        } else {
            LogUtil.w(TAG,"not exists");
        }
        FileUploadReq req = new FileUploadReq();
        req.setFileName(fileName);
        req.setPathName(pathName);
        req.setFileType((byte) 1);
        req.setMemberId((short) 1);
        req.setToken(Constant.API_TOKEN);
        DataSendTransferHttp.httpUploadReq(req, FileUploadResp.class, new OnRespHttpListener() {
            @Override
            public void onResponse(BaseResp resp) {
                // A non-zero return code counts as failure: the code and message are logged and
                // the reply is not cast.
                if (resp.getRetCode() != 0) {
                    LogUtil.w("test", "FileUploadRe 失败code： " + resp.getRetCode() + " 错误说明: " + resp.getMsg());
                    return;
                }
                // Only a successful reply is treated as a FileUploadResp and logged.
                FileUploadResp fileUploadResp = (FileUploadResp) resp;
                LogUtil.w("test", "FileUploadRes activity : " + fileUploadResp);
            }
        });
    }

    // 测试下载文件
    private void testDownloadFile() {
        // Requests a fixed file name to be downloaded into the Pictures folder of external
        // storage; the empty callback ignores the result.
        LogUtil.w(TAG, "path: " + Environment.getExternalStorageDirectory());
        String fileName = "1.00.05.apk";
        String dirName = Environment.getExternalStorageDirectory() + "/Pictures/";

        FileDownloadReq req = new FileDownloadReq();
        req.setFileName(fileName);
        req.setFileDir(dirName);
        DataSendTransferHttp.httpDownloadReq(req, FileDownloadResp.class, new OnRespHttpListener() {
            @Override
            public void onResponse(BaseResp resp) {
            }
        });
    }
    // 测试下载文件
    private void testDownloadFileThird() {
        // Builds the same request as testDownloadFile but sends it through httpDownloadThirdReq
        // instead.
        LogUtil.w(TAG, "path: " + Environment.getExternalStorageDirectory());
        String fileName = "1.00.05.apk";
        String dirName = Environment.getExternalStorageDirectory() + "/Pictures/";

        FileDownloadReq req = new FileDownloadReq();
        req.setFileName(fileName);
        req.setFileDir(dirName);
        DataSendTransferHttp.httpDownloadThirdReq(req, FileDownloadResp.class, new OnRespHttpListener() {
            @Override
            public void onResponse(BaseResp resp) {
            }
        });
    }
}
