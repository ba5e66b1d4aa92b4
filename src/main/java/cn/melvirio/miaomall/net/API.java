/*
 * Holds the server endpoint addresses used by network calls such as ZmOkGo.request in the share
 * dialog. The server root is read once from the miaomall.server system property, with a fixed
 * fallback, and /rest/ is appended to form the prefix for every endpoint field. Each endpoint
 * string is that prefix plus a path equal to the field's own name, so getConfig becomes the root
 * plus /rest/getConfig. The image root reuses the server root, while the invite-link prefix has
 * its own fixed host. Helpers such as getParams and getSharedPreferences are reached through the
 * APIUtils superclass.
 */
package cn.melvirio.miaomall.net;

/**
 * The class is final and has only static constants, so its values depend on Java static
 * initialization running top to bottom when the class is first used.
 */
public final class API extends APIUtils {

    /**
     * Resolved once, when API is first loaded, so setting the property later changes no field. If
     * the property is absent, System.getProperty returns the second argument. A value ending in a
     * slash would give a double slash before rest.
     */
    public static final String IP = System.getProperty("miaomall.server", "https://www.shop.example");
    /**
     * Must stay above the endpoint fields: it is not a compile-time constant, so naming it before
     * its declaration is an illegal forward reference.
     */
    private static final String URL = IP + "/rest/";
    /**
     * Same string as IP, without /rest/, so relative image paths are joined straight to the server
     * root.
     */
    public static final String IMAGE_URL = IP;
    /**
     * Not built from IP, so overriding miaomall.server leaves invite links unchanged. Callers
     * append the invite code raw: AB12 gives inviteCode=AB12 at the end.
     */
    public static final String SHARE_URL = "http://admin.shop.example/web/register?inviteCode=";

    /**
     * <业务>获取验证码
     */
    public static final String getSmsCode = URL + "getSmsCode";

    /**
     * <业务>校验验证码
     */
    public static final String vilidateCode = URL + "vilidateCode";

    /**
     * <业务>用户登录
     */
    public static final String login = URL + "login";

    /**
     * <业务>用户注册
     */
    public static final String register = URL + "register";

    /**
     * <业务>找回密码
     */
    public static final String findPwd = URL + "findPwd";

    /**
     * <业务>设置支付密码
     */
    public static final String setOrChangePayPwd = URL + "setOrChangePayPwd";

    /**
     * <业务>用户登出
     */
    public static final String doLogout = URL + "doLogout";

    /**
     * <公共>获取app配置信息
     */
    public static final String getConfig = URL + "getConfig";

    /**
     * <公共>获取轮播图
     */
    public static final String bannerList = URL + "bannerList";

    /**
     * <公共>获取文章分页
     */
    public static final String articlePage = URL + "articlePage";

    /**
     * <公共>获取文章详情
     */
    public static final String articleDetail = URL + "articleDetail";

    /**
     * <公共>获取活动分页
     */
    public static final String activityPage = URL + "activityPage";

    /**
     * <公共>获取字典数据
     */
    public static final String getDict = URL + "getDict";

    /**
     * <公共>绑定微信和苹果
     */
    public static final String bandWxOrApple = URL + "bandWxOrApple";


    /**
     * <业务>修改登录密码
     */
    public static final String updatePwd = URL + "updatePwd";

    /**
     * <业务>修改手机
     */
    public static final String updateTel = URL + "updateTel";

    /**
     * <业务>微信登陆
     */
    public static final String wxlogin = URL + "wxlogin";

    /**
     * <业务>修改个人信息
     */
    public static final String updateUser = URL + "updateUser";

    /**
     * <业务>获取用户基本信息
     */
    public static final String userDetail = URL + "userDetail";

    /**
     * <业务>获取收支记录
     */
    public static final String incomeOrExpensesPage = URL + "incomeOrExpensesPage";

    /**
     * <业务>获取提现记录
     */
    public static final String withdrawalRecordPage = URL + "withdrawalRecordPage";

    /**
     * <业务>获取我的历史收益
     */
    public static final String selectTeamIncome = URL + "selectTeamIncome";

    /**
     * <业务>获取我的历史收益分页
     */
    public static final String selectTeamIncomePage = URL + "selectTeamIncomePage";

    /**
     * <业务>获取我邀请的好友
     */
    public static final String selectMyInviteFriends = URL + "selectMyInviteFriends";


    /**
     * <公共>获取地区列表
     */
    public static final String getProvinces = URL + "getProvinces";

    /**
     * <公共>获取二级分类
     */
    public static final String getGoodsClasses = URL + "getGoodsClasses";

    /**
     * <公共>课程分页
     */
    public static final String coursePage = URL + "coursePage";

    /**
     * <公共>课程详情
     */
    public static final String courseDetail = URL + "courseDetail";

    /**
     * <公共>商品分页
     */
    public static final String goodsPage = URL + "goodsPage";

    /**
     * <业务>保存用户地址
     */
    public static final String saveUserAddr = URL + "saveUserAddr";

    /**
     * <公共>商品详情
     */
    public static final String goodsDetail = URL + "goodsDetail";

    /**
     * <业务>商品课程下单
     */
    public static final String payGoodsOrder = URL + "payGoodsOrder";
    /**
     * Undocumented goods-order endpoint built the same way; with the default root it ends in
     * /rest/sureGoodsOrder.
     */
    public static final String sureGoodsOrder = URL + "sureGoodsOrder";
    /**
     * Course counterpart of payGoodsOrder, built from URL the same way.
     */
    public static final String payCourseOrder = URL + "payCourseOrder";
    /**
     * Course counterpart of sureGoodsOrder; its path equals the field name.
     */
    public static final String sureCourseOrder = URL + "sureCourseOrder";

    /**
     * <业务>获取用户课程订单分页
     */
    public static final String courseOrderPage = URL + "courseOrderPage";

    /**
     * <业务>获取用户商品订单分页
     */
    public static final String goodsOrderPage = URL + "goodsOrderPage";

    /**
     * <业务>获取课程订单详情
     */
    public static final String courseOrderDetail = URL + "courseOrderDetail";

    /**
     * <业务>获取商品订单详情
     */
    public static final String goodsOrderDetail = URL + "goodsOrderDetail";

    /**
     * <业务>取消商品订单
     */
    public static final String cancleGoodsOrder = URL + "cancleGoodsOrder";

    /**
     * <业务>取消课程订单
     */
    public static final String cancleCourseOrder = URL + "cancleCourseOrder";

    /**
     * <业务>删除商品订单
     */
    public static final String deleteGoodsOrder = URL + "deleteGoodsOrder";

    /**
     * <业务>确认商品订单
     */
    public static final String receiptGoodsOrder = URL + "receiptGoodsOrder";

    /**
     * <业务>购物车列表
     */
    public static final String goodsCartList = URL + "goodsCartList";

    /**
     * <业务>保存购物车信息
     */
    public static final String saveGoodsCart = URL + "saveGoodsCart";

    /**
     * <业务>商品收藏列表
     */
    public static final String goodsCollectList = URL + "goodsCollectList";

    /**
     * <业务>删除购物车信息
     */
    public static final String deleteGoodsCart = URL + "deleteGoodsCart";

    /**
     * <业务>保存商品收藏
     */
    public static final String saveGoodsCollect = URL + "saveGoodsCollect";

    /**
     * <业务>删除商品收藏
     */
    public static final String deleteGoodsCollect = URL + "deleteGoodsCollect";

    /**
     * <业务>获取用户地址分页列表
     */
    public static final String userAddrPage = URL + "userAddrPage";

    /**
     * <业务>保存默认收货地址
     */
    public static final String saveDefaultAddr = URL + "saveDefaultAddr";

    /**
     * <业务>获取用户地址详情
     */
    public static final String userAddrDetail = URL + "userAddrDetail";

    /**
     * <业务>删除用户收货地址
     */
    public static final String deleteAddr = URL + "deleteAddr";

    /**
     * <业务>保存提现账号信息
     */
    public static final String saveUserBank = URL + "saveUserBank";

    /**
     * <业务>获取提现账号分页列表
     */
    public static final String userBankList = URL + "userBankList";

    /**
     * <业务>获取提现账号
     */
    public static final String getUserBank = URL + "getUserBank";

    /**
     * <业务>获取银行类型列表
     */
    public static final String bankList = URL + "bankList";

    /**
     * <业务>删除用户提现账户
     */
    public static final String deleteUserBank = URL + "deleteUserBank";

    /**
     * <业务>提现
     */
    public static final String doWithdrawal = URL + "doWithdrawal";

    /**
     * <业务>文件上传
     */
    public static final String fileUpload = URL + "fileUpload";

}
