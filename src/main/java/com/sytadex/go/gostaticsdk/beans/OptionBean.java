package com.sytadex.go.gostaticsdk.beans;

/**
 * One upload option of a record: its id and value.
 */
public class OptionBean {
    public int mOptionId;
    /**
     * Can hold any type. Nothing here checks it against mOptionId.
     */
    public Object mContent;

    public OptionBean(int optionId, Object content) {
        mOptionId = optionId;
        mContent = content;
    }
}
