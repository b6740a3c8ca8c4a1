package com.torvinex.yxz.userdefineview;

/**
 * Settings a verification code input view applies; figures sets how many digits it holds.
 */
public interface VerificationAction {
    /**
     * 设置数字个数
     *
     * @param figures 数字个数
     */
    void setFigures(int figures);

    /**
     * 设置下划线和数字之间的间距
     *
     * @param margin 间距值
     */
    void setVerCodeMargin(int margin);

    /**
     * 设置背景色
     *
     * @param color 背景色
     */
    void setSelectedBackgroundColor(int color);


    /**
     * 设置选中时的下划线颜色
     *
     * @param color 选中色
     */
    void setBottomSelectedColor(int color);


    /**
     * 设置未选中时的下划线颜色
     *
     * @param color 未选中色
     */
    void setBottomNormalColor(int color);

    /**
     * 设置下划线高度
     *
     * @param height 下划线高度
     */
    void setBottomLineHeight(int height);

    /**
     * 设置输入事件的监听
     *
     * @param listener 实现类
     */
    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener listener);

    /**
     * 输入验证码自动检测接口
     */
    interface OnVerificationCodeChangedListener {
        /**
         * 输入字符变化时
         */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /**
         * 输入完毕后
         */
        void onInputCompleted(CharSequence s);
    }
}
