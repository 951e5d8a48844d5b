/*
 * Describes one finished recording; toString shows its length in milliseconds as end minus start.
 */
package com.valdanix.manager;

public class RecordFileInfo {

    public String id;
    public long startTime;
    public long endTime;
    public String filePath;
    public String fileName;

    @Override
    public String toString() {

        return "语音Id:" + id + "  时长:" + (endTime - startTime) + "\n地址:" + filePath + "名称：" + fileName;
    }

}
