/*
 * Puts a CodeModel under result of a BaseModel2 envelope.
 */
package com.torvinex.yxz.model;

public class GetCodeContentModel extends BaseModel2 {

    private CodeModel result;

    public CodeModel getResult() {
        return result;
    }
}
