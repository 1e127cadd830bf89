/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.sso.TencentWBSsoHandler: Tencent Weibo
 * sign-on.
 */
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
