package com.cm.gags.request.model_cn;

/**
 * 列表项标记类
 */
public class SpecialMoreItemModel {
}
