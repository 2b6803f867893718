/*
 * Builds a display record from a G5TerminalInfo by copying the number, day, maker and model text
 * unchanged and turning the two 5G flags into Chinese status labels.
 */
package top.belnotec.vo;

import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import top.belnotec.pojo.G5TerminalInfo;

@Data
@TableName(value = "tmlq.o_info_list_5g_terminal")
public class G5TerminalInfoVo {

    private String msisdn;


    private String used5g;


    private String status5g;

    private String day;


    private String factName;


    private String terminalName;


    public G5TerminalInfoVo(G5TerminalInfo terminalInfo){
        this.msisdn = terminalInfo.getMsisdn();
        // equals(1) compares against a boxed Integer 1, so only an equal Integer gives the "used
        // 5G" label, and a null value throws NullPointerException.
        this.used5g = terminalInfo.getUsed5g().equals(1)?"使用过5G网络":"未使用5G网络";
        // The match is exact and case-sensitive, so "TRUE" or any other text gets the switch-off
        // label.
        this.status5g = terminalInfo.getStatus5g().equals("true")?"5G开关打开":"5G终端未打开";
        this.day = terminalInfo.getDay();
        this.factName = terminalInfo.getFactName();
        this.terminalName = terminalInfo.getTerminalName();
    }
}
