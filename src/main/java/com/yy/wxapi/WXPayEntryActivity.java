package com.yy.wxapi;

/**
 * WeChat's pay answers arrive here; WXEntryActivity.onResp hands them to sendPayResult.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
