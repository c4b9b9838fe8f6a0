// Stand-in for the WeChat Open SDK's BaseReq (billing service not available).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
