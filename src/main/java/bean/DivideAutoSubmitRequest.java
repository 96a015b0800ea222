/*
 * Request holder whose minimum_amount_end starts at "0" and whose other strings start empty. Its
 * divide map keeps entries in insertion order.
 */
package bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class DivideAutoSubmitRequest implements Serializable {
    public String minimum_amount_end = "0";
    public String priority = "";
    public String collection_status = "";
    public String client_id = "";
    public LinkedHashMap<String, CollectionRequest> divide = new LinkedHashMap<>();
}
