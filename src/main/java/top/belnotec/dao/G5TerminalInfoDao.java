/*
 * MyBatis-Plus mapper that inherits the CRUD methods for G5TerminalInfo table rows.
 */
package top.belnotec.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import top.belnotec.pojo.G5TerminalInfo;

public interface G5TerminalInfoDao extends BaseMapper<G5TerminalInfo> {
}
