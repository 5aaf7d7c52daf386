/*
 * Shows the channel list held in the static pindaoList and lets the user pick one channel. Tapping
 * a row stores that channel's id and title in the static selectPindao map, sets result code 88 and
 * closes with the dialog_exit animation. The caller must fill pindaoList before starting this
 * screen and can read selectPindao once it returns. SelectPindaoAdapter reads the same map to put
 * a check mark on the current choice.
 */
package selnotia.dfmh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import selnotia.jgzp.R;
import selnotia.pindao.PindaoInfo;
import selnotia.widget.TitleSimpleLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPinDaoActivity extends Activity{
	private TitleSimpleLayout titleLayout;
	private Context mContext;
	private ListView listView;
	private SelectPindaoAdapter adapter;
	/**
	 * Static, so the last choice outlives the activity and stays marked the next time the list
	 * opens; the keys are "selectPindaoId" and "selectPindao".
	 */
	public static Map<String, String> selectPindao = new HashMap<String, String>();
	private List<PindaoInfo> pindaoInfos;
	public static List<PindaoInfo> pindaoList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_pindao);
		mContext = this;
		titleLayout = (TitleSimpleLayout) findViewById(R.id.title_area);
		titleLayout.setTitle("选择频道");
		titleLayout.setRetListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.dialog_exit, 0);
			}
		});
		
		listView = (ListView) findViewById(R.id.select_pindao_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes pindaoInfos directly, because the adapter shows this same list
				// with no header rows.
				selectPindao.put("selectPindaoId", pindaoInfos.get(position).id);
				selectPindao.put("selectPindao", pindaoInfos.get(position).title);
				SelectPindaoAdapter.ViewHolder holder = (SelectPindaoAdapter.ViewHolder) view.getTag();
				// The row tag is the ViewHolder set by the adapter, so the check icon can be set
				// here without looking the view up again.
				holder.imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.sure_addr_ico));
				// Result code 88 tells the caller that selectPindao now holds a new choice.
				setResult(88);
				finish();
				overridePendingTransition(R.anim.dialog_exit, 0);
				
			}
		});
		
		// If pindaoList is still null, getCount returns 0 and the list is simply empty.
		pindaoInfos = pindaoList;
		adapter = new SelectPindaoAdapter(mContext, pindaoInfos);
		listView.setAdapter(adapter);
		
		
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the same exit animation as the title bar's return button.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			finish();
			overridePendingTransition(R.anim.dialog_exit, 0);
		}
		return super.onKeyDown(keyCode, event);
	};
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	};

}
