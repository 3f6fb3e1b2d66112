/*
 * Holds SDK-wide constants: timeouts in milliseconds, orientation codes, local file and preference
 * names, server status strings, request paths, and message codes. A few values are computed when
 * the class is first loaded. G_1 comes from SocketHelper.G1(), and several URLs come from
 * AesUtil.decrypt. Those calls therefore run once, and their results stay fixed for the life of
 * the process. Some fields are public static without final, such as MONEY_CNY, STATUS, RESULT and
 * REQUEST_CODE_NO_BACK, so any code can reassign them at runtime.
 */
package com.pritatix.sdk.util;

import com.pritatix.sdk.SocketHelper;

public class BaseConstantUtil {
    /**
     * 30 * 1000 = 30,000 ms, i.e. 30 seconds.
     */
    public static final int GZONE_DEFALT_TIME = 30 * 1000;
    /**
     * Orientation codes: portrait is 1, landscape is 0, and 2 allows both.
     */
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_LANDSCAPE_PORTRAIT = 2;
    public static final String PRITATIX_FILE_PATH = "pritatixSdk";
    public static final String CHECK_IP_FILE = "ipCheck.txt";
    public static final String PRITATIX_DATA_FILE_NAME ="leitingdata.txt";
    public static final String PRITATIX_FILE_NAME ="data.txt";
    public static final String PRITATIX_FILE_NAME_UUID = "uuid.txt";
    public static final String LT_SDK_HELPER = "lt_sdk_helper";
    public static final String PRIVACY_RECORD_FILE = "PrivacyPolicyData.txt";
    public static final String PROTOCOL_RECORD_FILE = "ProtocolData.txt";
    public static final String PRITATIX_SEA_FILE_PATH = "pritatixSeaSdk";
    public static final String REPORT_SIGN_KEY = "lt_report_log";

    /**
     * Several different values mean success depending on the response: "success" here, "0" in
     * SUCCESS_STATUS, and "1" in STATUS_SUCCESS and HTTP_RESULT_SUC. They are not interchangeable.
     */
    public static final String SUCCESS = "success";
    public static final String UPGRADE_LOGIN_FAIL = "10024";
    public static final String NOTPAY = "10019";
    public static final String LT_CHILD_PROTOCOL_HTML = "/terrace/news/news_detail_ff80808171a5bad00171a64f785b0007.html";
    public static final String LT_PROTOCOL_HTML = "/terrace/news/news_detail_ff80808171a5bad00171a64e53870006.html";
    public static final String LT_PRIVACY_HTML = "/terrace/news/news_detail_ff8080816f6510d4016f9e532924003e.html";
    public static final String LT_SEA_SHUSHU_SDK_URL = "";
    public static final String LT_SEA_FLYING_SDK_URL = "";
    public static final String PRITATIX_ACTIVATE_GAME = "/terrace/game_service/activateGame.do";
    public static final String VIOLATION_APP_INFO_URL = "";
    public static final String PRITATIX_CHECK_WALLOW_DEMO = "";

    /**
     * 5000 ms, i.e. 5 seconds; TIMEOUT_LOGIN uses the same value.
     */
    public static final int TIMEOUT_DEFAULT = 5000;

    public static final int TIMEOUT_LOGIN = 5000;
    public static String MONEY_CNY = "CNY";

    public static String STATUS = "status";
    public static String RESULT = "result";
    public static String HTTP_RESULT_SUC = "1";
    public static String STATUS_SUCCESS = "1";
    /**
     * Status "9" signals that activation is needed; "2" is a failure.
     */
    public static String STATUS_NEED_ACTIVATE = "9";
    public static String STATUS_FAIL = "2";
    /**
     * Evaluated once during class initialization, so G1() runs the first time any member of this
     * class is used.
     */
    public static final String G_1 = SocketHelper.G1();
    public static final String SUCCESS_STATUS = "0";
    public static final String PWD_ERROR_TYPE = "10001";
    public static final String START_PLUG_NULL = "10";
    public static final String ERROR = "error";
    public static final String CANCEL = "cancel";
    /**
     * Login outcome codes are negative integers from -1 to -6, keeping them apart from the
     * non-negative message codes below.
     */
    public static final int STATUS_LOGIN_AUTH_CANCLE = -2;// 登录取消
    public static final int STATUS_LOGIN_DATA_PARSE_EXCEPTION = -3;// 解析数据异常
    public static final int STATUS_LOGIN_RETURN_NULL = -4;// 登录结果为空
    public static final int STATUS_LOGIN_ERROR = -5;// 登录错误
    public static final int STATUS_LOGIN_UN_INIT = -6;// 未初始化
    public static final int STATUS_LOGIN_AUTH_FAIL = -1;
    public static final String STATUS_CHECK_WALLOW_ACCESS_PAY_FAIL = "-13";
    public static final String REPORT_VIOLATION_APP_API = "/api/plugin_check_log!report.action";
    /**
     * Not explicitly initialized, so it starts at 0 until some code assigns it.
     */
    public static int REQUEST_CODE_NO_BACK;
    /**
     * Decrypted once at class initialization; the same applies to every field below that calls
     * AesUtil.decrypt.
     */
    public static final String LT_PRIVACY_PROTOCOL_HTML_URL =  AesUtil.decrypt("");
    public static final String LT_SEA_PROTOCOL_URL = "";
    public static final String LT_FORGET_ACCOUNT_URL = "";//忘记密码
    public static final String LT_LOGOUT_URL = "";
    public static final String PRITATIX_PAY_RECORD = "";
    /**
     * Values starting with "/" are request paths rather than full URLs.
     */
    public static final String CREATE_ORDER_URL = "/sdk/pay!createOrder.action";
    public static final String PRITATIX_CHECK_WALLOW = "/sdk/pay!checkWallow.action";
    public static final String get_pay_result = "/sdk/pay!getResult.action";
    public static final String CHANNEL_REPORT_URL = ""; //渠道参数上报参数
    public static final String PRITATIX_SDK_CONFIG_URL = "";


    //海外渠道
    public static final String PAGE = "/mobile/sdk/";
    public static String LT_SEA_CHANNEL_YUENAN_TAG = "vn";
    public static final String PRITATIX_SEA_SDK_CONFIG_URL = "";
    public static final String LT_SEA_YUENAN_PROTOCOL_URL = AesUtil.decrypt("");
    public static final String LT_SEA_YUENAN_GZONE_REPORT_URL = AesUtil.decrypt("");
    public static final String LT_SEA_YUENAN_GZONE_REGISTER_FORM_URL = AesUtil.decrypt("");
    public static final String LT_SEA_YUENAN_GZONE_REAL_NAME_URL =AesUtil.decrypt("");

    //gzone监控日志
    public static final String PRITATIX_LOGMONITOR_URL = "";

    public static final String LOGIN_BACKUP_URL1 = AesUtil.decrypt("");

    public static final String LOGIN_BACKUP_URL2 = AesUtil.decrypt("");

    public static final String PAY_BACKUP_URL1 = AesUtil.decrypt("");

    public static final String PAY_BACKUP_URL2 = AesUtil.decrypt("");

    /** 重新申请权限跳转到安全界面的请求code */
    public static final int PERMISSION_GOTO_SETTING_LOGIN_CODE = 100;

    /**
     * Message codes run from 0x0000 to 0x0010 (0 to 16) and are all distinct, so a handler can
     * switch on them.
     */
    public static final int MSG_LOGIN_SUCCESS = 0x0000;
    public static final int MSG_LOGIN_FAIL = 0x0002;
    public static final int MSG_ORDER_GENERATE_SUCCESS = 0x0003;
    public static final int MSG_ORDER_GENERATE_FAIL = 0x0004;
    public static final int MSG_PAY_SUCCESS = 0x0005;
    public static final int MSG_PAY_FAIL = 0x0006;
    public static final int MSG_LOGOUT = 0x0007;
    public static final int MSG_QUIT = 0x0008;
    public static final int MSG_NOTIFY = 0x0009;
    public static final int MSG_ACTION = 0x000a;
    public static final int MSG_ACTIVATE_FAIL = 0x000b;
    public static final int MSG_FINISH_LOGINDIALOG = 0x000c;
    public static final int MSG_BIND_IDCARD_FAIL = 0x000d;
    public static final int MSG_BIND_IDCARD_SUCCESS = 0x000e;  // 实名认证
    public static final int MSG_AREA_STINT = 0x000f;
    public static final int MSG_ACCOUNT_STOP_USE = 0x0010;  // 账户停用
    public static final String GZONE_JS_OBJECT = "viJsObject";
    /**
     * Name of the SharedPreferences file that holds SDK settings.
     */
    public static final String PRITATIX_PREFERENCE = "pritatixConfig";
    public static final String JS_OBJECT = "jsObject";
    public static final String ACTIVATE_API = "activate";
}
