/*
 * Shows picture tiles for a release form: up to nine pictures plus a trailing add tile, shown
 * while isShowAddIv is on and fewer than nine pictures are held. Each getView call inflates a new
 * tile, sizes its image square to ivWidth, and loads pictures without a picId as compressed local
 * bitmaps and others through ImageLoader. A tile's delete button records the picture's id in
 * ReleaseSecondHandAct's static buffer, then removes the picture from the list and redraws.
 */
package com.MIRIVO.sph.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ReleaseSecondHandAct;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilsCompressImg;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReleasePicAdapter extends FatherBaseAdapter {

    private List<PicBean> data;
    /**
     * Replaced on every getView call; the delete listener uses position and data, not this field.
     */
    private ViewHolder holder;
    /**
     * Keeps only the most recently decoded local bitmap.
     */
    private Bitmap bitmap;
    private boolean isShowBottomShow = true;// 设置底部文字是否显示
    private boolean isShowAddIv = true;// 设置添加按钮是否显示
    /**
     * Side length in pixels of each square picture.
     */
    private int ivWidth;

    public ReleasePicAdapter(List<PicBean> data, int ivWidth) {
        this.data = data;
        this.ivWidth = ivWidth;
    }

    /**
     * Passing false gives a display-only grid with no add tile and no delete buttons.
     */
    public ReleasePicAdapter(List<PicBean> data, int ivWidth, boolean isAddIvShow) {
        this.data = data;
        this.ivWidth = ivWidth;
        this.isShowAddIv = isAddIvShow;
    }

    /**
     * Turns off the label on the first picture; nothing turns it back on.
     */
    public void setBottomTvShow() {
        isShowBottomShow = false;
    }

    /**
     * Creates the list on first use. The count is not limited here; once nine or more pictures are
     * held, getCount simply drops the add tile.
     */
    public void add(PicBean picBean) {
        if (data == null) {
            data = new ArrayList<PicBean>();
        }
        data.add(picBean);
        this.notifyDataSetChanged();
    }

    public void addAll(List<PicBean> data) {
        if (this.data == null) {
            this.data = new ArrayList<PicBean>();
        }
        this.data.addAll(data);
        this.notifyDataSetChanged();
    }

    /**
     * Holds the given list by reference, so later add and delete calls change the caller's list.
     */
    public void refresh(List<PicBean> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public int getSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getCount() {
        // With the add tile on, null gives 1, four pictures give 5 and nine give 9. With it off,
        // an empty or null list gives 0 and four pictures give 4.
        return isShowAddIv ? (data == null ? 1 : (data.size() < 9 ? data.size() + 1 : data.size())) : (Util.isEmpty(data) ? 0 : data.size());
    }

    @Override
    public PicBean getItem(int position) {
        // The add tile has no PicBean behind it; its position equals data.size().
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup root) {
        // convertView is ignored, and every call inflates a new tile attached to the grid's layout
        // params.
        convertView = LayoutInflater.from(root.getContext()).inflate(R.layout.release_pic_item, root, false);
        holder = new ViewHolder();
        holder.delBtn = (ImageButton) convertView.findViewById(R.id.release_pic_item_delBtn);
        holder.bottomTv = (TextView) convertView.findViewById(R.id.release_pic_item_bottomTv);
        holder.iv = (ImageView) convertView.findViewById(R.id.release_pic_item_iv);
        holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(ivWidth, ivWidth));
        holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.iv.setBackgroundResource(R.drawable.pic_item_bg);
        holder.iv.setBackgroundColor(Color.parseColor("#ffffff"));
        holder.iv.setMaxHeight(ivWidth);
        holder.iv.setMaxWidth(ivWidth);
        holder.bottomTv.setVisibility(View.GONE);
        if (isShowAddIv) {
            // The last position is the add tile only while fewer than nine pictures are held. For
            // example, three pictures give a count of 4, and position 3 becomes the add tile.
            if ((data == null || data.size() < 9) && position == getCount() - 1) {
                holder.delBtn.setVisibility(View.GONE);
                holder.iv.setImageResource(R.drawable.icon_photo);
                holder.bottomTv.setText("添加图片");
                holder.bottomTv.setVisibility(View.VISIBLE);
            } else {
                // The first picture shows the bottom label with whatever text the layout gives it,
                // because only the add tile sets text.
                if (position == 0 && isShowBottomShow) {
                    holder.bottomTv.setVisibility(View.VISIBLE);
                }
                holder.delBtn.setVisibility(View.VISIBLE);
                holder.delBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // 点击删除按钮时,如果是已上传的图片,把待删除的图片id保存一下
                        if (ReleaseSecondHandAct.INSTANCE != null) {
                            // For pictures that have a picId, the id is appended to the activity's
                            // shared DEL_PIC_STR, only while INSTANCE is set. A comma goes before
                            // the id when the buffer already holds an id, none when it is empty or
                            // created here.
                            if (ReleaseSecondHandAct.DEL_PIC_STR != null && ReleaseSecondHandAct.DEL_PIC_STR.length() > 0 && !Util.isEmpty(data.get(position).getPicId())) {
                                ReleaseSecondHandAct.DEL_PIC_STR.append(",");
                            } else if (ReleaseSecondHandAct.DEL_PIC_STR == null) {
                                ReleaseSecondHandAct.DEL_PIC_STR = new StringBuffer();

                            }
                            if (!Util.isEmpty(data.get(position).getPicId())) {
                                ReleaseSecondHandAct.DEL_PIC_STR.append(data.get(position).getPicId());
                            }

                        }
                        // The position was captured when the tile was bound, so it is checked
                        // against the current size before removing.
                        if (!Util.isEmpty(data) && position < data.size()) {
                            data.remove(position);
                            ReleasePicAdapter.this.notifyDataSetChanged();
                        }

                    }
                });

                String loadUri = data.get(position).getPicUrl();

                // An empty picId marks a local path, decoded through UtilsCompressImg with the
                // arguments 200 and false; otherwise the URL goes to ImageLoader.
                if (Util.isEmpty(data.get(position).getPicId())) {
                    // 本地图
                    bitmap = UtilsCompressImg.getCompressBitmap(loadUri, 200, false);
                    holder.iv.setImageBitmap(bitmap);
                } else {

                    ImageLoader.getInstance().displayImage(loadUri, holder.iv);
                    // 网络图
                }
            }
        } else {
            // Display-only mode has no delete button and no add tile, so every position maps to a
            // picture in the list.
            holder.delBtn.setVisibility(View.GONE);
            String loadUri = data.get(position).getPicUrl();
            if (Util.isEmpty(data.get(position).getPicId())) {
                // 本地图
                bitmap = UtilsCompressImg.getCompressBitmap(loadUri, 200, false);
                holder.iv.setImageBitmap(bitmap);
            } else {
                // 网络图
                ImageLoader.getInstance().displayImage(loadUri, holder.iv);
            }

        }

        return convertView;
    }

    /**
     * Static because it holds only the three views of one tile and uses nothing from the adapter.
     */
    static class ViewHolder {
        ImageButton delBtn;
        TextView bottomTv;
        ImageView iv;
    }

}
