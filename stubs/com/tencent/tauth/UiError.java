// Stand-in for the QQ Open SDK (com.tencent.tauth.UiError): the error handed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
}
