/*
 * Looks up a phone number's terminal details from three sources: two database queries and one
 * remote HTTP API. The database lookups build a probe entity holding only the msisdn and let
 * MyBatis-Plus match rows on its non-null fields. The API lookup posts to the configured server
 * for the last day and maps selected fields of the reply. Calls share only the Spring-injected
 * DAOs and server address.
 */
package top.belnotec.service;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

import top.belnotec.dao.G5TerminalInfoDao;
import top.belnotec.dao.VolteTerminalInfoDao;
import top.belnotec.pojo.CustomerServiceTerminalInfo;
import top.belnotec.pojo.G5TerminalInfo;
import top.belnotec.pojo.VolteTerminalInfo;

@Service
public class TerminalInfoService {
    @Resource
    private VolteTerminalInfoDao volteTerminalInfoDao;
    /**
     * Host and port only, with no scheme; the fallback applies when the property is not set.
     */
    @Value("${t2.apiServer:192.168.70.130:12088}")
    private String apiServer;
    @Resource
    private G5TerminalInfoDao g5TerminalInfoDao;

    /**
     * Only msisdn is non-null in the probe, so the query matches on that column alone; null comes
     * back when no row matches.
     */
    public VolteTerminalInfo findVolteInfoByPhoneNumber(String phoneNumber) {
        VolteTerminalInfo terminalInfo = new VolteTerminalInfo();
        terminalInfo.setMsisdn(phoneNumber);
        return volteTerminalInfoDao.selectOne(Wrappers.query(terminalInfo));
    }

    /**
     * Same probe-entity lookup as the VoLTE one, but run through the 5G DAO.
     */
    public G5TerminalInfo find5GInfoByPhoneNumber(String phoneNumber) {
        G5TerminalInfo g5TerminalInfo = new G5TerminalInfo();
        g5TerminalInfo.setMsisdn(phoneNumber);
        return g5TerminalInfoDao.selectOne(Wrappers.query(g5TerminalInfo));
    }

    public CustomerServiceTerminalInfo getCustomerServiceTerminalInfoByPhoneNumber(String phoneNumber) {
        RestTemplate restTemplate = new RestTemplate();
        // Seconds are always written as 00 and a plus sign joins date and time, so both window
        // ends fall on whole minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd+HH:mm:00");
        Date now = new Date();

        // query the last 24 hours
        Date yesterday = new Date(now.getTime() - 86400000L);

        String startTimeString = sdf.format(yesterday);
        String endTimeString = sdf.format(now);

        // Besides the window and phone, every call sends the same fixed flags and empty uuidExcel,
        // lon and lat values.
        String url = "http://" + apiServer + "/api/customer/getPhoneInfo?sdate=" + startTimeString + "&edate=" + endTimeString + "&phone=" + phoneNumber + "&module=0&is5GFlag=0&limitSpeed=0&uuidExcel=&lon=&lat=";
        JSONObject jsonobject = restTemplate.postForObject(url, "", JSONObject.class);

        // A missing body, a missing msg or any other message yields null instead of a partial result.
        if (jsonobject == null || !"请求成功".equals(jsonobject.getString("msg"))) {
            return null;
        }

        // The reply keeps its terminal fields under "data".
        jsonobject = jsonobject.getJSONObject("data");

        // The msisdn comes from the argument, not from the reply, and the reply's lowercase
        // "nettype" key fills netType.
        CustomerServiceTerminalInfo customerServiceTerminalInfo = new CustomerServiceTerminalInfo();
        customerServiceTerminalInfo.setMsisdn(phoneNumber);
        customerServiceTerminalInfo.setBrand(jsonobject.getString("brand"));
        customerServiceTerminalInfo.setProduct(jsonobject.getString("product"));
        customerServiceTerminalInfo.setSubcategory(jsonobject.getString("subcategory"));
        customerServiceTerminalInfo.setNetType(jsonobject.getString("nettype"));

        return customerServiceTerminalInfo;
    }
}
