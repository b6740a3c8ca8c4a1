package com.torvinex.yxz.alipay;

import com.torvinex.yxz.util.UrlUtil;

/**
 * The order string of the old Alipay mobile payment (service mobile.securitypay.pay), signed afterwards with SignUtils.
 */
public class AliPayUtil {

	/**
	 * @param partner    the merchant's partner id (pay_alipay_app_pid)
	 * @param seller     the receiving Alipay account (pay_alipay_app_count)
	 * @param subject    the order's name
	 * @param body       the order's description
	 * @param price      the amount to pay, in yuan
	 * @param outTradeNo the platform's order number ("type_orderid")
	 */
	public static String getOrderInfo(String partner, String seller, String subject, String body, String price, String outTradeNo) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + UrlUtil.app_alipay_back() + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		// Each value is put between double quotes exactly as it is given. The signature is
		// computed over this exact text, so any change to the field order, the quoting or the
		// fixed fields must be made before signing.
		return orderInfo;
	}
}
