package bean;

import java.util.List;

/**
 * 版本检测
 */
public class CheckVersionInfo extends NetData {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<CheckVersionEntity> versioninfo;

        public void setVersioninfo(List<CheckVersionEntity> versioninfo) {
            this.versioninfo = versioninfo;
        }

        public List<CheckVersionEntity> getVersioninfo() {
            return versioninfo;
        }

        public static class CheckVersionEntity {
            private String appdescription;//更新内容
            private String apppath;//新版本apk下载地址
            private String versionname;//版本名称
            private String versioncode;//版本号

            public void setAppdescription(String appdescription) {
                this.appdescription = appdescription;
            }

            public void setApppath(String apppath) {
                this.apppath = apppath;
            }

            public void setVersionname(String versionname) {
                this.versionname = versionname;
            }

            public void setVersioncode(String versioncode) {
                this.versioncode = versioncode;
            }

            public String getAppdescription() {
                return appdescription;
            }

            public String getApppath() {
                return apppath;
            }

            public String getVersionname() {
                return versionname;
            }

            public String getVersioncode() {
                return versioncode;
            }
        }
    }
}
