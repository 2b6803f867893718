/*
 * Maps one row of the 5G terminal table, with accessors generated by Lombok. The column names for
 * used5g and status5g are given explicitly, because the usual camel-to-underscore conversion puts
 * no underscore before a digit.
 */
package top.belnotec.pojo;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 存放5g终端信息
 */
@TableName(value = "tas_master.o_info_list_5g_terminal")
@Data
public class G5TerminalInfo {
    private String msisdn;

    @TableField(value = "used_5g")
    private Integer used5g;

    @TableField(value = "status_5g")
    private String status5g;

    private String day;

    /**
     * 生产厂家
     */
    private String factName;

    /**
     * 终端品牌型号
     */
    private String terminalName;
}
