/*
 * Holds the intent extra key for the appraisal type and the integer type codes 1 through 5.
 */
package com.albeza.teacher.school.appraise.constants;

public interface AppraiseConstants {


    String INTENT_KEY_APPRAISE_TYPE = "intent_key_appraise_type";

    //评价类型
    int APPRAISE_TYEP_COURSE = 1;
    int APPRAISE_TYEP_SCHOOL = 2;
    int APPRAISE_TYEP_XUEQI = 3;
    int APPRAISE_TYEP_NIANDU = 4;
    int APPRAISE_TYEP_TOTAL = 5;

}
