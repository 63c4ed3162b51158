/*
 * Describes files left on external storage under a path rule, tied to a list of package names, and
 * resolves that rule to concrete paths on first use. getPaths either prefixes a plain rule with
 * the storage root or, for rules containing <<<, lists a parent directory and keeps the children
 * whose names match a regular expression. getSize and clean both work on those cached paths.
 */
package com.torsavio.security.antivirus.data.residual;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.data.junk2.JunkType;
import com.torsavio.security.antivirus.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResidualJunk extends JunkItem {
    private static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public List<String> patterns;       // 匹配关键字的列表
    public String name;                 // 名称
    public String pathRule;             // 清理规则
    public List<String> paths = new ArrayList<>();          // pathRule经过替换之后得到的path

    /**
     * 构造函数
     *
     * @param trackPackages 匹配的字段
     * @param name      名称
     * @param pathRule  清理规则，可含 /<<< 分隔：其后到下一个/为止的部分是目录名的正则，
     *                  再之后的部分表示其子文件夹或文件
     */
    public ResidualJunk(Context context, List<String> trackPackages, String name, String pathRule) {
        this.type = JunkType.APP_RESIDUAL;
        this.context = context;
        this.patterns = trackPackages;
        this.name = name;
        this.pathRule = pathRule;
        setEnabled(isEnabled());
    }

    @Override
    public void clean() {
        try {
            List<String> paths = getPaths();
            for (String path : paths) {
                FileUtils.deletePath(path);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 获取该条目所要扫描的路径
     */
    public List<String> getPaths() {
        // 判断是否已经计算过paths，如果已经计算过直接返回结果
        if (paths.size() == 0) {
            // 不含<<<的规则直接拼接根路径，否则按规则匹配
            if (pathRule == null || !pathRule.contains("<<<")) {
                // A plain rule yields exactly one path, without checking that it exists.
                paths.add(storageRoot + pathRule);
            } else {
                List<String> paths = resolvePaths(pathRule);
                if (paths != null) {
                    this.paths.addAll(paths);
                }
            }
        }
        // When resolution finds nothing the list stays empty, so the next call resolves the rule
        // again.
        return paths;
    }


    /**
     * 解析带<<<的规则，得到匹配的路径
     */
    private List<String> resolvePaths(String rule) {
        if (TextUtils.isEmpty(rule) || !rule.contains("<<<")) {
            return null;
        }
        try {
            String[] segments = rule.split("/<<<");
            int index = segments[1].indexOf("/");
            String subPath = null;
            String reg;
            if (index == -1) {
                reg = segments[1];
            } else {
                subPath = segments[1].substring(index);
                reg = segments[1].substring(0, index);
            }
            return matchFiles(segments[0], subPath, reg);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * 正则匹配扫描
     */
    private List<String> matchFiles(String parent, String subPath, String reg) {
        String filePath = parent;
        // Parents that already hold the storage root are used as they are, so the root is never
        // prefixed twice.
        if (!filePath.contains(storageRoot)) {
            filePath = storageRoot + filePath;
        }
        File parentFolder = new File(filePath);
        if (!parentFolder.isDirectory()) {
            return null;
        }

        // 遍历该目录下文件
        File[] files = parentFolder.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }

        // 遍历该文件夹下所有文件夹是否满足正则命名
        List<String> list = new ArrayList<>();
        for (File f : files) {
            String name = f.getName();
            // String.matches needs the whole name to match, so b.* accepts bx but not xb. In the
            // example, a child bx yields root/a/bx/c, which is kept only if that path exists.
            if (name.matches(reg)) {
                String checkPath = filePath + File.separator + name;
                if (subPath != null) {
                    checkPath = checkPath + subPath;
                }

                File checkFile = new File(checkPath);
                if (!checkFile.exists()) continue;

                list.add(checkPath);
            }
        }
        return list;
    }

    @Override
    public long getSize() {
        if (size < 0) {
            List<String> paths = getPaths();
            long total = 0;
            for (String path : paths) {
                total += FileUtils.getPathSize(path);
            }
            // A zero total is not cached, so size stays -1 and a later call walks the paths again.
            if (total > 0) this.size = total;
        }
        return this.size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void loadIcon(ImageView view) {
        if (view == null) return;
        // Every residual item shows the same bundled image, loaded with the view's own context.
        Glide.with(view.getContext())
                .load(R.mipmap.a9)
                .into(view);
    }
}
