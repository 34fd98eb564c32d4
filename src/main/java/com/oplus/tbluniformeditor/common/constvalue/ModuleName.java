package com.oplus.tbluniformeditor.common.constvalue;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The folder and module names of the project
 *
 */
public class ModuleName {

    /*********************************** [ Folders: BEGIN ] ***********************************************/

    /**
     * 模块所在的目录
     * <p>
     * 用于统筹管理一类的Module，如SDK、Foundation Library...
     *
     * see also [TBLUniformEditorFolder]
     */
    public static final String FOLDER_SDK = "sdk:";

    /**
     * 模块所在的目录
     * <p>
     * 用于统筹管理一类的Module，如SDK、Foundation Library...
     *
     * see also [TBLUniformEditorFolder]
     */
    public static final String FOLDER_FRAMEWORK = "framework:";

    /**
     * 模块所在的目录
     * <p>
     * 用于统筹管理一类的Module，如SDK、Foundation Library...
     *
     * see also [TBLUniformEditorFolder]
     */
    public static final String FOLDER_DEMOS = "demos:";

    /**
     * 模块所在的目录
     * <p>
     * 用于统筹管理一类的Module，如SDK、Foundation Library...
     *
     * see also [TBLUniformEditorFolder]
     */
    public static final String FOLDER_FOUNDATION = "foundation:";

    /**
     * 模块所在的目录
     * <p>
     * 用于统筹管理一类的Module，如SDK、Foundation Library...
     *
     * see also [TBLUniformEditorFolder]
     */
    public static final String FOLDER_PLUGINS = "plugins:";

    /**
     * 模块所在的目录
     * <p>
     *
     * see also [TBLUniformEditorFolder]
     */
    public static final String FOLDER_GRADLE = "gradle:";

    /**
     * 模块所在的目录
     * <p>
     *
     * see also [TBLUniformEditorFolder]
     */
    public static final String FOLDER_RENDER = "render:";

    /**
     * 模块所在的目录
     * <p>
     *
     * see also [TBLUniformEditorFolder]
     */
    public static final String FOLDER_THIRD_PARTY = "third_party:";

    /*********************************** [ Folder Annotations: BEGIN ] ***********************************************/

    @StringDef(value = {
        FOLDER_SDK,
        FOLDER_FRAMEWORK,
        FOLDER_DEMOS,
        FOLDER_FOUNDATION,
        FOLDER_PLUGINS,
        FOLDER_GRADLE,
        FOLDER_RENDER,
        FOLDER_THIRD_PARTY,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TBLUniformEditorFolder {
    }

    /*********************************** [ Folders: END ] ***********************************************/

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String DEMOS_MODULE_MAIN             = FOLDER_DEMOS + "main";

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String DEMOS_MODULE_PLUGIN_TEST      = FOLDER_DEMOS + "plugintest";

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String PLUGINS_MODULE_IMPL           = FOLDER_PLUGINS + "impl";

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String PLUGIN_MODULE_POOL     = FOLDER_PLUGINS + "pool";

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String PLUGIN_MODULE_REGISTER     = FOLDER_PLUGINS + "register";

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String PLUGINS_MODULE_EXPORT     = FOLDER_PLUGINS + "export";

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String SDK_MODULE_UNIFORM_EDITOR     = FOLDER_SDK + "uniformeditor";

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String FOUNDATION_MODULE_COMMON      = FOLDER_FOUNDATION + "common";

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String GRADLE_MODULE_WRAPPER         = FOLDER_GRADLE + "wrapper";

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String FOUNDATION_MODULE_MEICAM      = FOLDER_FOUNDATION + "meicam";

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String FOUNDATION_MODULE_CORRECTION  = FOLDER_FOUNDATION + "tiltcorrection";

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String FRAMEWORK_MODULE_VIDEO  = FOLDER_FRAMEWORK + "video";

    /**
     * 模块名称
     * <p>
     * 统一格式：
     * <folder>:<modulename>
     * <p>
     *
     * see also: [TBLUniformEditorModule]
     */
    public static final String FRAMEWORK_MODULE_PHOTO  = FOLDER_FRAMEWORK + "photo";

    /*********************************** [ Module Annotations: BEGIN ] ***********************************************/

    /**
     * <p>
     * 此处需要加上所有的Module，至使组成一个完整的Set：
     * <p>
     */
    @StringDef(value = {
            DEMOS_MODULE_MAIN,
            DEMOS_MODULE_PLUGIN_TEST,
            PLUGINS_MODULE_IMPL,
            PLUGIN_MODULE_POOL,
            PLUGINS_MODULE_EXPORT,
            FOUNDATION_MODULE_COMMON,
            SDK_MODULE_UNIFORM_EDITOR,
            FOUNDATION_MODULE_MEICAM,
            FOUNDATION_MODULE_CORRECTION,
            GRADLE_MODULE_WRAPPER,
            FRAMEWORK_MODULE_VIDEO,
            FRAMEWORK_MODULE_PHOTO,
            PLUGIN_MODULE_REGISTER,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TBLUniformEditorModule {
    }

    /*********************************** [ Module Annotations: END ] ***********************************************/
}
