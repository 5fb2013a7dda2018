/*
 * The JSON layout of the downloaded app config. It is parsed by Gson through its public field
 * names, so renaming a field breaks the mapping. AppConfigHelper fills any missing part with
 * defaults after parsing.
 */
package com.obvetec.platform.model.appconfig;

/**
 * 应用配置（服务器下发的配置文件 config.txt，JSON 格式），由 AppConfigHelper 读取：
 * {"model_examination":{"examination_count_limit":"5"},
 *  "model_see_doctor":{"see_doctor_private_tips":"..."}}
 */
public class AppConfigModel {
    /**
     * 体检模块
     */
    public ModelExamination model_examination;
    /**
     * 看医生模块
     */
    public ModelSeeDoctor model_see_doctor;

    /**
     * The config for the exam module. The limit is kept as a string, and AppConfigHelper checks
     * that it parses as an integer.
     */
    public static class ModelExamination {
        /**
         * 一次预约体检的人数上限
         */
        public String examination_count_limit;
    }

    /**
     * The config for the see-doctor module. Its tip text is given a default only when it is null.
     */
    public static class ModelSeeDoctor {
        /**
         * 在线会诊首页打开时显示的私人医护提示
         */
        public String see_doctor_private_tips;
    }
}
