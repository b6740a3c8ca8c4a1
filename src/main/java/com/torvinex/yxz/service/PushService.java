package com.torvinex.yxz.service;

import cn.jpush.android.service.JCommonService;

/**
 * JPush通用服务
 */
public class PushService extends JCommonService {
}
