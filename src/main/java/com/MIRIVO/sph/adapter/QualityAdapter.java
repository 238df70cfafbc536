/*
 * Lists quality options as rows of name and description with a flag icon. The option at the
 * preselected position shows the highlight icon and all others show the normal icon.
 */
package com.MIRIVO.sph.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.DescNameCodeBean;

import java.util.ArrayList;

public class QualityAdapter extends android.widget.BaseAdapter {

	private ArrayList<DescNameCodeBean> objects;
	/**
	 * The default of -1 matches no row, so nothing is highlighted; the constructor overwrites it
	 * with the caller's position.
	 */
	private int selPos=-1;

	public QualityAdapter(ArrayList<DescNameCodeBean> objects,int pos){
		this.objects=objects;
		this.selPos=pos;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view==null){
			view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textview, parent,false);
			holder=new ViewHolder();
			holder.tv=(TextView)view.findViewById(R.id.item_quality_tv);
			holder.flagIv=(ImageView)view.findViewById(R.id.item_quality_flagIv);
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		// The name is colored black across its full length, and then a dashed separator and the
		// description are appended to the same text.
		SpannableStringBuilder nameBuilder = new SpannableStringBuilder(objects.get(position).getName());
		ForegroundColorSpan nameSpan = new ForegroundColorSpan(Color.parseColor("#000000"));
		nameBuilder.setSpan(nameSpan, 0, objects.get(position).getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// setText replaces whatever a recycled row held, so the two append calls always start from
		// the name alone.
		holder.tv.setText(nameBuilder);
		holder.tv.append("------");
		holder.tv.append(objects.get(position).getDesc());
		// The icon is set in both branches so a recycled row drops an earlier highlight.
		if(selPos==position){
			holder.flagIv.setImageResource(R.drawable.icon_highlight);
		}else{
			holder.flagIv.setImageResource(R.drawable.icon_normal);
		}
		return view;
	}

	@Override
	public int getCount() {
		return objects==null?0:objects.size();
	}

	@Override
	public DescNameCodeBean getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView tv;
		ImageView flagIv;
	}
}
