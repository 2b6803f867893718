/*
 * Drives the daily VoLTE and 5G loads end to end: each test writes an export file for a date in
 * 2001, calls a CronService run method for that day, then checks the TaskRecord read through
 * TaskRecordService and the terminal rows read through TerminalInfoService or plain SQL. The tests
 * use phone numbers starting 1990000 and 2001 dates, so the cleanup before each test can remove
 * their rows. They share one export directory and database, so each relies on that cleanup running
 * first.
 */
package top.belnotec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Resource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import top.belnotec.pojo.TaskRecord;
import top.belnotec.service.CronService;
import top.belnotec.service.TaskRecordService;
import top.belnotec.service.TerminalInfoService;
import top.belnotec.util.ProcessUtil;

/**
 * The loads as the scheduler runs them: export files in /data/esbdata/WY, gpload.sh and
 * scp_file.sh from the working directory (stubs/, set in the pom), and the local PostgreSQL.
 */
@SpringBootTest
class CronServiceTest {
    /**
     * The volte and 5g file names written below carry the task date inside the name.
     */
    private static final Path EXPORTS = Paths.get("/data/esbdata/WY");

    @Resource
    private CronService cronService;
    @Resource
    private TaskRecordService recordService;
    @Resource
    private TerminalInfoService terminalInfoService;
    /**
     * Used for raw SQL: seeding rows, cleanup, and counts the services do not expose.
     */
    @Resource
    private JdbcTemplate jdbc;

    @BeforeEach
    void clean() throws IOException {
        // createDirectories does nothing when the directory already exists, so this is safe to
        // repeat before every test.
        Files.createDirectories(EXPORTS);
        Files.createDirectories(Paths.get("/data/terminal/distinct"));
        // Removing 2001 records matters because a completed record for a day makes a later run a
        // no-op (see the second firing below), which would hide each test's load.
        jdbc.update("DELETE FROM task_record WHERE task_date LIKE '2001%'");
        // Only numbers with the 1990000 prefix are cleared, in both terminal tables.
        jdbc.update("DELETE FROM tas_master.o_info_list_volte_terminal WHERE msisdn LIKE '1990000%'");
        jdbc.update("DELETE FROM tas_master.o_info_list_5g_terminal WHERE msisdn LIKE '1990000%'");
    }

    private static Date day(String yyyyMMdd) throws ParseException {
        // Parses in the JVM default time zone, giving local midnight of that day; a new formatter
        // per call avoids sharing SimpleDateFormat.
        return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
    }

    private static void volteFile(String date, String rows) throws IOException {
        // For example date 20010101 gives ..._day_20010101_0_127.dat; Files.write replaces an
        // existing file, which the rerun tests rely on.
        Files.write(EXPORTS.resolve("752951054268059649_intf_list_volte_users_day_" + date + "_0_127.dat"),
                rows.getBytes(StandardCharsets.UTF_8));
    }

    private TaskRecord record(String type, String date) {
        // Per the last test, returns the stored record for the type and date, or a new unsaved one
        // with status 任务开始.
        return recordService.getRecord(type, date);
    }

    @Test
    void volteLoadKeepsLastRowOfEachNumberAndRunsOnceADay() throws Exception {
        // Seeds an existing row for number 03, so the load counts it as an update rather than an
        // insert.
        jdbc.update("INSERT INTO tas_master.o_info_list_volte_terminal VALUES ('19900000003', 0, '20001231', '旧', '旧', '旧')");
        // Four rows for three numbers: 01 appears twice and only its last row (P2) survives, so 01
        // and 02 are inserted (2) and 03 is updated (1).
        volteFile("20010101", "19900000001|1|20010101|华为|P1|广东\n"
                + "19900000002|3|20010101|小米|M1|北京\n"
                + "19900000001|3|20010101|华为|P2|广东\n"
                + "19900000003|2|20010101|苹果|iPhone|上海\n");
        cronService.runVolteTask(day("20010101"));

        TaskRecord record = record("volte", "20010101");
        assertEquals("任务完成", record.getTaskStatus());
        assertEquals(2, record.getInserted());
        assertEquals(1, record.getUpdated());
        assertEquals(0, record.getError());
        assertEquals("P2", terminalInfoService.findVolteInfoByPhoneNumber("19900000001").getTerminalName());
        assertEquals(2, terminalInfoService.findVolteInfoByPhoneNumber("19900000003").getIsVolte());
        // Exactly three test rows remain: no duplicate was kept for 01.
        assertEquals(3, jdbc.queryForObject("SELECT count(*) FROM tas_master.o_info_list_volte_terminal WHERE msisdn LIKE '1990000%'", Integer.class));

        // a second firing the same day changes nothing
        volteFile("20010101", "19900000001|0|20010101|X|X|X\n19900000004|0|20010101|X|X|X\n");
        // The file now has different rows, yet 01 keeps P2 and 04 is absent, so the completed
        // record stops the rerun, and the date still has a single task_record row.
        cronService.runVolteTask(day("20010101"));
        assertEquals("P2", terminalInfoService.findVolteInfoByPhoneNumber("19900000001").getTerminalName());
        assertNull(terminalInfoService.findVolteInfoByPhoneNumber("19900000004"));
        assertEquals(1, jdbc.queryForObject("SELECT count(*) FROM task_record WHERE task_date = '20010101'", Integer.class));
    }

    @Test
    void g5LoadReadsTheGzippedFile() throws Exception {
        // The 5G export is gzip-compressed and carries the task date 20010102 in its name.
        Path file = EXPORTS.resolve("814153986171547648_5G终端及5G用户数据含5G终端开关状态_hprovince_DB服务_20010102_1_12788_200101031220.dat.gz");
        try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(file))) {
            // Number 01 appears twice, so only its later row counts: 2 inserts, 0 updates, and 01
            // ends with P2 and status5g "true".
            out.write(("19900000001|0|false|20010102|华为|P1\n"
                    + "19900000001|1|true|20010102|华为|P2\n"
                    + "19900000002|1|true|20010102|小米|M1\n").getBytes(StandardCharsets.UTF_8));
        }
        cronService.run5gTask(day("20010102"));

        TaskRecord record = record("5g", "20010102");
        assertEquals("任务完成", record.getTaskStatus());
        assertEquals(2, record.getInserted());
        assertEquals(0, record.getUpdated());
        assertEquals("P2", terminalInfoService.find5GInfoByPhoneNumber("19900000001").getTerminalName());
        assertEquals("true", terminalInfoService.find5GInfoByPhoneNumber("19900000001").getStatus5g());
    }

    @Test
    void missingFileIsStoredAsDistinctFailure() throws Exception {
        // Removes the day's file so the run finds no input; the task stores 去重失败 instead of
        // throwing.
        Files.deleteIfExists(EXPORTS.resolve("752951054268059649_intf_list_volte_users_day_20010103_0_127.dat"));
        cronService.runVolteTask(day("20010103"));
        assertEquals("去重失败", record("volte", "20010103").getTaskStatus());
    }

    @Test
    void failedLoadIsStoredAsGploadFailureAndRetried() throws Exception {
        // A non-numeric second field makes the load fail: status GPLOAD失败 and no terminal row
        // written.
        volteFile("20010104", "19900000001|not a number|20010104|华为|P1|广东\n");
        cronService.runVolteTask(day("20010104"));
        assertEquals("GPLOAD失败", record("volte", "20010104").getTaskStatus());
        assertNull(terminalInfoService.findVolteInfoByPhoneNumber("19900000001"));

        // A valid file then loads, so GPLOAD失败 does not block the day as 任务完成 does, and the retry
        // updates the same record instead of adding a second.
        volteFile("20010104", "19900000001|1|20010104|华为|P1|广东\n");
        cronService.runVolteTask(day("20010104"));
        assertEquals("任务完成", record("volte", "20010104").getTaskStatus());
        assertEquals(1, jdbc.queryForObject("SELECT count(*) FROM task_record WHERE task_date = '20010104'", Integer.class));
    }

    @Test
    void scpFileFetchesFromTheRemoteFolder() throws Exception {
        // /data/remote serves as the remote folder; a file written there should arrive in the temp
        // directory.
        Path remote = Files.createDirectories(Paths.get("/data/remote"));
        Path local = Files.createTempDirectory("scp");
        Files.write(remote.resolve("scp_test.dat"), "a|b\n".getBytes(StandardCharsets.UTF_8));
        Files.deleteIfExists(remote.resolve("scp_missing.dat"));

        assertTrue(ProcessUtil.scpFile("scp_test.dat", local.toString()));
        assertEquals("a|b\n", new String(Files.readAllBytes(local.resolve("scp_test.dat")), StandardCharsets.UTF_8));
        // A missing source gives false and leaves no empty file behind.
        assertFalse(ProcessUtil.scpFile("scp_missing.dat", local.toString()));
        assertFalse(Files.exists(local.resolve("scp_missing.dat")));
    }

    @Test
    void getRecordReturnsTheStoredRecordOrANewOne() {
        TaskRecord stored = new TaskRecord();
        stored.setTaskType("5g");
        stored.setTaskDate("20010105");
        stored.setTaskStatus("去重失败");
        // Saved directly, so getRecord must find it by type and date, while another type on the
        // same date must not match.
        recordService.save(stored);

        TaskRecord found = record("5g", "20010105");
        assertEquals(stored.getId(), found.getId());
        assertEquals("去重失败", found.getTaskStatus());
        TaskRecord fresh = record("volte", "20010105");
        // A null id shows the fresh record was never saved.
        assertNull(fresh.getId());
        assertEquals("任务开始", fresh.getTaskStatus());
    }
}
