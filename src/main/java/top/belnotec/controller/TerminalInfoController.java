/*
 * Exposes three POST endpoints under "terminal" that look up a phone number's terminal data
 * through TerminalInfoService and wrap it in R responses. The "info" endpoint merges
 * customer-service, VoLTE and 5G records into one TerminalInfoVo. The "volte" and "5g" endpoints
 * each return one kind of record, or an error message when none is found.
 */
package top.belnotec.controller;

import java.text.ParseException;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import top.belnotec.pojo.CustomerServiceTerminalInfo;
import top.belnotec.pojo.G5TerminalInfo;
import top.belnotec.pojo.VolteTerminalInfo;
import top.belnotec.service.TerminalInfoService;
import top.belnotec.vo.G5TerminalInfoVo;
import top.belnotec.vo.R;
import top.belnotec.vo.TerminalInfoVo;
import top.belnotec.vo.VolteTerminalInfoVo;

@Controller
@RequestMapping("terminal")
public class TerminalInfoController {
    @Resource
    private TerminalInfoService service;


    @ResponseBody
    @RequestMapping(value = "info", method = RequestMethod.POST)
    public R getTerminalInfo(@RequestParam String phoneNumber) {
        final G5TerminalInfo g5TerminalInfo = service.find5GInfoByPhoneNumber(phoneNumber);
        final VolteTerminalInfo volteTerminalInfo = service.findVolteInfoByPhoneNumber(phoneNumber);
        final CustomerServiceTerminalInfo customerServiceTerminalInfo = service.getCustomerServiceTerminalInfoByPhoneNumber(phoneNumber);

        final TerminalInfoVo infoVo = new TerminalInfoVo();
        infoVo.setMsisdn(phoneNumber);
        // Order matters here: customer-service data fills factName and terminalName first, then
        // VoLTE and then 5G overwrite them when present, so the 5G names win. For example, a
        // number with only customer-service and VoLTE records gets the VoLTE names.
        if (customerServiceTerminalInfo != null) {
            infoVo.setFactName(customerServiceTerminalInfo.getBrand());
            infoVo.setTerminalName(customerServiceTerminalInfo.getProduct());
            infoVo.setSubcategory(customerServiceTerminalInfo.getSubcategory());
            infoVo.setNetType(customerServiceTerminalInfo.getNetType());
        }
        if (volteTerminalInfo != null) {
            final VolteTerminalInfoVo volteTerminalInfoVo = new VolteTerminalInfoVo(volteTerminalInfo);
            infoVo.setFactName(volteTerminalInfoVo.getFactName());
            infoVo.setTerminalName(volteTerminalInfoVo.getTerminalName());
            infoVo.setIsVolte(volteTerminalInfoVo.getIsVolte());
        }
        if (g5TerminalInfo != null) {
            final G5TerminalInfoVo g5TerminalInfoVo = new G5TerminalInfoVo(g5TerminalInfo);
            infoVo.setFactName(g5TerminalInfoVo.getFactName());
            infoVo.setTerminalName(g5TerminalInfoVo.getTerminalName());
            infoVo.setStatus5g(g5TerminalInfoVo.getStatus5g());
            infoVo.setUsed5g(g5TerminalInfoVo.getUsed5g());
        }
        // Always answers ok, even when all three lookups return null; in that case the only field
        // this method sets is msisdn.
        return R.ok().data("data", infoVo);
    }

    @ResponseBody
    @RequestMapping(value = "volte", method = RequestMethod.POST)
    public R getVoLteTerminalInfo(@RequestParam String phoneNumber) throws ParseException {
        final VolteTerminalInfo volteTerminalInfo = service.findVolteInfoByPhoneNumber(phoneNumber);
        // A null from the service means there is no VoLTE record, and that case returns R.error
        // with a message instead of an empty ok.
        if (volteTerminalInfo != null)
            return R.ok().data("data", new VolteTerminalInfoVo(volteTerminalInfo));
        return R.error().message("未找到该号码VoLte相关终端信息！！");
    }

    @ResponseBody
    @RequestMapping(value = "5g", method = RequestMethod.POST)
    public R get5GTerminalInfo(@RequestParam String phoneNumber) throws ParseException {
        final G5TerminalInfo terminalInfo = service.find5GInfoByPhoneNumber(phoneNumber);
        // As with VoLTE, a missing 5G record gives R.error with a message, not an ok with no data.
        if (terminalInfo != null)
            return R.ok().data("data", new G5TerminalInfoVo(terminalInfo));
        return R.error().message("未找到该号码5G相关终端信息！！");
    }
}
