/*
 * Shows media items in rows of four square cells for a picker screen. getCount turns the flat
 * PicBean list into rows, and getView binds row n to items 4n to 4n+3 through fillData2View. In
 * each cell a tap on the frame opens ScanPicAct at that item's index, and a tap on the check icon
 * toggles selection. Selection state is not kept here: every check and icon choice asks
 * ChoosePicV275.INSTANCE, so that screen must exist while cells are shown or tapped.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MIRIVO.sph.ChoosePicV275;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ScanPicAct;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.listener.PicBeanClick;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;

import java.util.ArrayList;

public class ChoosePicAdapterV275 extends FatherBaseAdapter{
    /**
     * Used only to start ScanPicAct when a cell's frame is tapped.
     */
    private Context context;
    /**
     * Flat item list, four consecutive entries per row; refresh swaps in a new list and redraws.
     */
    private ArrayList<PicBean> data;
    /**
     * Told of each accepted check toggle; if null, a toggle only changes the icon.
     */
    private PicBeanClick iOnClick;

    /**
     * 构造方法
     * @param context 上下文对象
     * @param data 数据源
     * @param iOnClick 图片选择回调
     */
    public ChoosePicAdapterV275(Context context, ArrayList<PicBean> data, PicBeanClick iOnClick) {
        this.context = context;
        this.data = data;
        this.iOnClick = iOnClick;
    }

    /**
     * 刷新数据源
     * @param data 数据源
     */
    public void refresh(ArrayList<PicBean> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last row still gets a row: 10 items gives 10 % 4 = 2, so 10 / 4 +
        // 1 = 3 rows, and 8 items gives exactly 2.
        return data == null ? 0 : (data.size() % 4 == 0) ? (data.size() / 4) : (data.size() / 4 + 1);
    }

    @Override
    public PicBean getItem(int position) {
        // Indexes the flat item list, not the row; getView asks for position*4 + n to fill cell n.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup root) {
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.choose_pic_item_v275, root, false);
            holder = new ViewHolder();
            holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.choose_pic_item_v275_containerLayout);
            //设定控件宽高
            int width = Util.getwidth(root.getContext()) - Util.dip2px(root.getContext(), 22f);
            int perWidth = width / 4;
            LinearLayout.LayoutParams containerLp = (LinearLayout.LayoutParams) holder.containerLayout.getLayoutParams();
            // Row height equals one cell's width, so every cell is square.
            containerLp.height = perWidth;
            holder.containerLayout.setLayoutParams(containerLp); //容器高度自适应
            holder.frameLayout1 = (FrameLayout) convertView.findViewById(R.id.choose_pic_item_v275_frameLayout1);
            LinearLayout.LayoutParams frameLayoutLp1 = (LinearLayout.LayoutParams) holder.frameLayout1.getLayoutParams();
            frameLayoutLp1.width = perWidth;
            holder.frameLayout1.setLayoutParams(frameLayoutLp1); //容器宽度自适应

            holder.picIv1 = (ImageView) convertView.findViewById(R.id.choose_pic_item_v275_iv1);
            holder.checkIv1 = (ImageView) convertView.findViewById(R.id.choose_pic_item_v275_checkIv1);
            holder.playIv1 = (ImageView) convertView.findViewById(R.id.choose_pic_item_v275_playIv1);
            holder.timeTv1 = (TextView) convertView.findViewById(R.id.choose_pic_item_v275_timeTv1);

            holder.frameLayout2 = (FrameLayout) convertView.findViewById(R.id.choose_pic_item_v275_frameLayout2);
            LinearLayout.LayoutParams frameLayoutLp2 = (LinearLayout.LayoutParams) holder.frameLayout2.getLayoutParams();
            frameLayoutLp2.width = perWidth;
            holder.frameLayout2.setLayoutParams(frameLayoutLp2); //容器宽度自适应
            holder.picIv2 = (ImageView) convertView.findViewById(R.id.choose_pic_item_v275_iv2);
            holder.checkIv2 = (ImageView) convertView.findViewById(R.id.choose_pic_item_v275_checkIv2);
            holder.playIv2 = (ImageView) convertView.findViewById(R.id.choose_pic_item_v275_playIv2);
            holder.timeTv2 = (TextView) convertView.findViewById(R.id.choose_pic_item_v275_timeTv2);

            holder.frameLayout3 = (FrameLayout) convertView.findViewById(R.id.choose_pic_item_v275_frameLayout3);
            LinearLayout.LayoutParams frameLayoutLp3 = (LinearLayout.LayoutParams) holder.frameLayout3.getLayoutParams();
            frameLayoutLp3.width = perWidth;
            holder.frameLayout3.setLayoutParams(frameLayoutLp3); //容器宽度自适应
            holder.picIv3 = (ImageView) convertView.findViewById(R.id.choose_pic_item_v275_iv3);
            holder.checkIv3 = (ImageView) convertView.findViewById(R.id.choose_pic_item_v275_checkIv3);
            holder.playIv3 = (ImageView) convertView.findViewById(R.id.choose_pic_item_v275_playIv3);
            holder.timeTv3 = (TextView) convertView.findViewById(R.id.choose_pic_item_v275_timeTv3);

            holder.frameLayout4 = (FrameLayout) convertView.findViewById(R.id.choose_pic_item_v275_frameLayout4);
            LinearLayout.LayoutParams frameLayoutLp4 = (LinearLayout.LayoutParams) holder.frameLayout4.getLayoutParams();
            frameLayoutLp4.width = perWidth;
            holder.frameLayout4.setLayoutParams(frameLayoutLp4); //容器宽度自适应
            holder.picIv4 = (ImageView) convertView.findViewById(R.id.choose_pic_item_v275_iv4);
            holder.checkIv4 = (ImageView) convertView.findViewById(R.id.choose_pic_item_v275_checkIv4);
            holder.playIv4 = (ImageView) convertView.findViewById(R.id.choose_pic_item_v275_playIv4);
            holder.timeTv4 = (TextView) convertView.findViewById(R.id.choose_pic_item_v275_timeTv4);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        //填充数据
        fillData2View(getItem(position*4), holder.frameLayout1, holder.picIv1, holder.checkIv1, holder.playIv1, holder.timeTv1);
        // Cells 2 to 4 are filled only while their flat index is inside the list. With 10 items,
        // row 2 fills cells 1 and 2 (items 8 and 9) and hides cells 3 and 4.
        if(position*4 + 1 < data.size()){ //第二张图片
            holder.frameLayout2.setVisibility(View.VISIBLE);
            fillData2View(getItem(position*4+1), holder.frameLayout2, holder.picIv2, holder.checkIv2, holder.playIv2, holder.timeTv2);
        }else {
            // INVISIBLE rather than GONE keeps the empty slot's width, so the filled cells of a
            // short last row stay in their columns.
            holder.frameLayout2.setVisibility(View.INVISIBLE);
        }

        if(position*4 + 2 < data.size()){ //第三张图片
            holder.frameLayout3.setVisibility(View.VISIBLE);
            fillData2View(getItem(position*4+2), holder.frameLayout3, holder.picIv3, holder.checkIv3, holder.playIv3, holder.timeTv3);
        }else{
            holder.frameLayout3.setVisibility(View.INVISIBLE);
        }

        if(position*4 + 3 < data.size()){
            holder.frameLayout4.setVisibility(View.VISIBLE);
            fillData2View(getItem(position*4+3), holder.frameLayout4, holder.picIv4, holder.checkIv4, holder.playIv4, holder.timeTv4);
        }else{
            holder.frameLayout4.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * 将数据填充到对应的容器中
     * @param pBean 对应数据
     * @param frame 容器1
     * @param picIv 控件1
     * @param checkIv 控件2
     * @param playIv 控件3
     * @param timeTv 控件4
     */
    private void fillData2View(final PicBean pBean, FrameLayout frame, final ImageView picIv, final ImageView checkIv, ImageView playIv, TextView timeTv) {
        // Listeners are reattached on every bind, so a recycled cell always acts on the item it
        // now shows.
        frame.setOnClickListener(new View.OnClickListener() { //查看大图

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ScanPicAct.class);
                // The index is looked up in the current list at tap time. It is -1 if refresh has
                // since replaced the list with one lacking this item.
                intent.putExtra("position", data.indexOf(pBean));
                context.startActivity(intent);
            }
        });
        checkIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(ChoosePicV275.INSTANCE != null) {
                    // Videos longer than 11000 ms are rejected with a toast before any selection
                    // check.
                    if(pBean.getVideoDurL() > 11000L) {
                        SToast.showToast(R.string.video_time_max_warm, ChoosePicV275.INSTANCE);
                    }else if(ChoosePicV275.INSTANCE.checkSel(pBean.getPicUrl()) || ChoosePicV275.INSTANCE.checkMax(!Util.isEmpty(pBean.getMediaUrl()))) { //选中 或者 未达到最大数量
                        // The icon comes from the selection state read before the listener runs. A
                        // selected item shows the unselected icon, so the icon already shows the
                        // toggled state.
                        checkIv.setImageResource(ChoosePicV275.INSTANCE.checkSel(pBean.getPicUrl()) ? R.drawable.photo_select_icon3_n : R.drawable.photo_select_icon3_h); //改变选择状态
                        // The boolean passed is that same pre-toggle selection state, and the
                        // listener is expected to update ChoosePicV275's selection from it.
                        if (iOnClick != null) iOnClick.onPicBeanClick(pBean.getPicUrl(), pBean.getMediaUrl(), ChoosePicV275.INSTANCE.checkSel(pBean.getPicUrl()), pBean);
                    }
                }
            }
        });
        // Util.isReloadPic decides whether the view's tag differs from this URL. Recycled cells
        // already showing the same picture are not reloaded.
        if(Util.isReloadPic(picIv, pBean.getPicUrl())) { //地址改变时重新加载
            if (pBean.getPicUrl().startsWith("http://") || pBean.getPicUrl().startsWith("https://")) { //远程图片
                imageLoader.displayImage(pBean.getPicUrl(), picIv);
            } else { //本地图片
                imageLoader.displayImage("file://" + pBean.getPicUrl(), picIv);
            }
            // The tag records the URL just requested, which isReloadPic compares against on the
            // next bind.
            picIv.setTag(pBean.getPicUrl()); //填充完成
        }
        if(!Util.isEmpty(pBean.getMediaUrl())) { //播放按钮
            playIv.setVisibility(View.VISIBLE);
        } else {
            playIv.setVisibility(View.GONE);
        }
        // The text is cleared when there is no duration, so a recycled cell does not keep another
        // video's time.
        timeTv.setText(Util.isEmpty(pBean.getVideoDur()) ? "" : pBean.getVideoDur());
        // Set on every bind from ChoosePicV275's current selection, unlike the tap handler, which
        // first checks that INSTANCE is non-null.
        checkIv.setImageResource(ChoosePicV275.INSTANCE.checkSel(pBean.getPicUrl()) ? R.drawable.photo_select_icon3_h : R.drawable.photo_select_icon3_n);
    }

    /**
     * 数据容器
     */
    class ViewHolder{
        LinearLayout containerLayout; //整体容器
        /**
         * Cell n of a row shows flat item position*4 + n - 1.
         */
        FrameLayout frameLayout1, frameLayout2, frameLayout3, frameLayout4; //容器1,2,3,4
        ImageView picIv1, checkIv1, picIv2, checkIv2, picIv3, checkIv3, picIv4, checkIv4; //控件对象1,2,3,4
        TextView timeTv1, timeTv2, timeTv3, timeTv4;
        ImageView playIv1, playIv2, playIv3, playIv4; // 播放按钮1,2,3,4
    }

}
