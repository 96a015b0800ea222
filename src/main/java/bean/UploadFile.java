package bean;

/**
 * 上传文件的返回结果
 */
public class UploadFile extends NetData {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String file_path;//文件的网络地址

        public String getFile_path() {
            return file_path;
        }
    }
}
