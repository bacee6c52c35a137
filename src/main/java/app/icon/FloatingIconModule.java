/*
 * Builds a horizontal row of an icon and a text bubble, both hidden. The row is put into the
 * Activity's content view the first time show or showBubble runs. show reveals the icon, and
 * showBubble sets and reveals the text. hide hides both while leaving the row attached, and
 * setSwitch toggles either part by its tag name.
 */
package app.icon;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.Module;
import com.lannevel.union.sdk.R;
import com.tencent.ysdk.module.msgbox.MsgItem;

/**
 * Floating icon with a text bubble beside it; views are tagged "icon" and "bubble".
 * Calls are expected on the main thread.
 */
public class FloatingIconModule implements IconModule, Module {
    private final Activity activity;
    private final LinearLayout container;
    private final ImageView icon;
    private final TextView bubble;
    private String text = "";

    public FloatingIconModule(Activity activity) {
        this.activity = activity;
        // 48 dp in pixels: at density 2.0 the icon is 96 px square, and the bubble's padding is 24
        // px across and 12 px down.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        icon = new ImageView(activity);
        icon.setTag("icon");
        icon.setImageResource(R.drawable.icon_float);
        icon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        icon.setVisibility(View.GONE);
        bubble = new TextView(activity);
        bubble.setTag("bubble");
        bubble.setBackgroundColor(0xCC333333);
        bubble.setTextColor(Color.WHITE);
        bubble.setPadding(size / 4, size / 8, size / 4, size / 8);
        bubble.setVisibility(View.GONE);
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(icon);
        container.addView(bubble);
    }

    private void attach() {
        // The parent check makes repeated calls attach the row only once; adding a view that
        // already has a parent would throw.
        if (container.getParent() == null) {
            ViewGroup root = activity.findViewById(android.R.id.content);
            // Falls back to the window's decor view when the content view is not found.
            if (root == null) {
                root = (ViewGroup) activity.getWindow().getDecorView();
            }
            root.addView(container, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.START));
        }
    }

    @Override
    public void show() {
        attach();
        icon.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        icon.setVisibility(View.GONE);
        bubble.setVisibility(View.GONE);
    }

    @Override
    public void showBubble(MsgItem item) {
        attach();
        // The text is kept for getText even after hide.
        text = item.getContent();
        bubble.setText(text);
        bubble.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSwitch(String key, boolean enabled) {
        // Only "icon" and "bubble" match, and any other key is ignored; this changes visibility
        // only, so the row still needs show or showBubble to be attached.
        View part = "icon".equals(key) ? icon : "bubble".equals(key) ? bubble : null;
        if (part != null) {
            part.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public String getText() {
        // The last text given to showBubble, or empty before any.
        return text;
    }
}
