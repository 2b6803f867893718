/*
 * Maps one execution record per task type and day: status text, inserted, updated and gpload error
 * counts, and last update time, with a database-generated auto-increment id.
 */
package top.belnotec.pojo;

import java.util.Date;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import lombok.Data;

/**
 * 每种任务每天一条的执行记录
 */
@Data
public class TaskRecord {
    @TableId(type = IdType.AUTO)
    private Integer id;

    /**
     * volte 或 5g
     */
    private String taskType;

    /**
     * yyyyMMdd
     */
    private String taskDate;

    private String taskStatus;

    private Integer inserted;

    private Integer updated;

    /**
     * gpload 的 data formatting errors
     */
    private Integer error;

    private Date lastUpdateTime;
}
