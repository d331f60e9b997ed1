/*
 * Holds the app's server endpoint URLs as string constants, most built by joining URL_API_HOST
 * with a query such as "?m=login" or with a path. Because URL_API_HOST comes from
 * System.getProperty, it is not a compile-time constant, so it and every URL built on it are fixed
 * once, when API is first initialized; the property must be set before that first access.
 * ZHSZ_JCBD and MALL_SEARCH end in an empty "web=" or "name=" parameter, so a value has to be
 * appended to them.
 */
package com.dorratec.xsqclient.api;

/**
 * The phone endpoints are built at class load on URL_API_HOST, which the system property
 * "xsq.api" can point at another server (tests and the start command use a local one).
 */
public class API {
    // 服务器域名
    public static final String BASE = "www.app-server.example";
    /**
     * Separator placed between the path segments of MESSAGE_OLD_BOX_HTTP, MESSAGE_NEW_BOX_HTTP and
     * SEND_FLING_TEXT_HTTP; for example, MESSAGE_NEW_BOX_HTTP ends in
     * "api/v1/messgaeUser/home/box/new".
     */
    private static final String URL_SPLITTER = "/";
    private static final String URL_UNDERLINE = "_";
    // 请求协议
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    /* ****************** 手机接口 ************************/
    // 手机接口API访问
    public static final String HOST = BASE + "/plugin/phone_app/api.php";
    /**
     * The property is read once, while the class is being initialized, so setting "xsq.api" later
     * changes neither this value nor any URL built on it.
     */
    public static final String URL_API_HOST = System.getProperty("xsq.api", HTTPS + HOST);

    // *******************获取版本******************************
    public static final String VERSION = URL_API_HOST + "?m=version";
    /*---- 登陆和退出 -----------*/
    // 登录接口
    public static final String LOGIN_HTTP = URL_API_HOST + "?wap=1&m=login";
    /**
     * Same query as LOGIN_HTTP with "&from=wap" added, so the two differ only in that last
     * parameter.
     */
    public static final String AUTO_LOGIN_HTTP = URL_API_HOST + "?wap=1&m=login&from=wap";
    // 重置密码接口
    public static final String RESET_PASSWORD = URL_API_HOST + "?m=getpassword&step=3";
    // 注册接口
    public static final String REGISTER_HTTP = URL_API_HOST + "?m=register";
    // 退出当前用户
    public static final String LOGOUT_HTTP = URL_API_HOST + "?m=login_out";
    // 忘记密码：第一步获取验证码
    public static final String FORGET_GET_CODE = URL_API_HOST + "?m=getpassword";
    // 忘记密码：第二步帮定手机号
    public static final String FORGET_NEXT = URL_API_HOST + "?m=getpassword&step=2";
    /*----- 主功能接口 -------------*/
    // 幻灯片接口
    public static final String GET_SLIDE = URL_API_HOST + "?m=slide";
    // 广告接口
    public static final String MAIN_AD = URL_API_HOST + "?m=adver";
    // 修改收藏列表接口
    public static final String MAIN_SC = URL_API_HOST + "?m=like_modify";
    // 搜索接口
    public static final String SEARCH_ALL = URL_API_HOST + "?m=search_all";
    // 1元购
    public static final String SING = URL_API_HOST + "?m=lucky";
    // 再来一次
    public static final String ONCE_MORE = URL_API_HOST + "?m=lucky&cmd=1";
    /*---- 我的页面接口 ----------- */
    // 我的账户显示
    public static final String GET_ZHSZ = URL_API_HOST + "?m=info";
    // 提现规则接口
    public static final String GET_TIXIAN_RULES = URL_API_HOST + "?m=tixian_init";
    // 点击关联账号接口
    public static final String ZHSZ_JCBD = URL_API_HOST + "?m=web_delete&web=";
    // 提交关联账号
    public static final String ZHSZ_TJBD = URL_API_HOST + "?m=web_tieup";
    // 获取我的资料接口
    public static final String GET_ZHZL = URL_API_HOST + "?m=info&do=my&type=zl";
    // 获取收款设置接口
    public static final String GET_SKSZ = URL_API_HOST + "?m=info&do=my&type=sk";
    // 修改收款设置接口
    public static final String SET_SKSZ = URL_API_HOST + "?m=info&do=account";
    // 修改登录密码
    public static final String SET_PASSWORD = URL_API_HOST + "?m=info&do=pwd_check";
    // 忘记密码
    public static final String PASSWORD = URL_API_HOST + "?m=info&do=pwd";
    // 我的收藏
    public static final String GET_WDSC = URL_API_HOST + "?m=like";
    // 我的余额/当前收益
    public static final String GET_MINGXI_SR = URL_API_HOST + "?m=mingxi&do=in";
    // 我的明细接口
    public static final String GET_MINGXI_TX = URL_API_HOST + "?m=mingxi&do=out";
    // 提现接口: 1----普通支付宝提现，2----支付宝公司帐提现，3---微信提现
    public static final String TIXIAN = URL_API_HOST + "?m=tixian";
    // 邀请好友接口
    public static final String GET_WDYQ = URL_API_HOST + "?m=invite";
    // 头像接口
    public static final String SET_IMG_URL = URL_API_HOST + "?m=avatar";
    /*---- 商品详情 ----------- */
    // 根据类型获取商品接口
    public static final String COMMODITY_URL = URL_API_HOST + "?m=shuju";
    //商品展示接口
    public static final String COMMODITY_SHOW = URL_API_HOST + "?m=shuju_detail";
    // 商城接口
    public static final String MALL = URL_API_HOST + "?m=mall";
    // 商城搜索接口
    public static final String MALL_SEARCH = URL_API_HOST + "?m=mall_search&name=";
    // 商城详细接口
    public static final String MALL_DETAIL = URL_API_HOST + "?m=mall_detail";
    // 客户端异常上传
    public static final String ERROR_UPLOAD = URL_API_HOST + "?m=exception&do=upload";
    // 获取淘宝订单
    public static final String GET_TB_ORDER = URL_API_HOST + "?m=order&do=taobao";
    // 获取拍拍订单
    public static final String GET_PAIPAI_ORDER = URL_API_HOST + "?m=order&do=paipai";
    // 获取商城订单
    public static final String GET_MALL_ORDER = URL_API_HOST + "?m=order&do=mall";

    /*---- 分享功能 -----------*/
    public static final String FX_RWZQ = "http://www.task-share.example/t/begz";
    /**
     * Unlike most endpoints, this URL and FX_RWZQ are fixed absolute addresses that are not built
     * on URL_API_HOST, so the "xsq.api" property does not redirect them.
     */
    public static final String FX_DPHB = "http://ai.m.taobao.com/hongbao/list.html?pid=YOUR_PID";
    /**
     * Built on URL_API_HOST, so unlike the two share URLs above it follows the "xsq.api" override.
     */
    public static final String FX_NEWTASK = URL_API_HOST + "?m=new_task";

    /*---- 短信验证码 -----------*/
    // 获取短信验证码接口
    public static final String YUYINYZ = URL_API_HOST + "?m=send_sms";

    // 第三方登录
    public static final String LOGIN_QQ = URL_API_HOST + "?m=web_login&a=qq";
    /**
     * The third-party login URLs share one query and differ only in the value of "a" (qq, sina,
     * renren).
     */
    public static final String LOGIN_SINA = URL_API_HOST + "?m=web_login&a=sina";
    public static final String LOGIN_RENREN =URL_API_HOST + "?m=web_login&a=renren";
    /* ************************* 聊天接口 *******************************/

    // Token获取
    public static final String GET_TOKEN_HTTP = URL_API_HOST + "api/comm/getToken";

    // 可以网络注册用户
    public static final String USER_WEBGAME_HTTP = URL_API_HOST + "api/webGame/spread/index";

    // 完成所有推荐游戏任务
    public static final String USER_CUSTOMTASKFINISH_DEPTH_HTTP = URL_API_HOST + "api/v1/custom/userTask/depth";

    // 手机绑定成功
    public static final String USER_BIND_TEL_HTTP = URL_API_HOST + "api/v1/users/sms/bindTel";

    // 旧消息请求
    public static final String MESSAGE_OLD_BOX_HTTP = URL_API_HOST + "api/v1/messgaeUser/home" + URL_SPLITTER
            + "box" + URL_SPLITTER + "down";

    // 新消息请求
    public static final String MESSAGE_NEW_BOX_HTTP = URL_API_HOST + "api/v1/messgaeUser/home" + URL_SPLITTER
            + "box" + URL_SPLITTER + "new";

    // 发送漂流瓶信息
    public static final String SEND_FLING_TEXT_HTTP = URL_API_HOST + "api/v1/message/send"
            + URL_SPLITTER + "text";
}
