/*
 * Registers two daily jobs with Spring's scheduler, one for VoLTE terminal data and one for 5G,
 * and each calls CronService with a date moved back by a set number of days. The pool size, both
 * cron expressions and the day offset come from properties, with defaults. Both jobs share one
 * scheduled thread pool and one date formatter, which is used only for log text.
 */
package top.belnotec.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.scheduling.support.CronTrigger;

import top.belnotec.service.CronService;

@Configuration
public class ScheduledConfig implements SchedulingConfigurer {
    private static final Logger log = LoggerFactory.getLogger(ScheduledConfig.class);

    /**
     * Size of the scheduled thread pool; the default of 2 gives each of the two jobs its own
     * thread.
     */
    @Value("${scheduled.pool.size:2}")
    private Integer poolSize;

    @Value("${scheduled.cronVolte:0 30 11 * * ?}")
    private String cronVolte;

    @Value("${scheduled.cron5g:0 30 13 * * ?}")
    private String cron5g;

    /**
     * Number of whole days subtracted from the run time to get the data date handed to
     * CronService.
     */
    @Value("${scheduled.delay:1}")
    private long delay;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    @Resource
    private CronService cronService;

    /**
     * Each job's next run comes from a CronTrigger built from its cron field, so with the defaults
     * VoLTE runs at 11:30:00 and 5G at 13:30:00 every day.
     */
    @Override
    public void configureTasks(ScheduledTaskRegistrar scheduledTaskRegistrar) {
        //设置线程池大小
        scheduledTaskRegistrar.setScheduler(Executors.newScheduledThreadPool(poolSize));
        //设置VoLte动态定时任务
        scheduledTaskRegistrar.addTriggerTask(() -> {
            // The date is now minus delay days in milliseconds, worked in long arithmetic because
            // delay is long; with delay 1, a run at 11:30 passes 11:30 on the previous day.
            final Date date = new Date(new Date().getTime() - delay * 1000 * 3600 * 24);
            log.info("开始执行{}Volte终端入库...", dateFormat.format(date));
            cronService.runVolteTask(date);
            log.info("{}Volte终端入库执行结束...", dateFormat.format(date));
        }, triggerContext -> new CronTrigger(cronVolte).nextExecutionTime(triggerContext));
        //设置5g动态定时任务
        scheduledTaskRegistrar.addTriggerTask(() -> {
            final Date date = new Date(new Date().getTime() - delay * 1000 * 3600 * 24);
            log.info("开始执行{}5G终端入库...", dateFormat.format(date));
            cronService.run5gTask(date);
            log.info("{}5G终端入库执行结束...", dateFormat.format(date));
        }, triggerContext -> new CronTrigger(cron5g).nextExecutionTime(triggerContext));
    }
}
