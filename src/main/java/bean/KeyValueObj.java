/*
 * Mutable public record pairing a key name with a value name, plus type codes, selection and
 * upload flags, and media strings and url lists.
 */
package bean;

import java.util.List;

public class KeyValueObj {
    public final static int KEY_TYPT_URGERESULT = 1;//催收结果
    public final static int KEY_TYPT_OUTSIDEFOOTER = 2;//外访足迹
    public final static int TYPT_PHONE = 1;//手机
    public final static int TYPT_ADDRESS = 2;//地址
    public final static int TYPT_TIME = 3;//时间

    /**
     * Starts at -1, which matches no constant above. The KEY_TYPT_ values 1 and 2 equal TYPT_PHONE
     * and TYPT_ADDRESS, so a number means something only together with the field that holds it,
     * type or keyType.
     */
    public int type = -1;
    public boolean isSelected;
    public boolean isUploadFile;
    /*标示当前选项是具体的哪一层级*/
    public int keyType = -1;
    public String keyName;
    public String valueName;
    public String photo;
    public String size;
    public String video;
    public String radio;
    public List<String> audioUrl;
    public List<String> videoUrl;
    public KeyValueObj(){}
    public KeyValueObj(String keyName, String valueName){
        this.keyName = keyName;
        this.valueName = valueName;
    }
}
