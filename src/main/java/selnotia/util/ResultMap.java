package selnotia.util;

import java.util.HashMap;

/**
 * 名字到值的表
 */
public class ResultMap extends HashMap<String, String> {
}
