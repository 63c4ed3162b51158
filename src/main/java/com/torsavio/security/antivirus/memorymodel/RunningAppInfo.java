/*
 * Describes one running app as a junk item: its process ids, uid, package, name, memory use, icon
 * and ApplicationInfo. Each item starts both selected and recommended. The natural ordering goes
 * through compareMemSize and puts larger memory users first, so sorting a list of these gives a
 * largest-first list. loadIcon draws the icon into an ImageView through Glide, using the
 * ApplicationInfo as the model and skipping the disk cache.
 */
package com.torsavio.security.antivirus.memorymodel;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torsavio.security.antivirus.utils.glide.AppIconLoader;
import com.torsavio.security.antivirus.utils.glide.ModelWrapperLoader;

import java.util.Arrays;

/**
 * 正在运行的应用的信息
 */
public class RunningAppInfo extends BaseJunkInfo implements Comparable {

    public static final Parcelable.Creator<RunningAppInfo> CREATOR = new Parcelable.Creator<RunningAppInfo>() {
        @Override
        public RunningAppInfo createFromParcel(Parcel in) {
            return new RunningAppInfo(in);
        }

        @Override
        public RunningAppInfo[] newArray(int size) {
            return new RunningAppInfo[size];
        }
    };

    public int[] pids;//pid array
    public int uid;//uid
    public String packageName;//应用包名
    public String appName;
    public int memSize;//应用内存使用量
    public Drawable appIcon;//应用图标
    public ApplicationInfo appInfo;
    public boolean recommended;//是否是推荐清理的进程

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    // 以下用于内存排序
    public int compareMemSize(RunningAppInfo other) {
        // Returns 1 when this app uses less memory than the other, which makes the ordering
        // descending. For example, memSize 50 against 80 gives 1, so this app sorts after the
        // other.
        if (memSize < other.memSize) {
            return 1;
        } else if (memSize == other.memSize) {
            return 0;
        }
        return -1;
    }

    public RunningAppInfo(int[] pidArray, int uid, String packageName, String name,
                          int memSize, Drawable icon, ApplicationInfo applicationInfo) {
        super();
        this.pids = pidArray;
        this.uid = uid;
        this.packageName = packageName;
        this.appName = name;
        this.memSize = memSize;
        this.appIcon = icon;
        // Every app built here starts recommended and, through setSelected below, selected, so
        // both flags must be cleared explicitly to leave an app out.
        this.recommended = true;
        this.appInfo = applicationInfo;
        setSelected(true);
    }

    @Override
    public String toString() {
        return "RunningAppInfo{" +
                "pidArray=" + Arrays.toString(pids) +
                ", uid=" + uid +
                ", packageName='" + packageName + '\'' +
                ", mAppName='" + appName + '\'' +
                ", memSize=" + memSize +
                ", recommend=" + recommended +
                ", appInfo=" + appInfo +
                '}';
    }

    @Override
    public int compareTo(Object another) {
        // A ClassCastException is thrown if the other object is not a RunningAppInfo.
        return compareMemSize((RunningAppInfo) another);
    }


    /**
     * 加载icon
     */
    public void loadIcon(ImageView imageView) {
        // With no view, no context or no ApplicationInfo there is nothing to load, so the method
        // returns without doing anything.
        if (imageView == null || appInfo == null || imageView.getContext() == null) {
            return;
        }

        // Activity.isDestroyed exists only from API 17, so older devices skip this check and go
        // straight to the load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (imageView.getContext() instanceof Activity)) { //判断Activity是否销毁，如果销毁了就直接return
            Activity activity = (Activity) imageView.getContext();
            if (activity.isDestroyed()) {
                return;
            }
        }

        // 直接从已安装应用的ApplicationInfo读取图标
        Glide.with(imageView.getContext())
                .using(new ModelWrapperLoader(), ApplicationInfo.class)
                .from(ApplicationInfo.class)
                .as(Drawable.class)
                .decoder(new AppIconLoader(imageView.getContext()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(appInfo)
                .into(imageView);
    }

    private RunningAppInfo(Parcel in) {
    }

}
