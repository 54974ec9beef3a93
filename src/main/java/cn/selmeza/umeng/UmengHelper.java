/*
 * Both methods take the key and the channel from the same two string resources. init also passes
 * the phone device type and an empty final argument.
 */
package cn.selmeza.umeng;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import cn.selmeza.flavors.R;

/**
 * 友盟统计：同意隐私政策前只预初始化，同意后正式初始化
 */
public class UmengHelper {

    public static void preInit(Context context) {
        UMConfigure.preInit(context, context.getString(R.string.umeng_appkey), context.getString(R.string.umeng_channel));
    }

    public static void init(Context context) {
        UMConfigure.init(context, context.getString(R.string.umeng_appkey), context.getString(R.string.umeng_channel),
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
