/*
 * Base for every cleanable entry: subclasses supply the name, cleaning and icon loading, and may
 * override getSize to compute size lazily into the shared size field. selected and enabled are
 * independent flags; type defaults to APP_CACHE and subclasses overwrite it in their constructors.
 */
package com.torsavio.security.antivirus.data.junk2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class JunkItem {
    protected Context context;             // 上下文对象
    protected long size = -1;               // 垃圾大小，单位字节，-1表示尚未获取到正确大小
    protected Drawable icon = null;         // 图标drawable
    protected Bitmap thumbnail = null;      // 缩略图
    private boolean selected = false;          // 是否选中了
    private boolean enabled = true;            // 本条目是否可用
    protected JunkType type = JunkType.APP_CACHE;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getSize() {
        return size;
    }

    public abstract String getName();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void clean();

    public abstract void loadIcon(ImageView iv);
}
