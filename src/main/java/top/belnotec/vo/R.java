package top.belnotec.vo;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * 统一返回结果
 */
@Data
public class R {
    private Boolean success;

    private String message;

    private Map<String, Object> data = new HashMap<>();

    public static R ok() {
        R r = new R();
        r.setSuccess(true);
        r.setMessage("成功");
        return r;
    }

    public static R error() {
        R r = new R();
        r.setSuccess(false);
        r.setMessage("失败");
        return r;
    }

    public R message(String message) {
        this.message = message;
        return this;
    }

    public R data(String key, Object value) {
        this.data.put(key, value);
        return this;
    }
}
