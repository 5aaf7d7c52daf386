package selnotia.pindao;

/**
 * 一个频道
 */
public class PindaoInfo {
	public String id;
	public String img_id;
	public String kind;
	public String title;
}
