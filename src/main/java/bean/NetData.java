package bean;

import java.io.Serializable;

/**
 * 
 *网络返回的json数据bean
 */
public class NetData implements Serializable {

	private static final long serialVersionUID = 2139534553578121807L;
	public int status;
	public String msg;

	/**
	 * Returns msg as the server sent it; null when the server left it out.
	 */
	public String getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}

}
