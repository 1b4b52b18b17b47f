package com.albeza.teacher.circle.xuexiquan;

/**
 * 问题详情: 与帖子详情相同, 评论即回答, 提问者可采纳一条回答.
 */
public class WenTiXiangQingActivity extends DongTaiXiangQingActivity {

    @Override
    protected String getTitleText() {
        return "问题详情";
    }
}
