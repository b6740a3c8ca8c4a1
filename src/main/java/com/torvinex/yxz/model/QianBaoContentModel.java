/*
 * Wraps one QianBaoResultModel as result on top of BaseModel2. It is null until set.
 */
package com.torvinex.yxz.model;

public class QianBaoContentModel extends BaseModel2 {
    private QianBaoResultModel result;

    public QianBaoResultModel getResult() {
        return result;
    }

    public void setResult(QianBaoResultModel result) {
        this.result = result;
    }
}
