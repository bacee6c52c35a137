package com.tencent.ysdk.module.msgbox;

/**
 * Stand-in for the game platform SDK's message item: the text an icon bubble shows.
 */
public class MsgItem {
    private final String content;

    public MsgItem(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
