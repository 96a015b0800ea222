package bean;

/**
 * 自动分单提交（分页执行）的返回结果
 */
public class AutoSplitCaseInfo extends NetData {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int count;//待分案件总数
        private int page;//下一页
        private int pageStart;//下一页的起始位置
        private int percent;//完成百分比
        private int code;//0=分单完成，-1=未完成，继续提交下一页

        public int getCount() {
            return count;
        }

        public int getPage() {
            return page;
        }

        public int getPageStart() {
            return pageStart;
        }

        public int getPercent() {
            return percent;
        }

        public int getCode() {
            return code;
        }
    }
}
