/*
 * Shows the user's income summary and sub-account list, and loads fee settings, all from one
 * signed request. requestIncome stores the signed request in requestData for getData to send, then
 * starts the load task. handleData checks the response signature, fills summary, accountList and
 * feeConfig, and refreshes the header and list. AppConfig.needRefresh is set in onCreate, checked
 * in onResume and cleared after a good response, so later resumes skip the request until the flag
 * is raised again.
 */
package com.syritec.yunkemeng.income;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.model.BsClearItem;
import com.syritec.yunkemeng.model.BsData;
import com.syritec.yunkemeng.model.RateConfig;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.xss.AppConfig;
import com.syritec.yunkemeng.xss.Logger;
import com.syritec.yunkemeng.xss.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.node.ObjectNode;

public class IncomeActivity extends BaseActivity {
    IncomeListAdapter adapter;
    TextView hintView;
    String requestData;
    BsData feeConfig = new BsData();
    IncomeSummary summary = new IncomeSummary(this);
    /**
     * Shared with IncomeListAdapter, which reads it directly for its count and rows.
     */
    List accountList = new ArrayList();
    View headerView;

    /**
     * Searches headerView because the summary text views live in the inflated list header, not the
     * activity layout.
     */
    private void setTextById(int textViewId, String value) {
        TextView tv = (TextView) headerView.findViewById(textViewId);
        tv.setText(value);
    }

    private void requestIncome() {
        ObjectNode node = ApiClient.createNode();
        // handleData compares the response's signData against this same signature of the operator
        // key.
        node.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
        requestData = ApiClient.buildRequest(null, node);
        startLoadTask();
    }

    private void updateSummary() {
        setTextById(R.id.money_text_amount, PriceFormatter.format(summary.amount));
        setTextById(R.id.money_text_balance, PriceFormatter.format(summary.balance));
        setTextById(R.id.money_text_shoptotal_num, PriceFormatter.format(summary.shopTotal));
        setTextById(R.id.money_text_yutotal_num, PriceFormatter.format(summary.payTotal));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_income);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleData(Object result) {
        JSONObject response = (JSONObject) result;
        JSONObject body = response.getJSONObject("body");
        JSONObject sign = response.getJSONObject("sign");
        String newSign = sign.getString("signData");

        // The response is accepted only when its sign equals a freshly computed signature;
        // otherwise nothing changes and a toast is shown.
        if (SignUtil.sign(UserSession.getInstance().getOperKey()).equals(newSign)) {

            summary.amount = body.getString("all_amts");
            summary.balance = body.getString("cml_income");
            summary.payTotal = body.getString("pay_cml_incom");
            summary.shopTotal = body.getString("shop_tot_amts");
            // Cleared before parsing so a reload replaces the rows instead of appending.
            accountList.clear();
            //账簿
            Object obj = body.get("subacc_list");//账簿
            // An empty list arrives as "[]"; otherwise it is a wrapper object with record_num and
            // record.
            if (!"[]".equals(String.valueOf(obj))) {
                JSONObject subaccList = (JSONObject) obj;
                //多条记录时 record 为数组，否则为单个对象
                int size = Integer.valueOf(subaccList.getString("record_num"));
                if (size > 1) {
                    JSONArray subaccJson = subaccList.getJSONArray("record");
                    for (Object item : subaccJson) {
                        JSONObject sub = (JSONObject) item;
                        // Each sub-account is keyed by subacc_bs_id; allAmtsName later decides
                        // whether its row shows a detail link.
                        AccountItem account = new AccountItem(this, sub.getString("subacc_bs_id"));
                        account.bsName = sub.getString("subacc_bs_name");
                        account.allAmtsName = sub.getString("subacc_allamts_name");
                        account.allAmts = sub.getString("subacc_allamts");
                        account.wdAmtsName = sub.getString("subacc_wdamts_name");
                        account.wdAmts = sub.getString("subacc_wdamts");
                        account.supClearRelId = sub.getString("sup_bs_clear_rel_id");
                        accountList.add(account);
                    }
                } else {
                    JSONObject sub = subaccList.getJSONObject("record");
                    AccountItem account = new AccountItem(this, sub.getString("subacc_bs_id"));
                    account.bsName = sub.getString("subacc_bs_name");
                    account.allAmtsName = sub.getString("subacc_allamts_name");
                    account.allAmts = sub.getString("subacc_allamts");
                    account.wdAmtsName = sub.getString("subacc_wdamts_name");
                    account.wdAmts = sub.getString("subacc_wdamts");
                    account.supClearRelId = sub.getString("sup_bs_clear_rel_id");

                    accountList.add(account);
                }
            }
            //账户关系配置
            feeConfig.clearRelMap.clear();
            Object listValue = body.get("bs_clear_list");//账户关系
            if (!"[]".equals(String.valueOf(listValue))) {
                JSONObject bsList = (JSONObject) listValue;
                int size = Integer.valueOf(bsList.getString("record_num"));
                if (size > 1) {
                    JSONArray subaccList = bsList.getJSONArray("record");
                    for (Object item : subaccList) {
                        JSONObject sub = (JSONObject) item;
                        // payRateKey and clearRateKey hold ids from pay_rate_id and clear_rate_id,
                        // while rateMap below is keyed by rate_id.
                        BsClearItem bi = new BsClearItem(sub.getString("bs_clear_rel_id"));
                        bi.name = sub.getString("bs_clear_name");
                        bi.payRateKey = sub.getString("pay_rate_id");
                        bi.clearRateKey = sub.getString("clear_rate_id");

                        feeConfig.clearRelMap.put(bi.relId, bi);
                    }
                } else {
                    JSONObject sub = bsList.getJSONObject("record");
                    BsClearItem bi = new BsClearItem(sub.getString("bs_clear_rel_id"));
                    bi.name = sub.getString("bs_clear_name");
                    bi.payRateKey = sub.getString("pay_rate_id");
                    bi.clearRateKey = sub.getString("clear_rate_id");

                    feeConfig.clearRelMap.put(bi.relId, bi);
                }
            }
            //费率配置
            feeConfig.rateMap.clear();
            listValue = body.get("bs_list");
            if (!"[]".equals(String.valueOf(listValue))) {
                JSONObject bsList = (JSONObject) listValue;
                int size = Integer.valueOf(bsList.getString("record_num"));
                if (size > 1) {
                    JSONArray subaccList = bsList.getJSONArray("record");
                    for (Object item : subaccList) {
                        JSONObject sub = (JSONObject) item;
                        RateConfig cfg = new RateConfig(sub.getString("rate_id"));
                        cfg.feeMode = sub.getString("rate_type");
                        cfg.feeRate = sub.getString("fee_list");
                        cfg.minAmount = sub.getString("min_txn_amt");
                        cfg.maxAmount = sub.getString("max_txn_amt");
                        cfg.minFee = sub.getString("min_fee");
                        cfg.maxFee = sub.getString("max_fee");

                        feeConfig.rateMap.put(cfg.rateId, cfg);
                    }
                } else {
                    JSONObject sub = bsList.getJSONObject("record");
                    RateConfig cfg = new RateConfig(sub.getString("rate_id"));
                    cfg.feeMode = sub.getString("rate_type");
                    cfg.feeRate = sub.getString("fee_list");
                    cfg.minAmount = sub.getString("min_txn_amt");
                    cfg.maxAmount = sub.getString("max_txn_amt");
                    cfg.minFee = sub.getString("min_fee");
                    cfg.maxFee = sub.getString("max_fee");

                    feeConfig.rateMap.put(cfg.rateId, cfg);
                }
            }

            // The header and list are refreshed together only after all three sections are parsed.
            updateSummary();
            // Clearing the flag makes later onResume calls skip the request.
            AppConfig.needRefresh = false;
        } else {
            showToast("签名失败！");
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public Object getData() {

        // Sends requestData, built in requestIncome, with request code "510300"; requestData stays
        // null until requestIncome has run.
        return ApiClient.request(requestData, "510300", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("我的收入");
        setRightText("账单明细", new OpenAccountListener(this));

        // Inflated with no parent and added as a header before setAdapter, the order ListView
        // needs on older platforms.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_income_head, null);
        ListView listView = (ListView) findViewById(R.id.income_list);
        listView.addHeaderView(headerView);
        adapter = new IncomeListAdapter(this);
        listView.setAdapter(adapter);
        hintView = (TextView) findViewById(R.id.hint_tv);

        // Raises the flag so the first onResume fetches data.
        AppConfig.needRefresh = true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("IncomeActivity:onResume");
        if (AppConfig.needRefresh) {
            requestIncome();
        }
    }

}
