/*
 * A string holder for terminal details in which every field except msisdn starts empty rather than
 * null.
 */
package top.belnotec.vo;

import lombok.Data;

@Data
public class TerminalInfoVo {
    private String msisdn;
    private String factName="";
    private String terminalName="";
    private String used5g="";
    private String status5g="";
    private String isVolte="";
    private String subcategory="";
    private String netType="";
}
