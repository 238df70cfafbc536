/*
 * Shows the evaluations list, or a single placeholder row saying there are none, depending on an
 * isNoEvaluate flag set through refresh. When the logged-in user is the owner of the list, each
 * row gets a "more" button that opens a floating menu to reply or to appeal. A reply goes through
 * a shared PublishCommentDialog, which calls back onClick with the text and row position; that
 * submits a comment and registers this adapter for the result. The network layer is expected to
 * call onNetResult before onNetComplete, because the success flag set in the first is read and
 * reset in the second, which then clears the dialog and asks the IRefreshTabListener to reload.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.MIRIVO.sph.EvaluateAppealAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.ScanNetPicAct;
import com.MIRIVO.sph.bean.ArticleList;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.IRefreshTabListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.dialog.MoreFloatDialog;
import com.MIRIVO.sph.widget.dialog.PublishCommentDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListAdapter extends android.widget.BaseAdapter implements
        IOnClickListener, OnNetResultListenerV170 {

    /**
     * Used both as the network request flag for comment submission and as the request code when
     * starting the appeal screen for a result.
     */
    private static final int FLAG_SUBMIT = 0x123;

    private List<ArticleList> data;
    private Context context;
    private PublishCommentDialog commentDialog;

    private NetControllerV171 mNetControllerV171;
    /**
     * Id of the user whose evaluations are shown; compared with the logged-in user id to decide
     * whether rows offer the more menu.
     */
    private String userId;
    private String errMsg;
    /**
     * Carries the outcome of onNetResult to onNetComplete for the current request.
     */
    private boolean isSucc;
    private boolean isNeedShowBottomView;
    /**
     * When true the adapter shows exactly one placeholder row in place of the data.
     */
    private boolean isNoEvaluate;
    private IRefreshTabListener iRefreshListener;

    public void setiRefreshListener(IRefreshTabListener iRefreshListener) {
        this.iRefreshListener = iRefreshListener;
    }

    public EvaluateListAdapter(List<ArticleList> data, Context context) {
        super();
        this.data = data;
        this.context = context;
        this.isNoEvaluate = false;
        this.isNeedShowBottomView = false;
    }

    /**
     * Replaces the data, records whose list it is, leaves placeholder mode and sets whether the
     * last row shows its bottom view.
     */
    public void refresh(List<ArticleList> data, String userId,
            boolean isNeedShowBottomView) {
        this.data = data;
        this.userId = userId;
        this.isNoEvaluate = false;
        this.isNeedShowBottomView = isNeedShowBottomView;
        notifyDataSetChanged();
    }

    public void refresh(boolean isNoEvaluate) {
        this.isNoEvaluate = isNoEvaluate;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Placeholder mode always reports one row; otherwise an empty or null list gives zero
        // rows.
        return isNoEvaluate ? 1 : (Util.isEmpty(data) ? 0 : data.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows read directly from data instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the global mode, not the position, so the ListView keeps placeholder
        // views and evaluation views in separate recycle pools and never hands one layout to the
        // other mode.
        return isNoEvaluate ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            if (isNoEvaluate) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_err,
                        parent, false);
                AbsListView.LayoutParams llp = (AbsListView.LayoutParams) convertView.getLayoutParams();
                // The placeholder fills the screen height minus 64dp; e.g. 1920px at density 3
                // gives 1920 - 192 = 1728px.
                llp.height = Util.getHeight(context)
                        - Util.dip2px(context, 64);
                convertView.setBackgroundColor(context.getResources()
                        .getColor(R.color.c));
                convertView.requestLayout();
            } else {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_evaluate, null);
            }

            holder = new ViewHolder();

            if (isNoEvaluate) {
                holder.errIv = (ImageView) convertView
                        .findViewById(R.id.item_err_img);
                holder.errTv = (TextView) convertView
                        .findViewById(R.id.item_err_text);
                holder.errBtn = (Button) convertView
                        .findViewById(R.id.item_err_btn);
            } else {
                holder.bottomTv = (TextView) convertView
                        .findViewById(R.id.item_evaluate_bottomTv);
                holder.contentTv = (TextView) convertView
                        .findViewById(R.id.item_evaluate_contentTv);
                holder.goodsNameTv = (TextView) convertView
                        .findViewById(R.id.item_evaluate_timeGoodsNameTv);
                holder.headIv = (CircleImageView) convertView
                        .findViewById(R.id.item_evaluate_headIv);
                holder.replyTv = (TextView) convertView
                        .findViewById(R.id.item_evaluate_replyTv);
                holder.userNameTv = (TextView) convertView
                        .findViewById(R.id.item_evaluate_userNameTv);
                holder.moreBtn = (ImageButton) convertView
                        .findViewById(R.id.item_evaluate_moreBtn);

                holder.picGv = (NestGridView) convertView
                        .findViewById(R.id.item_evaluate_picGv);
                // Each row owns a picture adapter, created empty, whose cell size is a third of
                // the screen width minus 60dp; e.g. 1080px at density 3 gives (1080 - 180) / 3 =
                // 300px.
                holder.picAdapter = new ReleasePicAdapter(null, (Util
                        .getwidth(context) - Util.dip2px(context, 60)) / 3, false);
                holder.picGv.setAdapter(holder.picAdapter);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isNoEvaluate) {
            holder.errBtn.setVisibility(View.GONE);
            holder.errIv.setVisibility(View.GONE);
            holder.errTv.setText("还没有买家发表评论哦～");

        } else {
            // The head image is loaded and the URL saved in a keyed tag only when the helper
            // returns true for this view and URL.
            if (Util.getTagWithImageView(holder.headIv, data.get(position)
                    .getUserHeadImg())) {
                holder.headIv.setTag(R.id.home_imageview_tag1, data.get(
                        position).getUserHeadImg());
                ImageLoader.getInstance().displayImage(
                        data.get(position).getUserHeadImg(),
                        holder.headIv);
            }

            holder.userNameTv.setText(data.get(position).getUserNickName());
            holder.contentTv.setText(data.get(position).getContent());
            // Publish time and title are joined with four spaces on one line.
            holder.goodsNameTv.setText(String.format("%s    %s", data
                    .get(position).getPublishTimeDesc(), data.get(position)
                    .getTitle()));

            if (!Util.isEmpty(data.get(position).getHorizontalPic())) {
                holder.picGv.setVisibility(View.VISIBLE);
                if (!Util.isEmpty(data.get(position).getHorizontalPic())) {
                    // The picture field holds comma-separated URLs; each one becomes both a
                    // gallery entry and a PicBean whose id is the same string.
                    String[] pics = data.get(position).getHorizontalPic()
                            .split(",");
                    if (!Util.isEmpty(pics)) {
                        final ArrayList<String> imgList = new ArrayList<String>();
                        ArrayList<PicBean> picDataList = new ArrayList<PicBean>();
                        for (int i = 0; i < pics.length; i++) {
                            imgList.add(pics[i]);
                            PicBean pBean = new PicBean(pics[i]);
                            pBean.setPicId(pics[i]);
                            picDataList.add(pBean);
                        }
                        holder.picAdapter.refresh(picDataList);

                        holder.picGv
                                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(
                                            AdapterView<?> parent, View view,
                                            int position, long id) {
                                        Intent intent = new Intent(
                                                EvaluateListAdapter.this.context,
                                                ScanNetPicAct.class);
                                        intent.putStringArrayListExtra(
                                                "KEY_IMGLIST", imgList);
                                        intent.putExtra("position", position);
                                        EvaluateListAdapter.this.context
                                                .startActivity(intent);
                                    }
                                });
                    }
                }
            } else {
                holder.picGv.setVisibility(View.GONE);
            }

            // The bottom view appears only under the last row, and only when the last refresh
            // asked for it.
            if (position == getCount() - 1 && isNeedShowBottomView) {
                holder.bottomTv.setVisibility(View.VISIBLE);
            } else {
                holder.bottomTv.setVisibility(View.GONE);
            }

            // 仅在查看自己的评价列表时显示更多操作
            if (Util.isEqual(PreferenceUtils.getUserID(context), userId)) {
                holder.moreBtn.setVisibility(View.VISIBLE);
                // A final copy lets the click handler reach the holder bound at this moment.
                final ViewHolder moreHolder = holder;
                holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(moreHolder, position);
                    }
                });
            } else {
                holder.moreBtn.setVisibility(View.GONE);
            }

            if (!Util.isEmpty(data.get(position).getContent())) {
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentTv.setText(data.get(position).getContent());
            } else {
                holder.contentTv.setVisibility(View.GONE);
            }

            // A non-empty last reply is shown with a seller-reply prefix; otherwise the line is
            // hidden so recycled rows drop old replies.
            if (!Util.isEmpty(data.get(position).getLastReply())) {
                holder.replyTv.setVisibility(View.VISIBLE);
                holder.replyTv.setText("卖家回复: "
                        + data.get(position).getLastReply());
            } else {
                holder.replyTv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView contentTv;
        TextView goodsNameTv;
        TextView userNameTv;
        CircleImageView headIv;
        TextView replyTv;
        ImageButton moreBtn;
        TextView bottomTv;

        NestGridView picGv;
        ReleasePicAdapter picAdapter;

        ImageView errIv;
        TextView errTv;
        Button errBtn;
    }

    /**
     * Builds the floating menu; it is dismissed before handling any button, and the last two
     * showDialog arguments pass whether the row has no reply yet and whether its isReport value
     * differs from 2.
     */
    private void showDialog(ViewHolder holder, final int position) {
        final MoreFloatDialog floatDialog = new MoreFloatDialog(context,
                R.style.Theme_MoreFloatDialog);
        floatDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatDialog.dismiss();
                switch (view.getId()) {
                    case R.id.dialog_more_float_main_replyBtn:
                        // One comment dialog is reused for every row; setPosition tells it which
                        // row its callback belongs to.
                        if (commentDialog == null) {
                            commentDialog = new PublishCommentDialog(
                                    EvaluateListAdapter.this.context);
                            commentDialog
                                    .setIOnclickListener(EvaluateListAdapter.this);
                        }
                        commentDialog.setPosition(position);
                        commentDialog.show();
                        break;
                    case R.id.dialog_more_float_main_appealBtn:
                        Intent intent = new Intent(
                                EvaluateListAdapter.this.context,
                                EvaluateAppealAct.class);
                        intent.putExtra("key_articleId", data.get(position)
                                .getArticleId());
                        intent.putExtra("key_position", position);
                        ((Activity) EvaluateListAdapter.this.context)
                                .startActivityForResult(intent, FLAG_SUBMIT);
                        break;
                }
            }
        });

        // 弹窗显示在更多按钮左上方
        int[] floatXY = new int[2];
        holder.moreBtn.getLocationInWindow(floatXY);
        // The menu is placed nine button widths left of and one and a half heights above the
        // button; e.g. a 40px button at (900, 1200) gives (540, 1140).
        floatDialog.showDialog(R.layout.dialog_more_float_main, floatXY[0]
                - holder.moreBtn.getWidth() * 9,
                (int) (floatXY[1] - holder.moreBtn.getHeight() * 1.5),
                Util.isEmpty(data.get(position).getLastReply()), data.get(
                        position).getIsReport() != 2);
    }

    @Override
    public void onClick(View view, String reason, int position) {
        if (!PreferenceUtils.isLogin(context)) {
            context.startActivity(new Intent(context, LoginActivity.class));
            ((Activity) context).overridePendingTransition(
                    R.anim.anim_loading_enter, R.anim.anim_loading_exit);
        } else {
            if (mNetControllerV171 == null) {
                mNetControllerV171 = new NetControllerV171();
            }
            // The loading dialog stays up until onNetComplete dismisses it, whatever the result.
            ViewUtils.showLoadingDialog(context, true);

            Util.hideInputMethod(context);

            String[] keys = mNetControllerV171.getStrArr("articleId",
                    "content");
            String[] values = mNetControllerV171.getStrArr(data.get(position)
                    .getArticleId(), reason);
            mNetControllerV171.requestNet(true, "sns/comment/submit", keys,
                    values, this, false, false, FLAG_SUBMIT, null);
        }
    }

    @Override
    public void onLoadCache(Object obj) {
    }

    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        // Only code 0 counts as success; any other code leads to a toast in onNetComplete.
        if (baseBean.getCode() == 0) {
            isSucc = true;
        } else {
            isSucc = false;
        }
    }

    @Override
    public void onNetComplete(boolean isLoadFinish, int flag) {
        ViewUtils.dismissLoadingDialog(context);
        if (isSucc) {
            // On success the dialog's text is cleared so the next reply starts empty, and the
            // listener reloads the list.
            commentDialog.clear();
            if (iRefreshListener != null) {
                iRefreshListener.onRefreshTab();
            }
        } else {
            SToast.showToast(errMsg, context);
        }

        // Reset so the next request does not inherit this one's outcome.
        isSucc = false;
        errMsg = null;
    }
}
