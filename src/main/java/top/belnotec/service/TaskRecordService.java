/*
 * Provides MyBatis-Plus CRUD for task records through the inherited ServiceImpl, plus a lookup by
 * task type and date.
 */
package top.belnotec.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import top.belnotec.dao.TaskRecordDao;
import top.belnotec.pojo.TaskRecord;

@Service
public class TaskRecordService extends ServiceImpl<TaskRecordDao, TaskRecord> {
    /**
     * 根据日期和类型获取任务记录,如果不存在任务记录就返回一个新的记录
     */
    public TaskRecord getRecord(String taskType,String taskDate){
        TaskRecord taskRecord=new TaskRecord();
        taskRecord.setTaskType(taskType);
        taskRecord.setTaskDate(taskDate);
        // If no row matches, the probe entity itself is returned with status "任务开始". It is not
        // saved here, so the caller must persist it.
        TaskRecord record = this.getOne(new QueryWrapper<>(taskRecord));
        if (record!=null){
            return record;
        }
        taskRecord.setTaskStatus("任务开始");
        return taskRecord;
    }
}
