// Stand-in for Umeng Share's QueuedWork.
package com.umeng.socialize.common;

public class QueuedWork {
    public static boolean isUseThreadPool = true;
}
