// Stand-in for Umeng Share's Config.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
