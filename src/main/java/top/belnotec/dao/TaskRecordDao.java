/*
 * MyBatis-Plus mapper that inherits the CRUD methods for TaskRecord table rows.
 */
package top.belnotec.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import top.belnotec.pojo.TaskRecord;

public interface TaskRecordDao extends BaseMapper<TaskRecord> {
}
