/*
 * Confirmation screen after a resale submission. It shows an optional address from the intent and
 * routes to home, the order list or goods management. Back and the exit button both ask for
 * confirmation first.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.widget.SPHDialog;

public class ReSellSuccAct extends BaseActivity {
	
	private SPHDialog exitDialog;

	@Override
	protected void setContentView() {
		setContentView(R.layout.act_resell_succ);
	}

	@Override
	protected void findView() {
		
	}

	@Override
	protected void init() {
		String addr = getIntent().getStringExtra("key_addr_data");
		if(!Util.isEmpty(addr)){
			TextView addrTv = (TextView) findViewById(R.id.act_resell_succ_addrTv);
			addrTv.setVisibility(View.VISIBLE);
			addrTv.setText(addr);
		}
	}

	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.act_resell_succ_exitBtn:
				back();
				break;
			case R.id.act_resell_succ_homeBtn:
				// Sets MainActivity's refresh flag before starting it. This screen is not finished
				// here.
				MainActivity.IS_NEED_REFRESH = true;
				startActivity(MainActivity.class);
				break;
			case R.id.act_resell_succ_topBtn:
				Intent intent = new Intent(this,OrderListAct.class);
				intent.putExtra("tagId", 0);
				this.startActivity(intent);
				
				finish();
				break;
			case R.id.act_resell_succ_bottomBtn:
				intent = new Intent(this,GoodsControlAct.class);
				intent.putExtra("key_tags", "1");
				this.startActivity(intent);
				
				finish();
				break;
		}
		
	}
	@Override
	protected void back() {
		if (exitDialog == null) {
			exitDialog = new SPHDialog(ReSellSuccAct.this,
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							exitDialog.hide();
							
						}
					}, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							exitDialog.hide();
							ReSellSuccAct.super.back();
							
						}
					});
			exitDialog.setCancelable(true);
			exitDialog.setCanceledOnTouchOutside(false);
			exitDialog.setleftBtnText("取消");
			exitDialog.setrightBtnText("确定");
			exitDialog.setMessage("是否放弃提交");
		}
		exitDialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// Hardware back goes through the same confirmation.
		back();
	}
}
