/*
 * Calls the terminal lookup endpoints through MockMvc against the local database and an in-process
 * HTTP server that answers as the customer-service API. The server starts on a free port before
 * the Spring context is built, its address is passed in as t2.apiServer so the application calls
 * it, and it stops after all tests. Before each test one VoLTE row and one 5G row are seeded for
 * the known number and cleared for the unknown one. /terminal/volte and /terminal/5g read those
 * tables, while /terminal/info merges both with the API reply.
 */
package top.belnotec;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class TerminalInfoControllerTest {
    /**
     * Has a row in both terminal tables and gets data from the API.
     */
    private static final String KNOWN = "19900000001";
    /**
     * Has no rows and gets the API's no-data reply.
     */
    private static final String UNKNOWN = "19900000009";
    /** A number the customer-service API answers with an error payload that has no msg. */
    private static final String NO_MSG = "19900000008";

    /** The customer-service API, answering with data for KNOWN only. */
    private static HttpServer customerService;

    @Resource
    private MockMvc mvc;
    @Resource
    private JdbcTemplate jdbc;

    @DynamicPropertySource
    static void apiServer(DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the system pick a free port; the server must start here because
        // @DynamicPropertySource runs before the context is built, and the property reads the
        // actual port.
        customerService = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        customerService.createContext("/api/customer/getPhoneInfo", exchange -> {
            // Matching "phone=NUMBER&" only succeeds when another query parameter follows phone,
            // and the trailing & keeps one number from matching a longer one.
            String json = exchange.getRequestURI().getQuery().contains("phone=" + KNOWN + "&")
                    ? "{\"msg\":\"请求成功\",\"data\":{\"brand\":\"客服品牌\",\"product\":\"客服型号\",\"subcategory\":\"手机\",\"nettype\":\"5G\"}}"
                    : exchange.getRequestURI().getQuery().contains("phone=" + NO_MSG + "&")
                    ? "{\"code\":500,\"error\":\"服务异常\"}"
                    : "{\"msg\":\"无数据\"}";
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            // The length is taken from the encoded bytes, not the string, since each Chinese
            // character takes several bytes in UTF-8.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        customerService.start();
        // Given as host:port with no scheme.
        registry.add("t2.apiServer", () -> "localhost:" + customerService.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        customerService.stop(0);
    }

    @BeforeEach
    void rows() {
        jdbc.update("DELETE FROM tas_master.o_info_list_volte_terminal WHERE msisdn IN (?, ?)", KNOWN, UNKNOWN);
        jdbc.update("DELETE FROM tas_master.o_info_list_5g_terminal WHERE msisdn IN (?, ?)", KNOWN, UNKNOWN);
        // The VoLTE row's 2 must come back as the "supported but switch off" text, and the 5G
        // row's 1 and 'true' as the used-5G and switch-on texts.
        jdbc.update("INSERT INTO tas_master.o_info_list_volte_terminal VALUES (?, 2, '20261216', 'VoLTE厂家', 'VoLTE型号', '广东')", KNOWN);
        jdbc.update("INSERT INTO tas_master.o_info_list_5g_terminal VALUES (?, 1, 'true', '20261216', '5G厂家', '5G型号')", KNOWN);
    }

    @Test
    void rootSaysStarted() throws Exception {
        mvc.perform(get("/")).andExpect(content().string("当你看到这句话,说明这个应用已经正常启动了"));
    }

    @Test
    void volteLookUp() throws Exception {
        // The row sits under data.data because R's data map holds it under the key "data".
        mvc.perform(post("/terminal/volte").param("phoneNumber", KNOWN))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data.data.msisdn").value(KNOWN))
                .andExpect(jsonPath("$.data.data.isVolte").value("硬件软件支持但开关未打开,建议用户打开volte开关"))
                .andExpect(jsonPath("$.data.data.factName").value("VoLTE厂家"));
        // An unknown number is reported through success false and this message.
        mvc.perform(post("/terminal/volte").param("phoneNumber", UNKNOWN))
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.message").value("未找到该号码VoLte相关终端信息！！"));
    }

    @Test
    void g5LookUp() throws Exception {
        mvc.perform(post("/terminal/5g").param("phoneNumber", KNOWN))
                .andExpect(jsonPath("$.success").value(true))
                .andExpect(jsonPath("$.data.data.used5g").value("使用过5G网络"))
                .andExpect(jsonPath("$.data.data.status5g").value("5G开关打开"))
                .andExpect(jsonPath("$.data.data.terminalName").value("5G型号"));
        mvc.perform(post("/terminal/5g").param("phoneNumber", UNKNOWN))
                .andExpect(jsonPath("$.success").value(false))
                .andExpect(jsonPath("$.message").value("未找到该号码5G相关终端信息！！"));
    }

    @Test
    void infoMergesAllThreeSources() throws Exception {
        // Maker and model come from the 5G row rather than the VoLTE row or the API's brand and
        // product, while subcategory and netType come only from the API.
        mvc.perform(post("/terminal/info").param("phoneNumber", KNOWN))
                .andExpect(jsonPath("$.data.data.msisdn").value(KNOWN))
                .andExpect(jsonPath("$.data.data.factName").value("5G厂家"))
                .andExpect(jsonPath("$.data.data.terminalName").value("5G型号"))
                .andExpect(jsonPath("$.data.data.subcategory").value("手机"))
                .andExpect(jsonPath("$.data.data.netType").value("5G"))
                .andExpect(jsonPath("$.data.data.isVolte").value("硬件软件支持但开关未打开,建议用户打开volte开关"))
                .andExpect(jsonPath("$.data.data.status5g").value("5G开关打开"))
                .andExpect(jsonPath("$.data.data.used5g").value("使用过5G网络"));
        // With no rows and a no-data reply, each field is an empty string rather than absent, and
        // msisdn echoes the request.
        mvc.perform(post("/terminal/info").param("phoneNumber", UNKNOWN))
                .andExpect(jsonPath("$.data.data.msisdn").value(UNKNOWN))
                .andExpect(jsonPath("$.data.data.factName").value(""))
                .andExpect(jsonPath("$.data.data.netType").value(""))
                .andExpect(jsonPath("$.data.data.isVolte").value(""))
                .andExpect(jsonPath("$.data.data.used5g").value(""));
        // An error payload with no msg must not fail the request; it yields the same empty fields
        // as the no-data case.
        mvc.perform(post("/terminal/info").param("phoneNumber", NO_MSG))
                .andExpect(jsonPath("$.data.data.msisdn").value(NO_MSG))
                .andExpect(jsonPath("$.data.data.factName").value(""));
    }
}
