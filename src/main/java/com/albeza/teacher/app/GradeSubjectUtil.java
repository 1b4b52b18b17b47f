/*
 * Translates the app's integer grade and subject ids into Chinese display names and drawable
 * resource ids, each method being an independent switch table with no shared state. Grades 1 to 6
 * are primary years, 7 to 9 junior and 10 to 12 senior. Subject names cover ids 1 to 11, while the
 * three drawable lookups cover 1 to 9 plus 12. Ids outside a table fall through to an empty string
 * or 0, except in getSubjectIcon, which has a fallback drawable.
 */
package com.albeza.teacher.app;

import com.albeza.teacher.R;

/**
 * 描述：
 * 年级科目工具类
 * */
public class GradeSubjectUtil {

    /**
     * 按年级编号返回年级名称（小学带"小学"前缀）*/
    public static String getGradeNameByGradeId(int gradeId) {
        // Unmatched ids such as 0 or 13 hit the default branch and return this empty string rather
        // than null.
        String gradeName = "";
        switch (gradeId) {
            case 1:
                gradeName = "小学一年级";
                break;
            case 2:
                gradeName = "小学二年级";
                break;
            case 3:
                gradeName = "小学三年级";
                break;
            case 4:
                gradeName = "小学四年级";
                break;
            case 5:
                gradeName = "小学五年级";
                break;
            case 6:
                gradeName = "小学六年级";
                break;
            // From 7 upward the names carry no school-stage prefix, so both grade methods return
            // identical strings for ids 7 to 12.
            case 7:
                gradeName = "初一";
                break;
            case 8:
                gradeName = "初二";
                break;
            case 9:
                gradeName = "初三";
                break;
            case 10:
                gradeName = "高一";
                break;
            case 11:
                gradeName = "高二";
                break;
            case 12:
                gradeName = "高三";
                break;
            default:
                break;
        }

        return gradeName;
    }

    /**
     * 按年级编号返回年级名称（小学不带前缀）*/
    public static String getShortGradeNameByGradeId(int gradeId) {
        // Same 1 to 12 table as getGradeNameByGradeId, except that 1 to 6 drop the 小学 prefix: for
        // example 3 gives 三年级 instead of 小学三年级.
        String gradeName = "";
        switch (gradeId) {
            case 1:
                gradeName = "一年级";
                break;
            case 2:
                gradeName = "二年级";
                break;
            case 3:
                gradeName = "三年级";
                break;
            case 4:
                gradeName = "四年级";
                break;
            case 5:
                gradeName = "五年级";
                break;
            case 6:
                gradeName = "六年级";
                break;
            case 7:
                gradeName = "初一";
                break;
            case 8:
                gradeName = "初二";
                break;
            case 9:
                gradeName = "初三";
                break;
            case 10:
                gradeName = "高一";
                break;
            case 11:
                gradeName = "高二";
                break;
            case 12:
                gradeName = "高三";
                break;
            default:
                break;
        }

        return gradeName;
    }


    /**
     * Maps subject ids 1 to 11 to subject names. Any other id returns an empty string, including
     * 12, which the drawable methods do handle.
     */
    public static String getSubjectNameBySubjectId(int subjectId) {
        String subjectName = "";
        switch (subjectId) {
            case 1:
                subjectName = "语文";
                break;
            case 2:
                subjectName = "数学";
                break;
            case 3:
                subjectName = "英语";
                break;
            case 4:
                subjectName = "物理";
                break;
            case 5:
                subjectName = "化学";
                break;
            case 6:
                subjectName = "地理";
                break;
            case 7:
                subjectName = "历史";
                break;
            case 8:
                subjectName = "政治";
                break;
            case 9:
                subjectName = "生物";
                break;
            case 10:
                subjectName = "科学";
                break;
            case 11:
                subjectName = "信息技术";
                break;
            default:
                break;
        }

        return subjectName;
    }


    /**
     * 按科目返回背景资源，未知科目返回0
     */
    public static int getSubjectBgResBySubjectId(int subjectId){
        // Ids 10 and 11 have a name but no case here, so like any unknown id they return 0, which
        // names no drawable.
        int res = 0;
        switch (subjectId) {
            case 1:
                res = R.drawable.school_homework_aa;
                break;
            case 2:
                res = R.drawable.school_homework_math;
                break;
            case 3:
                res = R.drawable.school_homework_yingyu;
                break;
            case 4:
                res = R.drawable.school_homework_physical;
                break;
            case 5:
                res = R.drawable.school_homework_chemistry;
                break;
            case 6:
                res = R.drawable.school_homework_geography;
                break;
            case 7:
                res = R.drawable.school_homework_history;
                break;
            case 8:
                res = R.drawable.school_homework_political;
                break;
            case 9:
                res = R.drawable.school_homework_bilolgical;
                break;
            // Id 12 has no name in getSubjectNameBySubjectId and shares the background of id 8.
            case 12:
                res = R.drawable.school_homework_political;
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * 按科目返回列表项图标资源，未知科目返回0
     */
    public static int getSubjectItemResBySubjectId(int subjectId){
        // Same id coverage as getSubjectBgResBySubjectId: 1 to 9 and 12 map to icons, and every
        // other id returns 0.
        int res = 0;
        switch (subjectId) {
            case 1:
                res = R.drawable.ic_china;
                break;
            case 2:
                res = R.drawable.ic_math;
                break;
            case 3:
                res = R.drawable.ic_english;
                break;
            case 4:
                res = R.drawable.ic_physics;
                break;
            case 5:
                res = R.drawable.ic_chemistry;
                break;
            case 6:
                res = R.drawable.ic_geography;
                break;
            case 7:
                res = R.drawable.ic_history;
                break;
            case 8:
                res = R.drawable.ic_political;
                break;
            case 9:
                res = R.drawable.ic_biology;
                break;
            // Unlike the background lookup, id 12 gets its own icon here instead of reusing the
            // one for id 8.
            case 12:
                res = R.drawable.ic_thought;
                break;
            default:
                break;
        }

        return res;
    }

    /**
     * Returns a subject icon drawable that is never 0: ids 1 to 9 and 12 map to their own entries,
     * and any other id keeps the preset default.
     */
    public static int getSubjectIcon(int subjectId){
        // Preset to the same drawable as ids 8 and 12, so an unlisted id such as 0 or 10 yields it
        // instead of 0.
        int res = R.drawable.sb_zhengzhi;

        switch (subjectId) {
            case 1:
                res = R.drawable.sb_yuwen;
                break;
            case 2:
                res = R.drawable.sb_shuxue;
                break;
            case 3:
                res = R.drawable.sb_yingyu;
                break;
            case 4:
                res = R.drawable.sb_wuli;
                break;
            case 5:
                res = R.drawable.sb_huaxue;
                break;
            case 6:
                res = R.drawable.sb_dili;
                break;
            case 7:
                res = R.drawable.sb_lishi;
                break;
            case 8:
                res = R.drawable.sb_zhengzhi;
                break;
            case 9:
                res = R.drawable.sb_shengwu;
                break;
            case 12:
                res = R.drawable.sb_zhengzhi;
                break;
            default:
                break;
        }

        return res;
    }

}
