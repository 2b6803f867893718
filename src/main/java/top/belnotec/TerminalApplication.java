package top.belnotec;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Registers the mappers in top.belnotec.dao and turns on the cron tasks set up in ScheduledConfig.
 */
@SpringBootApplication
@MapperScan("top.belnotec.dao")
@EnableScheduling
public class TerminalApplication {
    public static void main(String[] args) {
        SpringApplication.run(TerminalApplication.class, args);
    }
}
