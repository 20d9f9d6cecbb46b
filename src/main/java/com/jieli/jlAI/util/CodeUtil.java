package com.jieli.jlAI.util;

/**
 * The spoken text of the AI's own result codes.
 */
public class CodeUtil {
    public static String translateCode(int code) {
        switch (code) {
            case 60960:
                return "日程保存失败";
            case 60961:
                return "没有查询到日程";
            case 60962:
                return "没有可删除的日程";
            default:
                return "未知错误" + code;
        }
    }
}
