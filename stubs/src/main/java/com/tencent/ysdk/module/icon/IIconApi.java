package com.tencent.ysdk.module.icon;

import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * Stand-in for the game platform SDK's floating icon API.
 */
public interface IIconApi {
    void hideIcon();

    void loadIcon();

    void showIconBubble(MsgItem msg);
}
