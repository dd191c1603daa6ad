package com.syritec.yunkemeng.my;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.network.ApiResult;

import org.codehaus.jackson.node.ObjectNode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.ShopTx;

/** Helpers shared by the my/ and shop/ tests. */
public abstract class MyTestSupport extends AppTestBase {
    /** The seeded merchant (stubs/seed.json "root"), verified, with the seeded shop ("shop"). */
    public static final String SEEDED_MOBILE = "13800000000";
    public static final String SEEDED_PWD = "123456";

    /** Sends body (fields in order) signed S(oper_key), as most screens sign. */
    public static ApiResult sendKeySigned(String code, String... keysAndValues) {
        ObjectNode body = ApiClient.createNode();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        ObjectNode sign = ApiClient.createNode();
        sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
        return ApiClient.request(ApiClient.buildRequest(body, sign), code, false);
    }

    public static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Presses OK on the confirm dialog that is showing. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_confirm_ok).performClick();
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static File sdcardFile(String name) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return new File(Environment.getExternalStorageDirectory(), "yunkemeng/" + name);
    }

    public static List<JSONObject> shopGoods(String merId) {
        return ShopTx.goods(server.store, merId);
    }

    public static JSONObject good(String merId, String productId) {
        for (JSONObject g : shopGoods(merId)) {
            if (productId.equals(g.getString("product_id"))) {
                return g;
            }
        }
        return null;
    }
}
