package com.ralnotia.cp.driver.manger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.UpdataModle;
import com.ralnotia.cp.driver.service.DownLoadService;
import com.ralnotia.cp.driver.utils.DeviceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class UpdateManager {
    private Context mContext;


    public UpdateManager(Context mContext) {
        this.mContext = mContext;
        gson = new Gson();
    }

    /**
     * 检查更新
     *
     * @param isToast 是否弹出toast提示
     */
    public void checkUpdate(final boolean isToast) {
        OkHttpUtils.get().url(MyConfig.UPDATA)
                .addParams("type", "1")
                .addParams("cate", "1")
                .build().execute(new Callback<UpdataModle>() {
            @Override
            public UpdataModle parseNetworkResponse(Response response, int id) throws Exception {
                String string = response.body().string();
                UpdataModle updatapp = gson.fromJson(string, UpdataModle.class);
                Log.e("TAG", "parseNetworkResponse: " + string);
                return updatapp;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG", "onError: " + e);
            }

            @Override
            public void onResponse(UpdataModle response, int id) {
                String trim = DeviceUtils.getVersionName(mContext).replace(".", "");
                int mVersion_code = Integer.parseInt(trim);
                Log.e("TAG", "当前onResponse: " + mVersion_code);
                if (response.getRc() == 0) {
                    String replace = response.getData().getVersion().replace(".", "");
                    int nVersion_code = Integer.parseInt(replace);
                    Log.e("TAG", "网上onResponse: " + nVersion_code);
                    int status = response.getData().getStatus();
                    String download = response.getData().getDownload();
                    String describe = response.getData().getDescribe();

                    if (nVersion_code > mVersion_code && status == 1) {
                        //弹出提示框通知用户更新
                        showNoticeDialog(describe, download);

                    } else if (nVersion_code > mVersion_code && status == 2) {
                        //强制更新
                        showNoticeDialogs(describe, download);
                    } else {
                        if (isToast) {
                            Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }

        });

    }


    private void showNoticeDialog(String version_info, final String downloadUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("版本更新提示");
        builder.setMessage(Html.fromHtml(version_info));
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                Intent intent = new Intent(mContext, DownLoadService.class);
                intent.putExtra("downloadUrl", downloadUrl);
                mContext.startService(intent);
                Log.e("TAG", "onClick: aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaxaaa");
            }
        });
        builder.setNegativeButton("以后更新", new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    private void showNoticeDialogs(String version_info, final String downloadUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("版本更新提示");
        builder.setMessage(Html.fromHtml(version_info));
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    System.exit(0);
                }
                return true;
            }
        });
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {


            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(mContext, DownLoadService.class);
                intent.putExtra("downloadUrl", downloadUrl);
                mContext.startService(intent);
                Log.e("TAG", "onClick: aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaxaaa");
            }
        });

        Dialog noticeDialog = builder.create();
        noticeDialog.show();
    }

    private Gson gson;
}
