/*
 * Empty subclass; all its behaviour is inherited from AbsWXCallbackActivity.
 */
package cn.lanrano.xiaowo.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
