/*
 * Maps one row of the VoLTE terminal table, with accessors generated by Lombok. MyBatis-Plus takes
 * column names from the field names, so dayDate maps to day_date.
 */
package top.belnotec.pojo;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 存放Volte终端信息
 */
@TableName(value = "tas_master.o_info_list_volte_terminal")
@Data
public class VolteTerminalInfo {
    private String msisdn;

    private Integer isVolte;

    private String dayDate;

    /**
     * 生产厂家
     */
    private String factName;

    /**
     * 终端品牌型号
     */
    private String terminalName;

    /**
     * 后台号码归属省份
     */
    private String hprovinceName;
}
