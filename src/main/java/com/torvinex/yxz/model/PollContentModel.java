/*
 * Wraps a single PollModel as result on top of BaseModel2. result is null until setResult is
 * called, so check it before use.
 */
package com.torvinex.yxz.model;

public class PollContentModel extends BaseModel2 {

    /**
     * result : {"id":"1","title":"你最喜欢下面哪种宠物？","content_display":1,"reply_display":1,"content":"","describe":"欢迎关注！","end_time":1528463999,"status":0,"create_time":1527566360,"last_time":2255}
     */

    private PollModel result;

    public PollModel getResult() {
        return result;
    }

    public void setResult(PollModel result) {
        this.result = result;
    }
}
