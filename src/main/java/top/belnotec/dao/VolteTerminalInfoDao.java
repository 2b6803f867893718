/*
 * MyBatis-Plus mapper that inherits the CRUD methods for VolteTerminalInfo table rows.
 */
package top.belnotec.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import top.belnotec.pojo.VolteTerminalInfo;

public interface VolteTerminalInfoDao extends BaseMapper<VolteTerminalInfo> {

}
