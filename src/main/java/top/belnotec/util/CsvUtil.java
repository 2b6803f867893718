/*
 * Deduplicates a delimited text file by one column, keeping the last record for each key, in two
 * passes over the input. The first pass maps each key to the index of its last occurrence. The
 * second pass parses the file again and writes only the records whose index matches. The reader
 * and printer are held in static fields and released by close() in the finally block.
 */
package top.belnotec.util;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件去重
 */
public class CsvUtil {
    private static final Logger log= LoggerFactory.getLogger(CsvUtil.class);
    /**
     * Static handles let close() release whatever the current call opened; each call reassigns
     * them.
     */
    private static Reader reader =null;
    private static CSVPrinter printer = null;
    /**
     * @param csvIn  输入文件
     * @param csvOut 输出文件
     * @param distinctColumnNumber 依据第几列去重
     */
    public static  boolean distinct(String csvIn, String csvOut,int distinctColumnNumber, String delimiter){
        Iterable<CSVRecord> records = null;
        try {
            reader = getReader(csvIn);
            records = CSVFormat.DEFAULT.builder().setDelimiter(delimiter).build().parse(reader);
            log.debug("第一次遍历文件，筛选第 "+distinctColumnNumber+" 列不重复的项，重复值将保留最后一条记录....");
            // Later rows overwrite earlier ones, so keys A, B, A at rows 0, 1, 2 give {A=2, B=1}.
            Map<String,Integer> map=new HashMap<>(); //key为去重列的值，value为记录的位置
            int count = 0;
            for (CSVRecord record : records) {
                map.put(record.get(distinctColumnNumber),count);
                count++;
            }
            log.debug("筛选完成，共筛选 "+count+" 记录,其中不重复的记录有 "+map.size()+" 条");

            // A parsed iterable is walked only once, so the first reader is closed and the file is
            // parsed again from the start.
            reader.close();
            records = read(csvIn, delimiter);
            printer = getPrinter(csvOut, delimiter);
            log.debug("准备第二次遍历输入，将不重复记录写入 "+csvOut);

            count = 0;
            for (CSVRecord record : records) {
                // With the map above, rows 1 and 2 are written and row 0 is dropped; output keeps
                // the input order.
                if (map.get(record.get(distinctColumnNumber))==count){
                    printer.printRecord(record);
                }
                count++;
            }
            printer.flush();

            log.debug("已完成去重");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            close();
        }
    }
    private static Iterable<CSVRecord> read(String csvIn ,String delimiter) throws IOException {
        reader = getReader(csvIn);
        return CSVFormat.DEFAULT.builder().setDelimiter(delimiter).build().parse(reader);
    }
    private static CSVPrinter getPrinter(String csvOut,String delimiter) throws IOException {
        Appendable out = new PrintWriter(csvOut);
        CSVFormat csvFormat = CSVFormat.DEFAULT.builder().setDelimiter(delimiter).build();
        return csvFormat.print(out);
    }

    private static void close() {
        if (reader !=null){
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (printer !=null){
            try {
                printer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static Reader getReader(String csvIn) throws IOException {
        // Names ending in .gz, in any letter case, are read through gzip decompression; both
        // branches decode text with the platform default charset.
        if (csvIn.toLowerCase().endsWith(".gz")){
            return new InputStreamReader(new GZIPInputStream(new FileInputStream(csvIn)));
        }
        return new FileReader(csvIn);
    }
}
