package selnotia.http;

import org.json.JSONObject;

/**
 * HttpAsyn 的回调，在请求线程上调用一次；失败时 res 为 null
 */
public interface HttpAsynCallback {
	public void dealWithData(JSONObject res);
}
