package com.valdelix.baselibrary.model;

import java.util.Locale;

/**
 * 配置表
 */
public class ConfigureInfo {

    //LOG_SAVE_TYPE  日志保存位置
    public static int LOG_SAVE_TYPE;
    //----功能类----



    //显示设置->主页显示图
    public static boolean ORIGINAL_IMAGE = true;
    //显示设置->过滤器
    public static boolean ORIGINAL_FILTER = true;

    //sub camera->sub camera video scale fullscreen
    public static boolean SUB_CAMERA_SCALE = true;



    //----调试类----
    //删除所有日志按钮
    public static boolean LOG_SHOW_DELETE_ALL = true;
    //查询软件密码后缀显示
    public static boolean LOG_SHOW_PASSWORD = false;



    //退出程序时的延迟，0时，点击时直接释放
    public static int exitAppDelayed = 0;



    //mj720p
    public static boolean mj720p;

    //locale
    public static Locale locale = Locale.getDefault();

    //检查tcp连接
    public static boolean checkTcp = true;

    //Crash Log自动记录
    public static boolean CAUGHT_EXCEPTION = true;

    //APP版本号
    @Deprecated
    public static String version = "1.4.5";
}
