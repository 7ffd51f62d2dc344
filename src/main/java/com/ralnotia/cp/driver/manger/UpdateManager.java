/*
 * Asks the server for its latest app version and shows an update dialog when that version is newer
 * than the installed one. checkUpdate sends an asynchronous GET to MyConfig.UPDATA. The callback
 * turns the body into an UpdataModle with the constructor's Gson, and onResponse compares it with
 * the installed version name through compareVersions. Status 1 gives a dismissable dialog and
 * status 2 one that cannot be dismissed. Either dialog's confirm button starts DownLoadService
 * with the download address.
 */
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
    /**
     * Used to read the installed version, show toasts and dialogs, and start the service, so it
     * needs to be a context that can host a dialog.
     */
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
        // The call returns at once and the result arrives later in the callback, so code after
        // checkUpdate cannot rely on a dialog having appeared.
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
                // Failures are only logged, so no toast appears here even when isToast is true.
                Log.e("TAG", "onError: " + e);
            }

            @Override
            public void onResponse(UpdataModle response, int id) {
                String currentVersion = DeviceUtils.getVersionName(mContext);
                Log.e("TAG", "当前onResponse: " + currentVersion);
                // Any rc other than 0 ends the check silently, with neither a dialog nor a toast.
                if (response.getRc() == 0) {
                    String lastVersion = response.getData().getVersion();
                    Log.e("TAG", "网上onResponse: " + lastVersion);
                    // part by part, so 1.10 counts as newer than 1.9.1
                    boolean newer = compareVersions(lastVersion, currentVersion) > 0;
                    int status = response.getData().getStatus();
                    String download = response.getData().getDownload();
                    String describe = response.getData().getDescribe();

                    // Example: server version 1.10, installed 1.9.1 and status 2 make newer true
                    // and open the forced dialog. Equal versions, or any status besides 1 and 2,
                    // fall through to the toast branch.
                    if (newer && status == 1) {
                        //弹出提示框通知用户更新
                        showNoticeDialog(describe, download);

                    } else if (newer && status == 2) {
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

    /**
     * Forced variant: setCancelable(false) stops back presses and outside taps from dismissing it.
     * The key listener below turns the back key into a process exit, so the user can only update
     * or quit.
     */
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
                // Returning true marks every key as handled, so only back has any effect on the
                // dialog.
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

    /** Compares two dotted version names by their numeric parts (a missing part counts as 0). */
    private static int compareVersions(String a, String b) {
        // Example: "1.10" against "1.9.1" matches on 1, then 10 beats 9 and a positive value is
        // returned, while "2.0" against "2" gives 0. A part that is not a plain integer, such as
        // "1.2-beta", makes parseInt throw NumberFormatException.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
