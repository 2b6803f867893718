/*
 * Answers the root path with fixed text saying the application has started, so it can be used as a
 * liveness check.
 */
package top.belnotec.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class TestController {
    @ResponseBody
    @RequestMapping("")
    public String test(){
        return "当你看到这句话,说明这个应用已经正常启动了";
    }
}
