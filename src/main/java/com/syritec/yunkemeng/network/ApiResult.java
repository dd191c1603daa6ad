package com.syritec.yunkemeng.network;

/**
 * What ApiClient hands back to LoadDataTask: the reply (head, body, sign) in data, the reply code in code,
 * and on failure the cause in error. code "00404" = no reply (network failure or no request data).
 */
public class ApiResult {
    public Object data;
    public String code;
    public Exception error;

    public ApiResult(Object data, String code, Exception error) {
        this.data = data;
        this.code = code;
        this.error = error;
    }
}
