/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.sso.SinaSsoHandler: Sina Weibo sign-on.
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
