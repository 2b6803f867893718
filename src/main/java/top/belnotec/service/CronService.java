/*
 * Runs the daily 5G and VoLTE terminal import jobs. Each method looks up the task record for its
 * type and day, and returns early if that record already has status "任务完成". Otherwise it
 * deduplicates the day's raw "|"-delimited file on its first column into a CSV in the distinct
 * directory, then passes the date and the record to ProcessUtil.gpLoad. The TaskRecord is the
 * state shared between steps: its status is written back with saveOrUpdate after each outcome, so
 * a rerun for the same date resumes on the same row.
 */
package top.belnotec.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import top.belnotec.pojo.TaskRecord;
import top.belnotec.util.CsvUtil;
import top.belnotec.util.ProcessUtil;

@Service
public class CronService {
    private static final Logger log= LoggerFactory.getLogger(CronService.class);

    /**
     * Directory holding the raw input files; both tasks read their source file from here.
     */
    private final String localPath="/data/esbdata/WY";
    private final String distinctPath="/data/terminal/distinct";//存放去重后的文件

    private final String distinctPrefix_5g="g5_terminal_";
    private final String taskType_5g="5g";

    private final String distinctPrefix_volte="volte_terminal_";
    private final String taskType_volte="volte";

    /**
     * Formats dates as yyyyMMdd; that string is the record's task date and part of each file name
     * and of the gpload arguments.
     */
    private final SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd");
    @Resource
    private TaskRecordService recordService;
    /**
     * 5g处理任务的执行
     */
    public void run5gTask(Date date){
        log.debug("开始执行{}任务",taskType_5g);

        String dateStr = dateFormat.format(date);
        TaskRecord taskRecord=new TaskRecord();
        taskRecord.setTaskType(taskType_5g);
        taskRecord.setTaskDate(dateStr);

        // Only the non-null type and date fields become query conditions, so this finds the stored
        // record for this task and day, if there is one.
        TaskRecord record = recordService.getOne(new QueryWrapper<>(taskRecord));
        if (record!=null){
            // Reusing the stored entity keeps its key, so the later saveOrUpdate updates that row.
            // A record with any other status, such as an earlier dedupe or gpload failure, is run
            // again.
            taskRecord=record;
            log.debug("已存在任务记录"+record.toString());
            if (record.getTaskStatus().equals("任务完成")){
                return;
            }
        }

        // Adding 86,400,000 ms moves the date forward 24 hours, giving the following day that
        // appears in the source file name.
        String nextDateStr = dateFormat.format(date.getTime() + 86400000L);

        String fileName="814153986171547648_5G终端及5G用户数据含5G终端开关状态_hprovince_DB服务_"+dateStr+"_1_12788_"+nextDateStr+"1220.dat.gz";

        String localFilePath = Paths.get(localPath, fileName).toString();
        String distinctFilePath = Paths.get(distinctPath, distinctPrefix_5g + dateStr + ".csv").toString();
        log.debug("准备筛选文件 "+localFilePath+" 并将不重复的记录写入 "+distinctFilePath);
        //将csv文件去重，并写入新的csv文件
        boolean distinctSuccess = CsvUtil.distinct(localFilePath, distinctFilePath, 0, "|");
        if (!distinctSuccess) {
            log.info("文件{}去重失败", localFilePath);
            //任务执行失败，存储任务状态
            taskRecord.setTaskStatus("去重失败");
            taskRecord.setLastUpdateTime(new Date());
            recordService.saveOrUpdate(taskRecord);
            return ;
        }
        // This status survives only if the gpload output has no rows-Inserted line; otherwise
        // gpLoad replaces it with "任务完成" or "GPLOAD失败".
        taskRecord.setTaskStatus("去重完成");
        //使用gpload将数据插入数据库中
        taskRecord = ProcessUtil.gpLoad(dateStr,taskRecord);
        taskRecord.setLastUpdateTime(new Date());
        recordService.saveOrUpdate(taskRecord);
    }


    /**
     * VOLTE处理任务的执行
     */
    public void runVolteTask(Date date){
        log.debug("开始执行{}任务",taskType_volte);

        String dateStr = dateFormat.format(date);
        TaskRecord taskRecord=new TaskRecord();
        taskRecord.setTaskType(taskType_volte);
        taskRecord.setTaskDate(dateStr);

        TaskRecord record = recordService.getOne(new QueryWrapper<>(taskRecord));
        if (record!=null){
            taskRecord=record;
            log.debug("已存在任务记录"+record.toString());
            if (record.getTaskStatus().equals("任务完成")){
                return;
            }
        }

        // The VoLTE flow matches run5gTask except for this uncompressed source name, which carries
        // only the task date.
        String fileName="752951054268059649_intf_list_volte_users_day_"+dateStr+"_0_127.dat";

        String localFilePath = Paths.get(localPath, fileName).toString();
        String distinctFilePath = Paths.get(distinctPath, distinctPrefix_volte + dateStr + ".csv").toString();
        log.debug("准备筛选文件 "+localFilePath+" 并将不重复的记录写入 "+distinctFilePath);
        //将csv文件去重，并写入新的csv文件
        boolean distinctSuccess = CsvUtil.distinct(localFilePath, distinctFilePath, 0, "|");
        if (!distinctSuccess) {
            log.info("文件{}去重失败", localFilePath);
            //任务执行失败，存储任务状态
            taskRecord.setTaskStatus("去重失败");
            taskRecord.setLastUpdateTime(new Date());
            recordService.saveOrUpdate(taskRecord);
            return ;
        }
        taskRecord.setTaskStatus("去重完成");
        //使用gpload将数据插入数据库中
        taskRecord = ProcessUtil.gpLoad(dateStr,taskRecord);
        taskRecord.setLastUpdateTime(new Date());
        recordService.saveOrUpdate(taskRecord);
    }
}
