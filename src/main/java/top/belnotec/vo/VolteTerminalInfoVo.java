/*
 * Converts a VolteTerminalInfo into a display record. The number, date, maker, model and
 * home-province fields are copied unchanged, and the numeric VoLTE code is replaced with Chinese
 * advice text.
 */
package top.belnotec.vo;

import lombok.Data;
import top.belnotec.pojo.VolteTerminalInfo;


@Data
public class VolteTerminalInfoVo {

    private String msisdn;

    private String isVolte;
    private String dayDate;
    private String factName;
    private String terminalName;
    private String hprovinceName;




    public VolteTerminalInfoVo(VolteTerminalInfo volteTerminalInfo){
        this.msisdn = volteTerminalInfo.getMsisdn();
       // Codes 3 down to -3 each get a fixed message, and higher codes mean more of hardware,
       // software and switch support is confirmed. For example, 2 yields the advice to turn the
       // VoLTE switch on, while any undefined value, such as 4, yields the
       // note-the-number-and-tell-the-administrator text.
       switch (volteTerminalInfo.getIsVolte()){
            case 3: this.isVolte = "硬件软件支持且开关打开，可正常使用volte功能"; break;
            case 2: this.isVolte = "硬件软件支持但开关未打开,建议用户打开volte开关"; break;
            case 1: this.isVolte = "硬件支持软件不支持，建议用户升级系统版本"; break;
            case 0: this.isVolte = "硬件不支持，用户无法使用volte功能，转向2/3G语音流程"; break;
            case -1:this.isVolte = "苹果终端硬件支持但无法识别软件是否支持或开关是否打开，建议用户尝试升级系统版本或打开volte开关";break;
            case -2:this.isVolte = "其它终端硬件支持但无法识别软件是否支持或开关是否打开，建议用户尝试升级系统版本或打开volte开关"; break;
           case -3:this.isVolte = "硬件无法识别，不做参考";break;
            default: this.isVolte ="出现未定义值，请记下号码并通知管理员"; break;
        }
        this.dayDate = volteTerminalInfo.getDayDate();
        this.factName = volteTerminalInfo.getFactName();
        this.terminalName = volteTerminalInfo.getTerminalName();
        this.hprovinceName = volteTerminalInfo.getHprovinceName();
    }

}
