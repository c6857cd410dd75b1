/*
 * Writes log lines to timestamp-named .xcap files in one directory, trying to keep the file count
 * at fileAmount and each file below maxSize. The constructor clamps both limits and calls
 * initialize, which creates the directory and runs newWriter; newWriter picks the current file,
 * opens an appending auto-flushing PrintWriter on it, writes a begin line and deletes surplus
 * files. println, rotate, close and copyTo all share that writer and current file.
 */
package com.talletia.xcap.log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

/**
 * 用于日志的写入
 * 
 */
public class LogWriter
{
    private static final String LOG_EXTENSIONS = ".xcap";
    
    /**
     * TIME_FORMAT stamps lines to the millisecond; FILE_FORMAT gives 14 fixed-width digits, so for
     * files named this way name order is creation order.
     */
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"), FILE_FORMAT = new SimpleDateFormat(
            "yyyyMMddHHmmss");
    
    private File current;
    
    /**
     * Sorting with this lists the oldest log first and the newest last.
     */
    private final Comparator comparator = new Comparator<File>()
    {
        public int compare(File o1, File o2)
        {
            return String.CASE_INSENSITIVE_ORDER.compare(o1.getName(), o2.getName());
        }
        
    };
    
    private int fileAmount = 2;
    
    private long maxSize = 1L * 1024 * 1024;
    
    private PrintWriter writer = null;
    
    private File currentDirectory;
    
    private StringBuilder addCurrentTime(StringBuilder sb)
    {
        if (sb != null)
        {
            sb.append(TIME_FORMAT.format(System.currentTimeMillis()));
        }
        return sb;
    }
    
    /**
     * 删除最早期的日志文件
     * 
     * @return 是否删除成功
     */
    private boolean deleteTheEarliest()
    {
        // Walks the logs oldest first, skips current and files that refuse deletion, and stops
        // after the first successful delete; false means nothing was removed.
        ArrayList files = getHistoryLogs();
        for (Iterator i = files.iterator(); i.hasNext();)
        {
            File file = (File) i.next();
            if ((file.equals(current)) || (!file.delete()))
            {
                continue;
            }
            return true;
        }
        return false;
    }
    
    private ArrayList getHistoryLogs()
    {
        File files[] = currentDirectory.listFiles(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String filename)
            {
                return filename.contains(".xcap");
            }
        });
        ArrayList fileArray;
        // listFiles gives null when the directory cannot be read; that and an empty result both
        // yield an empty list, so callers can iterate without checks.
        if (files == null || files.length == 0)
        {
            fileArray = new ArrayList();
        }
        else
        {
            fileArray = new ArrayList(Arrays.asList(files));
        }
        Collections.sort(fileArray, comparator);
        return fileArray;
    }
    
    /**
     * 新建日志写入流
     */
    private void newWriter()
    {
        try
        {
            String str = FILE_FORMAT.format(new Date());
            // Named for the current second; a file already carrying that name is reused.
            File logFile = new File(currentDirectory, str + ".xcap");
            if (!logFile.exists())
            {
                logFile.createNewFile();
            }
            ArrayList fileArray = getHistoryLogs();
            // current becomes the oldest file still below maxSize, e.g. with A full and B half
            // full, B is chosen and the empty file just created is deleted; the new file is kept
            // when every earlier one is full.
            for (Iterator i = fileArray.iterator(); i.hasNext();)
            {
                File val = (File) i.next();
                if (val.length() >= maxSize)
                {
                    continue;
                }
                current = val;
                if ((!val.equals(logFile)) && (logFile.delete()))
                {
                    // The loop breaks right after this removal, so the iterator is not advanced
                    // over the changed list.
                    fileArray.remove(logFile);
                }
                break;
            }
            
            writer = new PrintWriter(new FileOutputStream(current, true), true);
            
            printBegin();
            
            int size;
            // Trims to fileAmount from the newest end, falling back to the oldest when the last
            // entry is current or will not delete; e.g. with fileAmount 2 and [A, B, current], A
            // is deleted. Stops when neither end can go.
            while ((size = fileArray.size()) > fileAmount)
            {
                if (((File) fileArray.get(size - 1)).equals(current)
                    || (!((File) fileArray.get(size - 1)).delete()))
                {
                    if (((File) fileArray.get(0)).equals(current)
                        || (!((File) fileArray.get(0)).delete()))
                    {
                        break;
                    }
                    else
                    {
                        fileArray.remove(0);
                        continue;
                    }
                }
                fileArray.remove(size - 1);
            }
        }
        catch (Exception e)
        {
            XcapLog.e("LogWriter", "print log to file failed", e);
        }
    }
    
    private void printBegin()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Begin Time:");
        println(addCurrentTime(sb).toString());
    }
    
    /**
     * 清理磁盘空间
     */
    public boolean clearSpace()
    {
        return deleteTheEarliest();
    }
    
    /**
     * 关闭输出流
     */
    public synchronized void close()
    {
        if (writer != null)
        {
            writer.close();
        }
    }
    
    public void copyTo(File outputFile) throws IOException
    {
        FileInputStream fis = new FileInputStream(current);
        FileChannel sourceChannel = fis.getChannel();
        
        FileOutputStream fos = new FileOutputStream(outputFile, false);
        FileChannel destinationChannel = fos.getChannel();
        
        // flip exposes just the bytes read for writing, and clear frees the whole 1024-byte buffer
        // for the next read; read gives -1 only at end of file.
        ByteBuffer buffer = ByteBuffer.allocateDirect(1024);
        
        while (true)
        {
            if (sourceChannel.read(buffer) == -1)
            {
                break;
            }
            buffer.flip();
            destinationChannel.write(buffer);
            buffer.clear();
        }
        
        sourceChannel.close();
        destinationChannel.close();
        fis.close();
        fos.close();
        
    }
    
    public String getTextInfo(File fileInput) throws IOException
    {
        StringBuilder builder = new StringBuilder();
        FileInputStream fis = new FileInputStream(fileInput);
        // The reader decodes with the platform default charset.
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(fis));
        
        while (true)
        {
            String result = bufferedreader.readLine();
            if (result == null)
            {
                break;
            }
            // readLine strips any line ending, so every line, the last included, ends with a
            // single \n in the result.
            builder.append(result).append("\n");
        }
        
        bufferedreader.close();
        fis.close();
        
        return builder.toString();
    }
    
    /**
     * 初始化文件输出流,在调用println（）及rotate()方法之前必须执行此方法
     * 
     * @return 是否初始化成功
     */
    public synchronized boolean initialize()
    {
        if (!currentDirectory.exists())
        {
            currentDirectory.mkdirs();
        }
        newWriter();
        // Success means only that a writer exists; newWriter logs its failures through XcapLog
        // instead of throwing.
        return writer != null;
    }
    
    public boolean isCurrentAvailable()
    {
        return current != null && current.length() < maxSize;
    }
    
    public boolean isCurrentExist()
    {
        return current != null && current.exists();
    }
    
    /**
     * 写入信息
     */
    public void println(String info)
    {
        if (writer == null)
        {
            initialize();
        }
        else
        {
            writer.println(info);
        }
    }
    
    /**
     * 创建一个新的文件以写入日志
     * 
     * @return
     */
    public boolean rotate()
    {
        // The writer must already be open, as the initialize note requires; the reopened file can
        // be the same one, since newWriter reuses the oldest file below maxSize.
        writer.close();
        writer = null;
        newWriter();
        return writer != null;
    }
    
    /**
     * 构造函数,创建LogWriter对象
     * 
     * @param rootPathFile
     *            根目录
     * @param fileAmount
     *            文件最大数量
     * @param maxSize
     *            文件最大字节数
     */
    public LogWriter(File rootPathFile, int fileAmount, long maxSize)
    {
        this.currentDirectory = rootPathFile;
        // Non-positive limits fall back to 2 files and 1 MiB (1048576 bytes); initialize runs at
        // once, so a successful construction is ready to write.
        this.fileAmount = (fileAmount <= 0 ? 2 : fileAmount);
        this.maxSize = (maxSize <= 0L ? 1L * 1024 * 1024 : maxSize);
        initialize();
    }
}
