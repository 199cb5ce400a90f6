/*
 * Holds the server base address and the operation names the app sends, as public static strings
 * with no logic. The values fall into three groups, user, courier and shop, marked by the banner
 * comments. Most METHOD_ values are bare names such as UserLogin. METHOD_ALI_PAY, METHOD_WX_PAY
 * and METHOD_UPDATE already carry the scheme and host, so they are complete addresses on their
 * own. None of the fields is final, so each value is shared across the process, any code can
 * reassign it, and later reads see the new value.
 */
package com.brivanor.app.usongc.http;

/**
 * Every member is static, so the class is used without creating an instance. A field's name does
 * not always match its value: METHOD_COURIER_CHECK_COUNT holds CourierCheckUserCount, and
 * METHOD_SHOIP_HOME holds ShopHome. When comparing with server names, match on the value. The user
 * and courier groups use different values for similar operations, such as UserLogMonth and
 * CourierLogMonth. Swapping a USER constant for its COURIER twin therefore reaches a different
 * operation.
 */
public class HttpAddress {
	
	/**
	 * Ends with a slash, and the bare names have none at their start. Plain concatenation
	 * therefore puts exactly one separator between base and name: appending UserLogin gives the
	 * base followed directly by UserLogin. METHOD_UPDATE begins with this same text and adds
	 * Versionsupdate, so it already has that joined form. Changing the host here does not change
	 * the three full addresses below, which repeat the host.
	 */
	public static String ADDRESS="http://www.app-host.example/app/home/ajax/";
	
	
	/**
	 * 用户登录
	 */
	public static String METHOD_USER_LOGIN="UserLogin";
	
	/**
	 * 用户首页
	 */
	public static String METHOD_USER_HOME="UserHome";
	
	/**
	 * 当月账单
	 */
	public static String METHOD_USER_LOG_MONTH="UserLogMonth";
	
	/**
	 * 当月账单明细
	 */
	public static String METHOD_USER_LOG_MONTH_DETAIL="UserLogMonthDetail";
	
	/**
	 * 发送验证码
	 */
	public static String METHOD_SEND_CODE="SendCode";
	
	/**
	 * 注册
	 */
	public static String METHOD_USER_REGISTER="UserRegister";
	
	/**
	 * 申请返现
	 */
	public static String METHOD_USER_APPLY_CASH="UserApplyCash";
	
	/**
	 * 修改已读
	 */
	public static String METHOD_USER_SET_READ="UserSetRead";
	
	/**
	 * 修改密码
	 */
	public static String METHOD_USER_EDIT_PASSWORD="UserEditPassword";
	
	/**
	 * 修改密码/找回密码发送验证码
	 */
	public static String METHOD_SEND_EDIT_CODE="SendEditCode";
	
	
	
	
	
	
	
	/**
	 * ================================================骑手接口
	 */
	
	/**
	 * 骑手登录
	 */
	public static String METHOD_COURIER_LOGIN="CourierLogin";
	
	/**
	 * 骑手首页
	 */
	public static String METHOD_COURIER_HOME="CourierHome";
	
	/**
	 * 扫描商品订单列表
	 */
	public static String METHOD_COURIER_SHOP_ORDER="CourierShopOrder";

	/**
	 * 编辑锁定
	 */
	public static String METHOD_COURIER_EDIT_USER="CourierEditUser";
	
	/**
	 * 是否删除
	 */
	public static String METHOD_COURIER_DEL_USER="CourierDelUser";
	
	/**
	 * 添加用户
	 */
	public static String METHOD_COURIER_ADD_USER="CourierAddUser";
	
	/**
	 * 添加订单（上分）
	 */
	public static String METHOD_COURIER_ADD_ORDER="CourierAddOrder";
	
	/**
	 * 上分/订单明细
	 */
	public static String METHOD_COURIER_LOG="CourierLog";
	
	/**
	 * 当月账单
	 */
	public static String METHOD_COURIER_LOG_MONTH="CourierLogMonth";
	
	/**
	 * 当月账单明细
	 */
	public static String METHOD_COURIER_LOG_MONTH_DETAIL="CourierLogMonthDetail";
	
	/**
	 * 扫描返利订单列表
	 */
	public static String METHOD_COURIER_CHECK_COUNT="CourierCheckUserCount";
	
	/**
	 * 扫描二维码 加载用户信息
	 */
	public static String METHOD_COURIER_CHECK_USER_ORDER="CourierCheckUserOrder";
	
	/**
	 * 成功返利订单
	 */
	public static String METHOD_COURIER_SUCCESS_PAY="CourierSuccessPay";
	
	
	
	/**
	 * ==========================商城接口
	 */
	
	/**
	 * 首页数据
	 */
	public static String METHOD_SHOIP_HOME="ShopHome";
	
	/**
	 * 首页热门搜索数据
	 */
	public static String METHOD_SEARCH_DATA="SearchData";
	
	/**
	 * 热门搜索
	 */
	public static String METHOD_SHOP_SEARCH="ShopSearch";
	
	/**
	 * 商品详情
	 */
	public static String METHOD_SHOP_GOODS_DETAIL="ShopGoodsDetail";
	
	/**
	 * 加入购物车
	 */
	public static String METHOD_ADD_TROLLEY="AddTrolley";

	/**
	 * 购物车列表
	 */
	public static String METHOD_TROLLEY_LIST="TrolleyList";
	
	/**
	 * 加一件
	 */
	public static String METHOD_TROLLEY_ADD="TrolleyAdd";
	
	/**
	 * 减一件
	 */
	public static String METHOD_TROLLEY_SUBTRACT="TrolleySubtract";
	
	/**
	 * 清空购物车
	 */
	public static String METHOD_TROLLEY_CLEAR="TrolleyClear";
	
	/**
	 * 生成购物订单
	 */
	public static String METHOD_CREATE_ORDER="CreateOrder";
	
	/**
	 * 检测购物订单
	 */
	public static String METHOD_SUCCESS_ORDER_CHECK="SuccessOrderCheck";
	
	/**
	 * 购物车修改数量
	 */
	public static String METHOD_TROLLEY_EDIT_NUM="TrolleyEditNum";
	
	/**
	 * 发现好物
	 */
	public static String METHOD_RECOMMEND_LIST="RecommendList";
	
	/**
	 * 总积分排行
	 */
	public static String METHOD_SCORE_BOARD="ScoreBoard";
	
	/**
	 * 个人信息
	 */
	public static String METHOD_USER_INFO="UserInfo";
	
	/**
	 * 积分商品列表
	 */
	public static String METHOD_PRIZE_LIST="PrizeList";
	
	/**
	 * 积分商品详情
	 */
	public static String METHOD_PRIZE_GOODS_DETAIL="PrizeGoodsDetail";
	
	/**
	 * 生成积分商品订单
	 */
	public static String METHOD_CREATE_PRIZE_ORDER="CreatePrizeOrder";
	
	/**
	 * 检测积分商品订单
	 */
	public static String METHOD_SUCCESS_PRIZE_ORDER_CHECK="SuccessPrizeOrderCheck";
	
	
	/**
	 * 积分订单支付
	 */
	public static String METHOD_PAY_PRIZE_ORDER="PayPrizeOrder";
	
	/**
	 * 个人资料更换头像
	 */
	public static String METHOD_UP_LOAD_HEAD_IMG="UploadHeadImg";
	
	/**
	 * 编辑个人信息
	 */
	public static String METHOD_USER_INFO_EDIT="UserInfoEdit";
	
	/**
	 * 更换地址
	 */
	public static String METHOD_EDIT_LOCATION="EditLocation";
	
	/**
	 * 检测订单是否更换地址
	 */
	public static String METHOD_CHECK_LOCATION="CheckLocation";
	
	/**
	 * 编辑收件信息
	 */
	public static String METHOD_ADD_LOCATION="AddLocation";
	
	/**
	 * 我的订单
	 */
	public static String METHOD_SHOP_MY_ORDER="ShopMyOrder";
	
	/**
	 * 查看商品订单详情
	 */
	public static String METHOD_SHOP_MY_ORDER_DETAIL="ShopMyOrderDetail";
	
	/**
	 * 查看积分商品订单详情
	 */
	public static String METHOD_SHOP_MY_PRIZE_ORDER_DETAIL="ShopMyPrizeOrderDetail";
	
	/**
	 * 积分流水
	 */
	public static String METHOD_USER_INFO_SCORE="UserInfoScore";
	
	/**
	 * 兑换记录
	 */
	public static String METHOD_SHOP_MY_PRIZE_ORDER="ShopMyPrizeOrder";
	
	/**
	 * 确认收货（积分商品）
	 */
	public static String METHOD_SHOP_PRIZE_ORDER_SUCCESS="ShopPrizeOrderSuccess";
	
	/**
	 * 确认收货（商品）
	 */
	public static String METHOD_SHOP_ORDER_SUCCESS="ShopOrderSuccess";
	
	/**
	 * 立即付款
	 */
	public static String METHOD_SHOP_ORDER_STATUS="ShopOrderStatus";
	
	/**
	 * 骑手新订单
	 */
	public static String METHOD_COURIER_SHOP_ORDER_GOODS="CourierShopOrderGoods";
	
	/**
	 * 确认送达
	 */
	public static String METHOD_COURIER_SHOP_ORDER_SUCCESS="CourierShopOrderSuccess";

	/**
	 * 客服
	 */
	public static String METHOD_USER_INFO_CONTACT="UserInfoContact";
	
	/**
	 * 更新用户个人信息
	 */
	public static String METHOD_USER_UPDATE_PUSH="UserUpdatePush";
	
	/**
	 * 更新骑手个人信息
	 */
	public static String METHOD_COURIER_UPDATE_PUSH="CourierUpdatePush";
	
	/**
	 * 阿里付款
	 */
	public static String METHOD_ALI_PAY="http://www.app-host.example/app/home/alipay/create";
	
	/**
	 * 微信支付
	 */
	public static String METHOD_WX_PAY="http://www.app-host.example/app/home/wxpay/js_api_call";
	
	/**
	 * 更新
	 */
	public static String METHOD_UPDATE="http://www.app-host.example/app/home/ajax/Versionsupdate";
	
	
	
	
	
	
	
}
