package com.syritec.yunkemeng.widget;

import android.os.AsyncTask;

import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.network.ApiResult;

import org.codehaus.jackson.node.ObjectNode;

/**
 * The request of a self-loading widget: the body, signed with the session key, sent as one
 * transaction off the main thread; the subclass takes the reply in onPostExecute.
 */
abstract class SignedRequest extends AsyncTask<Void, Void, ApiResult> {
    private final String code;
    private final String request;

    SignedRequest(String code, ObjectNode body) {
        this.code = code;
        ObjectNode sign = ApiClient.createNode();
        sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
        request = ApiClient.buildRequest(body, sign);
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return ApiClient.request(request, code, false);
    }
}
