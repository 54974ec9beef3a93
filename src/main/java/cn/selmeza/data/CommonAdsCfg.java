/*
 * Plain data holder for ad settings: public flags and placement ID strings that callers read and
 * write directly, with toString producing a one-line dump of every field. The flags are boxed
 * Boolean, so they can hold null even though they start false. The ID strings start null, and
 * toString prints any null field as the word null.
 */
package cn.selmeza.data;

//ad中cfg
public class CommonAdsCfg {
    //是不是第一次开启
    public Boolean isFirstLaunch = false;
    //是否使用插屏替换没有底部原生
    public  Boolean useInsertIfNoSelfDrawBottom = false;
    //是不是审核
    public Boolean isChecking = false;
    //原生是不是闪烁
    public Boolean nativeBannerBlink = false;


    /**
     * Each ID stays null until some caller assigns it; no check here enforces a value.
     */
    public String interstitialId = null;
    public String rewardId = null;
    public String bannerId = null;
    public String iconId = null;
    public String imageId = null;

    /**
     * The express and self-draw groups each hold a Banner, Bottom and Pop variant, matched one to
     * one in toString.
     */
    public String nativeTemplateId = null;
    public String nativeExpressIdBanner = null;
    public String nativeExpressIdBottom = null;
    public String nativeExpressIdPop = null;

    public String nativeSelfDrawIdBanner = null;
    public String nativeSelfDrawIdBottom = null;
    public String nativeSelfDrawIdPop = null;


    public Boolean isAdsRemoved = false;

    @Override
    public String toString() {
        // IDs are wrapped in single quotes and flags are not, so an unset ID shows as 'null' while
        // a null flag shows as null.
        return "CommonAdsCfg{" +
                "isFirstLaunch=" + isFirstLaunch +
                ", useInsertIfNoSelfDrawBottom=" + useInsertIfNoSelfDrawBottom +
                ", isChecking=" + isChecking +
                ", nativeBannerBlink=" + nativeBannerBlink +
                ", interstitialId='" + interstitialId + '\'' +
                ", rewardId='" + rewardId + '\'' +
                ", bannerId='" + bannerId + '\'' +
                ", iconId='" + iconId + '\'' +
                ", imageId='" + imageId + '\'' +
                ", nativeTemplateId='" + nativeTemplateId + '\'' +
                ", nativeExpressIdBanner='" + nativeExpressIdBanner + '\'' +
                ", nativeExpressIdBottom='" + nativeExpressIdBottom + '\'' +
                ", nativeExpressIdPop='" + nativeExpressIdPop + '\'' +
                ", nativeSelfDrawIdBanner='" + nativeSelfDrawIdBanner + '\'' +
                ", nativeSelfDrawIdBottom='" + nativeSelfDrawIdBottom + '\'' +
                ", nativeSelfDrawIdPop='" + nativeSelfDrawIdPop + '\'' +
                ", isAdsRemoved=" + isAdsRemoved +
                '}';
    }
}
