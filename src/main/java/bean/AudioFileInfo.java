/*
 * Serializable holder for one audio recording: file name, temporary local path, network URL, size,
 * and playing and loading flags. String fields start as empty strings and size as 0, so a fresh
 * instance reads as empty rather than null; setters accept null and overwrite these defaults.
 */
package bean;

import java.io.Serializable;

/**
 * 用户动态音频录制返回的JSON参数
 */
public class AudioFileInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class is rebuilt, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 5120893960183097361L;
    private String fileName = "";// 音频文件名称
    private boolean isPalying = false;// 是否播放
    private String fileDir = "";// 音频文件臨時地址
    private String audioUrl = "";// 音频文件網絡地址
    private double size = 0;// 音頻文件大小
    private boolean isDoading = false;// 是否正在加載
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public boolean isPalying() {
        return isPalying;
    }
    public void setIsPalying(boolean isPalying) {
        this.isPalying = isPalying;
    }
    public String getFileDir() {
        return fileDir;
    }
    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }
    public String getAudioUrl() {
        return audioUrl;
    }
    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public double getSize() {
        return size;
    }
    public void setSize(double size) {
        this.size = size;
    }

    public boolean isDoading() {
        return isDoading;
    }

    public void setIsDoading(boolean isDoading) {
        this.isDoading = isDoading;
    }


}
