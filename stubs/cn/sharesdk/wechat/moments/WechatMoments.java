// Stand-in for MobSDK ShareSDK's WechatMoments platform class (Mob's own repository, not on Maven Central): its name only.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
