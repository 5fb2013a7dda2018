/*
 * Lazily loads the downloaded JSON config into an AppConfigModel and keeps it cached. The cache is
 * keyed by the file's last-modified time, so each call checks the file and reparses only when it
 * has changed. After parsing, every missing or invalid value is replaced, so callers never need
 * null checks. All access goes through one synchronized singleton.
 */
package com.obvetec.platform.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obvetec.platform.application.BlueOceanApplication;
import com.obvetec.platform.model.appconfig.AppConfigModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 应用配置：读取 MainActivity 从服务器下载到 getFilesDir()/config.txt 的配置文件（JSON）。
 * 文件不存在、无法解析或缺少某项时，该项使用默认值；文件更新后下次读取时重新加载。
 */
public class AppConfigHelper {
    private static final String TAG = AppConfigHelper.class.getSimpleName();
    private static final String CONFIG_FILE_NAME = "config.txt";

    /**
     * 默认一次最多预约体检人数
     */
    private static final String DEFAULT_EXAMINATION_COUNT_LIMIT = "5";
    /**
     * 默认私人医护提示
     */
    private static final String DEFAULT_SEE_DOCTOR_PRIVATE_TIPS = "私人医护：签约专属医生，为您和家人提供长期的健康咨询与管理服务";

    /**
     * The singleton is created on first use inside the synchronized getInstance, so two threads
     * cannot each create their own.
     */
    private static AppConfigHelper instance;

    private AppConfigModel appConfigModel;
    /**
     * 已加载的配置文件的修改时间（-1 表示尚未加载，0 表示文件不存在）
     */
    private long loadedModified = -1;

    private AppConfigHelper() {
    }

    /**
     * Synchronized on the class, so the null check and the creation happen as one step.
     */
    public synchronized static AppConfigHelper getInstance() {
        if (instance == null) {
            instance = new AppConfigHelper();
        }
        return instance;
    }

    /**
     * 当前配置，不会为 null，各模块及其字段也不会为 null
     */
    public synchronized AppConfigModel getAppConfigModel() {
        File file = new File(BlueOceanApplication.getInstance().getFilesDir(), CONFIG_FILE_NAME);
        // A missing file maps to 0, which lets a deletion count as a change too. For example,
        // after a file with timestamp 1700 is loaded, deleting it gives 0 != 1700, so the defaults
        // are reloaded.
        long modified = file.exists() ? file.lastModified() : 0;
        // The model is reloaded when nothing is cached yet or the timestamp has moved. Otherwise
        // the same cached object is returned each time.
        if (appConfigModel == null || modified != loadedModified) {
            appConfigModel = load(file);
            loadedModified = modified;
        }
        return appConfigModel;
    }

    /**
     * Read and parse errors are only logged. Each of them leaves model null, which then falls
     * through to the defaults below, so a bad file never throws to callers.
     */
    private AppConfigModel load(File file) {
        AppConfigModel model = null;
        if (file.exists()) {
            try {
                model = new Gson().fromJson(readText(file), AppConfigModel.class);
            } catch (IOException e) {
                Log.w(TAG, "配置文件读取失败", e);
            } catch (JsonParseException e) {
                Log.w(TAG, "配置文件格式错误", e);
            }
        }
        // Gson returns null for an empty file, so the empty case also ends up with a fresh model.
        if (model == null) {
            model = new AppConfigModel();
        }
        if (model.model_examination == null) {
            model.model_examination = new AppConfigModel.ModelExamination();
        }
        // A non-integer such as "abc", "", " 5" or "5.0" is replaced with "5", because
        // Integer.valueOf accepts no spaces and no decimals.
        if (!isInteger(model.model_examination.examination_count_limit)) {
            model.model_examination.examination_count_limit = DEFAULT_EXAMINATION_COUNT_LIMIT;
        }
        if (model.model_see_doctor == null) {
            model.model_see_doctor = new AppConfigModel.ModelSeeDoctor();
        }
        // Only null is replaced here. An empty tips string from the file is kept as it is.
        if (model.model_see_doctor.see_doctor_private_tips == null) {
            model.model_see_doctor.see_doctor_private_tips = DEFAULT_SEE_DOCTOR_PRIVATE_TIPS;
        }
        return model;
    }

    /**
     * The text counts as an integer only if Integer.valueOf parses it. A value outside the int
     * range therefore also counts as invalid.
     */
    private static boolean isInteger(String text) {
        if (text == null) {
            return false;
        }
        try {
            Integer.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The whole file is copied into memory and decoded as UTF-8. The input stream is closed in
     * finally even when the copy fails.
     */
    private static String readText(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StreamUtil.bufferedInToOutStream(in, out);
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
