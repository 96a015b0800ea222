package bean;

import java.util.List;

/**
 * 消息列表
 */
public class MessageInfo extends NetData {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<MessageEntity> message;

        public List<MessageEntity> getMessage() {
            return message;
        }

        public static class MessageEntity {
            private String id;//上拉加载时作为起点
            private String title;
            private String content;//html

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
