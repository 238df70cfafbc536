/*
 * Shows the goods chosen for a shop activity as a recycled list. Each row has a thumbnail, a usage
 * label, a name, a price and a delete button that hands the row's bean back to the owning
 * ReleaseShopActiveAct through removeGoods.
 */
package com.MIRIVO.sph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ReleaseShopActiveAct;
import com.MIRIVO.sph.bean.GoodsInfoBeanSon;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

/**
 * 发布活动界面商品列表
 */
public class ReleaseShopActiveGoodsListAdapter extends FatherBaseAdapter {

    /**
     * Owning activity; delete taps call its removeGoods with the row's bean.
     */
    private ReleaseShopActiveAct context;
    /**
     * Shown goods; getCount treats null or empty as zero rows.
     */
    private ArrayList<GoodsInfoBeanSon> data;


    public ReleaseShopActiveGoodsListAdapter(ReleaseShopActiveAct context,
                                             ArrayList<GoodsInfoBeanSon> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * A null or empty list is ignored, so this call never clears the rows; the previous list and
     * display stay as they are.
     */
    public void refresh(ArrayList<GoodsInfoBeanSon> data) {
        if (!Util.isEmpty(data)) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return Util.isEmpty(data) ? 0 : data.size();
    }

    @Override
    public GoodsInfoBeanSon getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup root) {
        ViewHolder holder;
        // Rows are recycled: a row is inflated and its holder stored as the view tag only when
        // convertView is null, and otherwise the tagged holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(root.getContext()).inflate(
                    R.layout.shop_active_goods_list_item, root, false);
            // 初始化ViewHolder
            holder = new ViewHolder();
            holder.fatherLayout = (TableRow) convertView.findViewById(R.id.shop_active_goods_list_item_fatherLayout);
            holder.iv = (ImageView) convertView.findViewById(R.id.shop_active_goods_list_item_iv);
            holder.usageTv = (TextView) convertView.findViewById(R.id.shop_active_goods_list_item_usageTv);
            holder.goodsNameTv = (TextView) convertView.findViewById(R.id.shop_active_goods_list_item_goodsNameTv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.shop_active_goods_list_item_priceTv);
            holder.chooseBtn = (ImageButton) convertView.findViewById(R.id.shop_active_goods_list_item_chooseBtn);
            // The delete icon is set once at inflate time and carries over when the row is
            // recycled.
            holder.chooseBtn.setImageResource(R.drawable.delete_small);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 绑定数据
        final GoodsInfoBeanSon giBean = getItem(position);
        if (giBean != null) {
            // The image is requested, and the view's tag set to the thumb URL, only when
            // Util.isReloadPic returns true for this view and URL.
            if(Util.isReloadPic(holder.iv, giBean.getGoodsThumb())) {
                imageLoader.displayImage(giBean.getGoodsThumb(), holder.iv);
                // 标记此地址
                holder.iv.setTag(giBean.getGoodsThumb());
            }
            holder.usageTv.setText(giBean.getUsageStateName());
            holder.goodsNameTv.setText(giBean.getGoodsName());
            holder.priceTv.setText(giBean.getSalePrice());
            // The listener is replaced on every bind, so a recycled row deletes the bean it now
            // shows rather than an earlier one.
            holder.chooseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.removeGoods(giBean);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TableRow fatherLayout;// 父布局
        ImageView iv;// 商品图片
        TextView usageTv;// 新旧(新A B C)
        TextView goodsNameTv;// 商品名
        TextView priceTv;// 价格
        ImageButton chooseBtn;// 删除
    }


}
