/*
 * Appends one comma-separated text line per database operation to a log file: timestamp,
 * operation, table name, the data as JSON, and the result. Each write runs on a background task,
 * so callers do not wait for file I/O. initPath must run first to open the stream; until it does,
 * or if opening failed, records are dropped without notice. stop closes the stream.
 */
package com.cyroto.db;

import bolts.Task;

import com.alibaba.fastjson.JSON;
import com.litesuits.orm.db.annotation.Table;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 数据库操作记录器
 */
public class DataBaseOperationRecorder {
    private static final String SAVE = "SAVE";
    private static final String INSERT = "INSERT";
    private static final String UPDATE = "UPDATE";
    private static final String DELETE = "DELETE";
    private static final String QUERY = "QUERY";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile DataBaseOperationRecorder instance = null;

    private FileOutputStream fos;

    private DataBaseOperationRecorder() {
    }

    public static DataBaseOperationRecorder getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance.
        if (null == instance) {
            synchronized (DataBaseOperationRecorder.class) {
                if (null == instance) {
                    instance = new DataBaseOperationRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化目录
     */
    public void initPath(String path) {
        File file = new File(path);

        // The path must include a parent directory, because getParentFile returns null for a bare
        // file name.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            long length = file.length();
            // A file larger than 10 MB (10,485,760 bytes) is deleted and created again empty, so
            // the log starts over instead of growing without limit.
            if (length > 1024 * 1024 * 10) {
                file.delete();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Opened in append mode so lines already in the file are kept.
            fos = new FileOutputStream(file, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void save(final Object data, final Object result) {
        record(data, SAVE, result);
    }

    public void insert(final Object data, final Object result) {
        record(data, INSERT, result);
    }

    public void update(final Object data, final Object result) {
        record(data, UPDATE, result);
    }

    public void delete(final Object data, final Object result) {
        record(data, DELETE, result);
    }

    public void query(final Object data) {
        // Queries always record a result of 1.
        record(data, QUERY, 1);
    }

    private void record(final Object data, final String operation, final Object res) {
        // The data is turned into JSON on the background thread, so the line shows the object as
        // it is when the task runs. Separate calls may reach the file in a different order than
        // they were made.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                recordToFile(data, operation, res);
                return null;
            }
        });
    }

    private void recordToFile(Object data, String operation, Object result) {
        if (null != fos) {
            try {
                String tableName = "";

                // Queries skip the table lookup, so their table column is empty.
                if (!operation.equals(QUERY)) {
                    tableName = getTableName(data);
                }

                Date date = new Date();
                // A new formatter is made for each line because SimpleDateFormat is not
                // thread-safe and lines are written from background threads.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                String time = sdf.format(date);

                String json = JSON.toJSONString(data);

                String operationLine = time + "," + operation + "," + tableName + "," + json + "," + result + "\r\n";
                fos.write(operationLine.getBytes());
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getTableName(Object data) {
        Class cls = null;
        if (data instanceof Class) {
            cls = (Class) data;
        } else if (data instanceof List) {
            List list = (List) data;
            if (list.size() > 0) {
                cls = list.get(0).getClass();
            }
        } else {
            cls = data.getClass();
        }

        if (null != cls) {
            Table table = (Table) cls.getAnnotation(Table.class);
            if (null != table) {
                return table.value();
            }
        }

        return "";
    }

    /**
     * Closes the log stream. initPath opens a new one.
     */
    public void stop() {
        if (null != fos) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
