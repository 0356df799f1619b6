package com.elvenor.advlib.__remote__.core.proto.qukan;

/**
 * 宿主传入的当前账号
 */
public class KeyAccountLibUser {
    private static final KeyAccountLibUser sInstance = new KeyAccountLibUser();

    public String member_id;
    public String telephone;
    public String token;
    public String nickname;
    public float lat;
    public float lot;
    public long loctime;
    public String city;

    public static KeyAccountLibUser getInstance() {
        return sInstance;
    }
}
