package selnotia.pindao;

/**
 * 关注话说频道：CSInnerPage 的页面表用这个名字打开 DGCPindaoJiaActivity
 */
public class PindaoJiaHuashuoActivity extends DGCPindaoJiaActivity {
}
