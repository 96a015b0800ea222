/*
 * Public-field record for demo rows; booleans start false and ints 0.
 */
package bean;

public class DemoData {

    public String price;
    public String name;
    public String day;
    public int type;

    public boolean isNormalFirst;
    public boolean isStop;
    public boolean isStopFirst;

    public int accountType;

}
