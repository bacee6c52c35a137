/*
 * Lists the operations behind the icon calls: visibility, message bubble, keyed switches and
 * bubble text.
 */
package app.icon;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface IconModule {
    void show();

    void hide();

    void showBubble(MsgItem item);

    void setSwitch(String key, boolean enabled);

    String getText();
}
