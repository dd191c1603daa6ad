/*
 * Runs a BaseActivity's data fetch in the background and routes the result back to it. On the UI
 * thread, onPreExecute calls loadData and shows an optional loading dialog. doInBackground then
 * calls getData on a worker thread. onPostExecute hands an ApiResult's data to handleData, or
 * reports the error and, for some codes, returns to the login screen.
 */
package com.syritec.yunkemeng;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.syritec.yunkemeng.branch.BranchOfficeActivity;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.network.ApiResult;
import com.syritec.yunkemeng.setting.RealNameActivity;
import com.syritec.yunkemeng.supplier.SupplierActivity;
import com.syritec.yunkemeng.supplier.SupplierShopActivity;
import com.syritec.yunkemeng.xss.Logger;

public class LoadDataTask extends AsyncTask {
    final BaseActivity activity;
    /**
     * Created only when showProgress is true at construction.
     */
    private ProgressDialog progressDialog = null;

    public LoadDataTask(BaseActivity activity, Context context) {
        this.activity = activity;
        if (activity.showProgress) {
            progressDialog = new ProgressDialog(context, R.style.loading_dialog);
            progressDialog.setMessage("正在获取数据，请稍后...");
            progressDialog.setCancelable(false);
        }
    }

    protected Object fetchData(Void... params) {
        return this.activity.getData();
    }

    protected void reportProgress(Integer... progress) {
        super.onProgressUpdate(progress);
    }

    protected Object doInBackground(Object... params) {
        return fetchData();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        Logger.log("BaseActivity:OnPostExecute");
        // RealNameActivity always gets handleData(null), and the result is not inspected.
        if (activity.getClass().equals(RealNameActivity.class)) {
            activity.handleData(null);
        } else {
            ApiResult response = (ApiResult) result;
            // Success needs non-null data and a code other than ApiClient.CODE_NO_REPLY.
            if (response.data != null && !ApiClient.CODE_NO_REPLY.equals(response.code)) {
                activity.handleData(response.data);
            } else {
                // These three activities still receive handleData on failure, even when the data
                // is null.
                if (activity.getClass().equals(SupplierActivity.class) || activity.getClass().equals(BranchOfficeActivity.class) || activity.getClass().equals(SupplierShopActivity.class)) {
                    activity.handleData(response.data);
                }
                if (!activity.getClass().equals(MainActivity.class)) {
                    Toast.makeText(activity,"操作结果:"+response.error.getMessage(),Toast.LENGTH_SHORT).show();
                }
                // Either of these two codes clears the task and opens LoginActivity, finishing the
                // current screen.
                if ("4135".equals(response.code) || "01015".equals(response.code)) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }
        if (activity.showProgress && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadData();
        if (activity.showProgress) {
            progressDialog.show();
            // The layout is set after show because ProgressDialog builds its own view when it is
            // first shown, which would replace a layout set earlier.
            progressDialog.setContentView(R.layout.load_foot);
        }
    }

    @Override
    protected void onProgressUpdate(Object...progress)
    {
        // Forwards progress values to reportProgress, which passes them to the base AsyncTask
        // implementation.
        reportProgress((Integer[])progress);
    }
}
