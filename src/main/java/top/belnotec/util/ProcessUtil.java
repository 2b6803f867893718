/*
 * Runs external shell scripts and interprets their standard output. gpLoad turns the gpload
 * summary lines into counts and a status on the TaskRecord. scpFile watches the copy script's
 * output for a 100% progress mark. Both keep the Process and its reader in static fields and
 * release them through destroy() in a finally block.
 */
package top.belnotec.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.belnotec.pojo.TaskRecord;

public class ProcessUtil {
    private static final Logger log= LoggerFactory.getLogger(ProcessUtil.class);
    private static final String scpShell="scp_file.sh";
    private static final String gpLoadShell ="gpload.sh";
    private static Process process = null;
    private static BufferedReader reader = null;

    public static TaskRecord gpLoad(String date, TaskRecord record){
        // A missing script is only logged; the command is still executed.
        if (!new File(gpLoadShell).exists()){
            log.info("用于gpload的sh文件丢失。。。。");
        }
        try {
            log.debug("准备调用gpload");
            // The script path is resolved against the working directory, and its arguments are the
            // yyyyMMdd date and the task type. Only standard output is read, until the process
            // closes it.
            process = Runtime.getRuntime().exec("sh "+gpLoadShell+" "+date+" "+record.getTaskType());
            reader=getReader();
            String line = null;
            List<String> lines=new ArrayList<>();
            while ((line = reader.readLine()) != null) {
                log.debug(line);
                lines.add(line);
            }
            return getTaskRecordFromResult(lines,record);
        } catch (IOException e) {
            e.printStackTrace();
            record.setTaskStatus("GPLOAD失败");
            return record;
        }finally {
            destroy();
        }
    }

    /**
     * 从gpload的结果输出中提取信息
     */
    private static TaskRecord getTaskRecordFromResult(List<String> lines,TaskRecord record){
        String inserted,updated,errors;
        for (int i = 0; i < lines.size(); i++) {
            // A summary block is this marker line, then the updated and error lines, then a line
            // that must end in "succeeded" for the counts to be taken.
            if (lines.get(i).contains("|INFO|rows Inserted")){
                if (lines.get(i + 3).endsWith("succeeded")){ //执行成功抽取记录信息
                    inserted=lines.get(i);
                    // The value starts two characters after '=', skipping '=' and one space: a
                    // line ending "= 120" yields "120" and then 120.
                    inserted = inserted.substring(inserted.indexOf('=') + 2);
                    updated=lines.get(i+1);
                    updated = updated.substring(updated.indexOf('=') + 2);
                    errors=lines.get(i+2);
                    errors = errors.substring(errors.indexOf('=') + 2);

                    record.setInserted(Integer.parseInt(inserted));
                    record.setUpdated(Integer.parseInt(updated));
                    record.setError(Integer.parseInt(errors));

                    record.setTaskStatus("任务完成");
                }else {
                    // The status is set for each marker line found, so the last block decides it;
                    // with no marker, the incoming status is returned unchanged.
                    record.setTaskStatus("GPLOAD失败");
                }
            }
        }
        return record;
    }
    public static boolean scpFile(String fileName,String localPath) {
        if (!new File(scpShell).exists()){
            log.info("用于scp的sh文件丢失。。。。");
            return false;
        }
        String localFilePath = Paths.get(localPath, fileName).toString();
        try {
            // 执行Shell命令，并获取其输出流
            process = Runtime.getRuntime().exec("sh "+scpShell+" "+fileName+" "+localPath);
            reader=getReader();
            // find() takes the first percentage in each line, so only a line whose first match is
            // exactly "100%" counts as done.
            Pattern pattern=Pattern.compile("\\d+%");
            Matcher matcher;
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.contains("No such file or directory")){
                    log.debug("在源端不存在文件"+fileName);
                }
                matcher=pattern.matcher(line);
                if (matcher.find()&&matcher.group().equals("100%")){
                    log.info("文件SCP完成,已下载至 "+localFilePath);
                    // Returning here still runs the finally block, which closes the reader and
                    // destroys the scp process.
                    return true;
                }
            }
            log.debug("文件未下载完成，可能的原因是在源端不存在文件或下载超时，将删除未完全下载的文件 "+localFilePath);
            //没有完整的scp下来，删除本地文件
            rmFile(localFilePath);
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            rmFile(localFilePath);
            return false;
        }finally {
            destroy();
        }
    }

    private static BufferedReader getReader() {
        return new BufferedReader(new InputStreamReader(process.getInputStream()));
    }


    /**
     * 删除文件
     * @param localFilePath 文件路径
     */
    private static void rmFile(String localFilePath) {
        File file=new File(localFilePath);
        if (file.exists()){
            file.delete();
        }
    }

    /**
     * Closes the output reader first, then destroys the process.
     */
    private static void destroy(){
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (process!=null){
            process.destroy();
        }
    }
}
