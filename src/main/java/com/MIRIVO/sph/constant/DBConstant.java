package com.MIRIVO.sph.constant;

/**
 * 数据库相关常量
 */
public class DBConstant {
    /**地区表表名*/
    public static final String AREA_TABLE = "t_areas";

    /** 地区表字段：地区 ID */
    public static final String COLUMN_ID = "area_id";
    /** 地区表字段：地区名字 */
    public static final String COLUMN_NAME = "area_name";
    /** 地区表字段：父地区 ID */
    public static final String COLUMN_UPID = "parent_id";
    /** 地区表字段：地区级别 */
    public static final String COLUMN_LEVEL = "level";
    /** 地区表字段：地区排序数值 */
    public static final String COLUMN_SORT = "sort";
}
