package com.albeza.teacher.school.ziyuan.customtreeviewdemo.tree;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标出数据类中从顶层到父节点的id串(逗号分隔)的String字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodeParentIds {
}
