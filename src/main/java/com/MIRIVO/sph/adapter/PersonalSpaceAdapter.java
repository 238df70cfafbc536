/*
 * Feeds one list view in one of three modes, picked by the constructor used or by the last refresh
 * call: comments with one per row, users with four per row, or goods with two per row. The flags
 * isComment and isUsr pick the mode. getCount turns the current list's size into a row count, and
 * getView inflates the matching layout, caches its child views in a ViewHolder, and binds each row
 * from the list slice at row×4 or row×2. Click handlers open a profile or goods detail screen, or
 * toggle a like through handleFavor or handCommentLike. Both of those need a logged-in user and a
 * network connection, send the request through the shared mNetController, and then write the new
 * state into the bean and the row's views. Load-more methods append to the current list, refresh
 * methods replace it, and each call that changes data ends with notifyDataSetChanged.
 */
package com.MIRIVO.sph.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.LoginActivity;
import com.MIRIVO.sph.PersonalSpaceAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.CommentInfoBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.UserInfoBean;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人空间 Adaper
 */
public class PersonalSpaceAdapter extends FatherBaseAdapter {

    /**
     * Holds child views for all three row layouts, but getView fills only the group for the layout
     * inflated in the current mode, so the other groups stay null in that holder; a holder must
     * only be reused with the same layout it was built for.
     */
    class ViewHolder {
        CircleImageView headIv;
        LinearLayout likeLayout;
        TextView     nickNameTv;
        TextView     likeNumTv;
        TextView     timeTv;
        TextView     contentTv;
        ImageView    likeIv;
        TextView     awarTv;
        ImageView    authIv;

        // 关注，点赞布局
        RelativeLayout    layout1;
        RelativeLayout    layout2;
        RelativeLayout    layout3;
        RelativeLayout    layout4;
        /**
         * headIvN, authIvN and nickNameTvN belong to user cell N of a row; cell N shows usrList at
         * index row×4 + (N−1).
         */
        CircleImageView   headIv1;
        CircleImageView   headIv2;
        CircleImageView   headIv3;
        CircleImageView   headIv4;
        ImageView         authIv1;
        ImageView         authIv2;
        ImageView         authIv3;
        ImageView         authIv4;
        TextView          nickNameTv1;
        TextView          nickNameTv2;
        TextView          nickNameTv3;
        TextView          nickNameTv4;

        //左侧
        LinearLayout      leftLayout;
        /**
         * The left* views show the goods at index row×2 in goodsList.
         */
        ImageView         leftImg; //商品图
        TextView          leftSoldStateTv;
        LinearLayout      leftCusLayout;
        TextView          leftQualityTv; //成色
        TextView          leftTimeTv; //刷新时间
        TextView          leftGoodsNameTv; // 商品名
        TextView          leftSalesPriceTv; // 售卖价格
        TextView          leftSymbolTv; // 价格符号
        ImageButton       leftLikeBtn; // 喜欢按钮
        TextView          leftGiveTv; // 赠
        TextView          leftActivityFlagTv; // 活动标识
        TextView          leftBuySalesPriceTv; //原价
        TextView          leftDisCountTv; //折扣
        TextView          leftGlovesTagTv; // 是否手套
        TextView          leftCashOnDeliveryTagTv; // 是否货到付款

        //右侧
        LinearLayout      rightLayout;
        /**
         * The right* views show the goods at index row×2+1, and they are hidden when that index is
         * past the end of the list.
         */
        ImageView         rightImg; //商品图
        TextView          rightSoldStateTv;
        LinearLayout      rightCusLayout;
        TextView          rightQualityTv; //成色
        TextView          rightTimeTv; //刷新时间
        TextView          rightGoodsNameTv; // 商品名
        TextView          rightSalesPriceTv; // 售卖价格
        TextView          rightSymbolTv; // 价格符号
        ImageButton       rightLikeBtn; // 喜欢按钮
        TextView          rightGiveTv; // 赠
        TextView          rightActivityFlagTv; // 活动标识
        TextView          rightBuySalesPriceTv; //原价
        TextView          rightDisCountTv; //折扣
        TextView          rightGlovesTagTv; // 是否手套
        TextView          rightCashOnDeliveryTagTv; // 是否货到付款

    }

    /**
     * Used to inflate rows, read colors and start activities; the transition calls cast it to
     * Activity, so it must be an Activity wherever those clicks can happen.
     */
    private Context context;
    //是否展示用户主页
    private boolean                     isUsr    = true;
    /**
     * When true, comment mode wins regardless of isUsr; with both flags at their defaults (isUsr
     * true, isComment false) the adapter is in users mode.
     */
    private boolean                     isComment = false;
    /**
     * Each of the three lists is read only in its own mode; load-more methods call addAll on the
     * list object they were given, so the caller's list grows along with the adapter's view of it.
     */
    private List<UserInfoBean>           usrList;
    private List<GoodsInfoBean>          goodsList;
    /**
     * Adopted from the first non-null controller passed to any constructor, refresh or load-more
     * call, and not replaced after that; the like handlers create one on demand if it is still
     * null.
     */
    private NetControllerV171   mNetController;
    private List<CommentInfoBean.CommentsBean>  commentList;

    /**
     * Leaves both mode flags at their field defaults, so this instance starts in users mode; the
     * field is always null here, so the passed controller is stored.
     */
    public PersonalSpaceAdapter(Context context,
            List<UserInfoBean> beans, boolean isUsr,
            NetControllerV171 mNetController) {
        this.context = context;
        this.usrList = beans;
        if (this.mNetController == null) {
            this.mNetController = mNetController;
        }

    }

    /**
     * Switches to users mode and replaces the whole list, so rows rebuilt afterwards use the user
     * layout and four-per-row counting.
     */
    public void refreshUsr(List<UserInfoBean> list,
            NetControllerV171 mNetController) {
        isUsr = true;
        isComment = false;
        this.usrList = list;
        if (this.mNetController == null) {
            this.mNetController = mNetController;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends without touching the mode flags, so it should follow a refreshUsr or the users
     * constructor; with no list yet, the given list is adopted as is.
     */
    public void loadMoreUsr(List<UserInfoBean> list,
            NetControllerV171 mNetController) {
        if (this.usrList == null) {
            this.usrList = list;
        } else {
            this.usrList.addAll(list);
        }

        if (this.mNetController == null) {
            this.mNetController = mNetController;
        }
        this.notifyDataSetChanged();

    }

    /** 单条刷新 */
    public void RefreshByPosition(int position, UserInfoBean bean,
            NetControllerV171 mNetController) {
        // Swaps the element at position for bean by removing and reinserting at the same index,
        // leaving the size unchanged; a position equal to or past the size is ignored and no
        // redraw happens.
        if (usrList.size() > position) {
            usrList.remove(position);
            usrList.add(position, bean);
            if (this.mNetController == null) {
                this.mNetController = mNetController;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Sets goods mode explicitly, clearing isUsr from its default of true so getCount pairs goods
     * two per row.
     */
    public PersonalSpaceAdapter(Context context, List<GoodsInfoBean> beans,
            NetControllerV171 mNetController) {
        isUsr = false;
        isComment = false;
        this.context = context;
        this.goodsList = beans;
        if (this.mNetController == null) {
            this.mNetController = mNetController;
        }

    }

    /**
     * Switches to goods mode and replaces the goods list; the user and comment lists are kept but
     * unused until their mode returns.
     */
    public void refreshGoods(List<GoodsInfoBean> beans,
            NetControllerV171 mNetController) {
        isUsr = false;
        isComment = false;
        this.goodsList = beans;
        if (this.mNetController == null) {
            this.mNetController = mNetController;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends to goodsList in place, or adopts beans when no list exists yet; the mode flags are
     * not changed.
     */
    public void loadMoreGoods(List<GoodsInfoBean> beans,
            NetControllerV171 mNetController) {
        if (this.goodsList == null) {
            this.goodsList = beans;
        }
        else {
            this.goodsList.addAll(beans);
        }
        if (this.mNetController == null) {
            this.mNetController = mNetController;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Argument order (list first, then context) is what tells this constructor apart from the
     * goods one; it puts the adapter in comment mode.
     */
    public PersonalSpaceAdapter(List<CommentInfoBean.CommentsBean> beans, Context context,
            NetControllerV171 mNetController) { //  评论列表 adapter
        isUsr = false;
        isComment = true;
        this.commentList = beans;
        this.context = context;
        if (this.mNetController == null) {
            this.mNetController = mNetController;
        }
    }

    /**
     * Appends comments in place or adopts the list if none exists; rows are then one comment each,
     * so getCount grows by beans.size().
     */
    public void loadMoreComment(List<CommentInfoBean.CommentsBean> beans,
            NetControllerV171 mNetController) {
        if (this.commentList == null) {
            this.commentList = beans;
        }
        else {
            this.commentList.addAll(beans);
        }
        if (this.mNetController == null) {
            this.mNetController = mNetController;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Switches to comment mode and replaces the comment list, so the next layout pass inflates
     * topic rows.
     */
    public void refreshComment(List<CommentInfoBean.CommentsBean> beans,
            NetControllerV171 mNetController) {
        isUsr = false;
        isComment = true;
        this.commentList = beans;
        if (this.mNetController == null) {
            this.mNetController = mNetController;
        }
        this.notifyDataSetChanged();
    }

    /** 单条刷新 */
    public void RefreshByPosition(int position, GoodsInfoBean bean) {
        // Replaces one goods entry in place when position is within the list; the net controller
        // is not touched here.
        if (goodsList.size() > position) {
            goodsList.remove(position);
            goodsList.add(position, bean);
            notifyDataSetChanged();
        }
    }

    /**
     * Three types match the three layouts, one per mode.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one type at a time, but giving each mode its own index lets ListView
        // keep recycled rows of each layout apart, so after a mode switch a convertView inflated
        // for another layout and its holder is not handed to getView.
        return isComment ? 0 : (isUsr ? 1 : 2); // 索引
    }

    @Override
    public int getCount() {
        // Row count is the list size in comment mode, and the ceiling of size/4 or size/2
        // otherwise: 10 users gives 10/4 = 2 with remainder 2, so 3 rows, the last one holding two
        // cells; 5 goods gives 3 rows, the last one holding only a left cell; a null list gives 0.
        int itme = 0;
        if (isComment) {
            if(!Util.isEmpty(commentList)) itme = commentList.size();

        } else {
            if (isUsr) {
                if (usrList != null) itme =
                        (usrList.size() % 4 == 0 ? (usrList.size() / 4)
                                : (usrList.size() / 4 + 1));
            } else {
                if (goodsList != null) itme =
                        (goodsList.size() % 2 == 0 ? (goodsList.size() / 2)
                                : (goodsList.size() / 2 + 1));
            }
        }
        return itme;
    }

    @Override
    public GoodsInfoBean getItem(int position) {
        return goodsList.get(position);
    }

    /** 根据是否显示用户还是商品来初始化界面 */
    private View createViewByIsUsr() {
        // Layout follows the same priority as the flags: topic row for comments, fans row for
        // users, and the two-column goods row otherwise; inflating with a null root drops the root
        // element's layout_ attributes.
        return isComment ? LayoutInflater.from(context).inflate(
                R.layout.item_person_space_topic, null) : (isUsr ? LayoutInflater
                .from(context).inflate(R.layout.item_person_space_fans, null)
                : LayoutInflater.from(context).inflate(
                        R.layout.item_secondhand_child, null));

    }

    @Override
    public View getView(final int position, View convertView,
            final   ViewGroup parent) {
        final ViewHolder holder;
        // A new row gets a fresh holder filled only for the current mode; a recycled row reuses
        // the holder stored in its tag, which the per-type recycling keeps matched to the layout.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createViewByIsUsr();
            // Looks up the comment row's avatar, texts, like icon, like container, award label and
            // merchant badge once per inflated view.
            if (isComment) {
                holder.headIv = (CircleImageView) convertView
                        .findViewById(R.id.item_person_space_topic_headIv);
                holder.nickNameTv = (TextView) convertView
                        .findViewById(R.id.item_person_space_topic_nicknameTv);
                holder.likeNumTv = (TextView) convertView
                .findViewById(R.id.item_person_space_topic_likeNumTv);

                holder.timeTv = (TextView) convertView
                        .findViewById(R.id.item_person_space_topic_timeTv);
                holder.contentTv = (TextView) convertView
                        .findViewById(R.id.item_person_space_topic_contentTv);
                holder.likeIv = (ImageView) convertView
                .findViewById(R.id.item_person_space_topic_likeIv);
                holder.likeLayout = (LinearLayout) convertView
                .findViewById(R.id.item_person_space_topic_likeLayout);
                holder.awarTv = (TextView) convertView
                .findViewById(R.id.item_person_space_topic_awardTv);
                holder.authIv = (ImageView) convertView
                .findViewById(R.id.item_person_space_topic_auth_bg);

            }
            else if(!isUsr){
                //左侧
                holder.leftLayout = (LinearLayout)convertView.findViewById(R.id.item_second_child_leftLayout);
                holder.leftImg = (ImageView)convertView.findViewById(R.id.item_second_child_leftImg);
                holder.leftCusLayout = (LinearLayout)convertView.findViewById(R.id.item_second_child_leftCusLayout);
                holder.leftSoldStateTv = (TextView)convertView.findViewById(R.id.item_second_child_leftSoldStateIv);
                holder.leftQualityTv = (TextView)convertView.findViewById(R.id.item_second_child_leftQualityTv);
                holder.leftTimeTv = (TextView)convertView.findViewById(R.id.item_second_child_leftTimeTv);
                holder.leftGoodsNameTv = (TextView)convertView.findViewById(R.id.item_second_child_leftGoodNameTv);
                holder.leftSalesPriceTv = (TextView)convertView.findViewById(R.id.item_second_child_leftSalesPriceTv);
                holder.leftLikeBtn = (ImageButton)convertView.findViewById(R.id.item_second_child_leftLikeIv);
                holder.leftGiveTv = (TextView)convertView.findViewById(R.id.item_second_child_leftGiveTv);
                holder.leftSymbolTv = (TextView)convertView.findViewById(R.id.item_second_child_leftSymbol);
                holder.leftActivityFlagTv = (TextView)convertView.findViewById(R.id.item_second_child_leftActivityFlagTv);
                holder.leftBuySalesPriceTv = (TextView)convertView.findViewById(R.id.item_second_child_leftBuyPriceTv);
                holder.leftDisCountTv = (TextView)convertView.findViewById(R.id.item_second_child_leftDisCountTv);
                holder.leftGlovesTagTv = (TextView)convertView.findViewById(R.id.item_second_child_leftGlovesTagTv);
                holder.leftCashOnDeliveryTagTv = (TextView)convertView.findViewById(R.id.item_second_child_leftCashOnDeliveryTagTv);

                //右侧
                holder.rightLayout = (LinearLayout)convertView.findViewById(R.id.item_second_child_rightLayout);
                holder.rightImg = (ImageView)convertView.findViewById(R.id.item_second_child_rightImg);
                holder.rightCusLayout = (LinearLayout)convertView.findViewById(R.id.item_second_child_rightCusLayout);
                holder.rightSoldStateTv = (TextView)convertView.findViewById(R.id.item_second_child_rightSoldStateIv);
                holder.rightQualityTv = (TextView)convertView.findViewById(R.id.item_second_child_rightQualityTv);
                holder.rightTimeTv = (TextView)convertView.findViewById(R.id.item_second_child_rightTimeTv);
                holder.rightGoodsNameTv = (TextView)convertView.findViewById(R.id.item_second_child_rightGoodNameTv);
                holder.rightSalesPriceTv = (TextView)convertView.findViewById(R.id.item_second_child_rightSalesPriceTv);
                holder.rightLikeBtn = (ImageButton)convertView.findViewById(R.id.item_second_child_rightLikeIv);
                holder.rightGiveTv = (TextView)convertView.findViewById(R.id.item_second_child_rightGiveTv);
                holder.rightSymbolTv = (TextView)convertView.findViewById(R.id.item_second_child_rightSymbol);
                holder.rightActivityFlagTv = (TextView)convertView.findViewById(R.id.item_second_child_rightActivityFlagTv);
                holder.rightBuySalesPriceTv = (TextView)convertView.findViewById(R.id.item_second_child_rightBuyPriceTv);
                holder.rightDisCountTv = (TextView)convertView.findViewById(R.id.item_second_child_rightDisCountTv);
                holder.rightGlovesTagTv = (TextView)convertView.findViewById(R.id.item_second_child_rightGlovesTagTv);
                holder.rightCashOnDeliveryTagTv = (TextView)convertView.findViewById(R.id.item_second_child_rightCashOnDeliveryTagTv);

                // setFlags replaces the whole flag set, so anti-aliasing is passed along with
                // strike-through; the original-price fields are always drawn crossed out.
                holder.leftBuySalesPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                holder.rightBuySalesPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                // Both images share the one LayoutParams object taken from the right image, so
                // both get the same square size: width is Util.getwidth(context) minus
                // Util.dip2px(context, 22), halved, and height equals width. If those return 1080
                // and 66, each image is 507 by 507. This runs only at inflation, and recycled rows
                // keep the size.
                FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) holder.rightImg.getLayoutParams();
                lp.width = (Util.getwidth(context) - Util.dip2px(context, 22)) / 2;
                lp.height = lp.width;
                holder.rightImg.setLayoutParams(lp);
                holder.leftImg.setLayoutParams(lp);
                // A one-pixel padding on every side is applied once, together with the size, to
                // both goods images.
                holder.rightImg.setPadding(1, 1, 1, 1);
                holder.leftImg.setPadding(1, 1, 1, 1);
            }
            else {
                holder.layout1 = (RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout1);
                holder.layout2 = (RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout2);
                holder.layout3 = (RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout3);
                holder.layout4 = (RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout4);
                // Every user cell contains the same child ids, so each lookup first finds the cell
                // by its own id and then searches inside it; a plain convertView.findViewById on
                // the child id would return the first cell's view for all four.
                holder.headIv1 = (CircleImageView) ((RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout1))
                        .findViewById(R.id.item_usr_head_headIv);
                holder.headIv2 = (CircleImageView) ((RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout2))
                        .findViewById(R.id.item_usr_head_headIv);
                holder.headIv3 = (CircleImageView) ((RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout3))
                        .findViewById(R.id.item_usr_head_headIv);
                holder.headIv4 = (CircleImageView) ((RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout4))
                        .findViewById(R.id.item_usr_head_headIv);

                holder.authIv1 = (ImageView) ((RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout1))
                        .findViewById(R.id.item_usr_head_auth_bg);
                holder.authIv2 = (ImageView) ((RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout2))
                        .findViewById(R.id.item_usr_head_auth_bg);
                holder.authIv3 = (ImageView) ((RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout3))
                        .findViewById(R.id.item_usr_head_auth_bg);
                holder.authIv4 = (ImageView) ((RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout4))
                        .findViewById(R.id.item_usr_head_auth_bg);

                holder.nickNameTv1 = (TextView) ((RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout1))
                        .findViewById(R.id.item_usr_head_niackNameTv);
                holder.nickNameTv2 = (TextView) ((RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout2))
                        .findViewById(R.id.item_usr_head_niackNameTv);
                holder.nickNameTv3 = (TextView) ((RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout3))
                        .findViewById(R.id.item_usr_head_niackNameTv);
                holder.nickNameTv4 = (TextView) ((RelativeLayout) convertView
                        .findViewById(R.id.item_person_space_fans_layout4))
                        .findViewById(R.id.item_usr_head_niackNameTv);

            }

            // Storing the holder on the row lets later binds skip every findViewById call above.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isComment) {
            // Each field is read from commentList.get(position), and the nested getUser() result
            // must be non-null. Concatenating with an empty string turns the count into text for
            // the String overload of setText.
            ImageLoader.getInstance().displayImage(commentList.get(position).getUser().getHeadImg() ,holder.headIv);
            holder.nickNameTv.setText(commentList.get(position).getUser().getNickName());
            holder.timeTv.setText(commentList.get(position).getCreateTime());
            holder.contentTv.setText(commentList.get(position).getContent());
    		holder.likeNumTv.setText(commentList.get(position).getUpNum()+"");

            // isUp equal to 1 gives the selected look (filled icon, red background, white count)
            // and any other value gives the gray one; both branches set all three properties so a
            // recycled row never keeps the previous comment's style.
            if (commentList.get(position).getIsUp() == 1) {
				holder.likeIv.setImageResource(R.drawable.star_space_praise_h);
				holder.likeLayout.setBackgroundResource(R.drawable.btn_red_selected);
				holder.likeNumTv.setTextColor(context.getResources().getColor(R.color.white));
			} else  {
				holder.likeIv.setImageResource(R.drawable.star_space_praise_n);
				holder.likeLayout.setBackgroundResource(R.drawable.bg_gray_btn);
				holder.likeNumTv.setTextColor(context.getResources().getColor(R.color.f));
			}
            // The award label is GONE, not INVISIBLE, when isAward is not 1, so it takes no space
            // in rows without it.
            if (commentList.get(position).getIsAward()==1) {
            	holder.awarTv.setVisibility(View.VISIBLE);
			}else {
				holder.awarTv.setVisibility(View.GONE);
			}
            // setOnClickListener replaces any earlier listener, so a recycled row's handler always
            // refers to the position bound last.
            final ViewHolder boundHolder = holder;
            holder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // operate is 1 when isUp is 0 and 0 otherwise, so the click asks for the
                    // opposite of the current state. It is read from the bean at click time, and
                    // handCommentLike writes the new state back into the bean, so repeated clicks
                    // alternate.
                    handCommentLike(boundHolder, commentList.get(position)
                            .getCommentId(), (commentList.get(position)
                            .getIsUp()==0? 1:0) , commentList.get(position)
                            .getUpNum(), context ,commentList.get(position));
                }
            });
            holder.headIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the commenter's space, passing the numeric user id as a string under
                    // key_seller_id, the same extra toPersonSpace uses, but without a transition
                    // animation.
                    Intent intent = new Intent(context, PersonalSpaceAct.class);
                    intent.putExtra("key_seller_id", commentList.get(position).getUser().getUserId() + "");
                    context.startActivity(intent);
                }
            });
            // The comment row hides the merchant badge with GONE, while the user grid below uses
            // INVISIBLE so the cell keeps its size.
            if (commentList.get(position).getUser().getIsMerchant()==1) {
            	holder.authIv.setVisibility(View.VISIBLE);
    		} else {
    			holder.authIv.setVisibility(View.GONE);
    		}

        } else {
            if (isUsr) {
                // Listeners for all four cells are set on every bind, including cells the code
                // below hides; a cell hidden with INVISIBLE receives no touches, and only a
                // visible cell's click reaches usrList.get.
                holder.layout1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toPersonSpace(usrList.get(position * 4).getUserId() + "");

                    }
                });
                holder.layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toPersonSpace(usrList.get(position * 4 + 1).getUserId() + "");

                    }
                });
                holder.layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toPersonSpace(usrList.get(position * 4 + 2).getUserId() + "");

                    }
                });
                holder.layout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toPersonSpace(usrList.get(position * 4 + 3).getUserId() + "");

                    }
                });

                // The row is full when (row+1)×4 does not exceed the size. For 8 users, row 1
                // gives 8 ≤ 8, so all four cells are shown; for 10 users, row 2 gives 12 > 10 and
                // falls to the remainder branch.
                if ((position + 1) * 4 <= usrList.size()) { // 该行全都
                    holder.layout1.setVisibility(View.VISIBLE);
                    holder.layout2.setVisibility(View.VISIBLE);
                    holder.layout3.setVisibility(View.VISIBLE);
                    holder.layout4.setVisibility(View.VISIBLE);
            		// The avatar is reloaded only when Util.getTagWithImageView returns true for
            		// this URL; the URL is then stored under the home_imageview_tag1 key of that
            		// view.
            		if (Util.getTagWithImageView(holder.headIv1, usrList.get(position * 4).getHeadImg())) {
                		ImageLoader.getInstance().displayImage(usrList.get(position * 4).getHeadImg(), holder.headIv1);
                		holder.headIv1.setTag(R.id.home_imageview_tag1, usrList.get(position * 4).getHeadImg());
                	}
            		if (Util.getTagWithImageView(holder.headIv2, usrList.get(position * 4+1).getHeadImg())) {
                		ImageLoader.getInstance().displayImage(usrList.get(position * 4+1).getHeadImg(), holder.headIv2);
                		holder.headIv2.setTag(R.id.home_imageview_tag1, usrList.get(position * 4+1).getHeadImg());
                	}
            		if (Util.getTagWithImageView(holder.headIv3, usrList.get(position * 4+2).getHeadImg())) {
                		ImageLoader.getInstance().displayImage(usrList.get(position * 4+2).getHeadImg(), holder.headIv3);
                		holder.headIv3.setTag(R.id.home_imageview_tag1, usrList.get(position * 4+2).getHeadImg());
                	}
            		if (Util.getTagWithImageView(holder.headIv4, usrList.get(position * 4+3).getHeadImg())) {
                		ImageLoader.getInstance().displayImage(usrList.get(position * 4+3).getHeadImg(), holder.headIv4);
                		holder.headIv4.setTag(R.id.home_imageview_tag1, usrList.get(position * 4+3).getHeadImg());
                	}
                    
                    // Merchant badges use INVISIBLE rather than GONE so every cell keeps the same
                    // layout whether or not its user is a merchant.
                    if (usrList.get(position * 4).getIsMerchant() == 1) {
                    	holder.authIv1.setVisibility(View.VISIBLE);
                    }
                    else {
                    	holder.authIv1.setVisibility(View.INVISIBLE);
                    }
                    if (usrList.get(position * 4 + 1).getIsMerchant() == 1) {
                    	holder.authIv2.setVisibility(View.VISIBLE);
                    }
                    else {
                    	holder.authIv2.setVisibility(View.INVISIBLE);
                    }
                    if (usrList.get(position * 4 + 2).getIsMerchant() == 1) {
                    	holder.authIv3.setVisibility(View.VISIBLE);
                    }
                    else {
                    	holder.authIv3.setVisibility(View.INVISIBLE);
                    }
                    if (usrList.get(position * 4 + 3).getIsMerchant() == 1) {
                    	holder.authIv4.setVisibility(View.VISIBLE);
                    }
                    else {
                    	holder.authIv4.setVisibility(View.INVISIBLE);
                    }

                    holder.nickNameTv1.setText(usrList.get(position * 4)
                            .getNickName());
                    holder.nickNameTv2.setText(usrList.get(position * 4 + 1)
                            .getNickName());
                    holder.nickNameTv3.setText(usrList.get(position * 4 + 2)
                            .getNickName());
                    holder.nickNameTv4.setText(usrList.get(position * 4 + 3)
                            .getNickName());
                } else { // 剩余
                    // In the last row, the size minus row×4 is 1, 2 or 3, so exactly one of these
                    // branches matches: 10 users at row 2 gives 8+2 = 10, so two cells are shown.
                    // Unused cells are INVISIBLE so the shown ones stay in their own columns.
                    if (position * 4 + 1 == usrList.size()) {
                        holder.layout1.setVisibility(View.VISIBLE);
                        holder.layout2.setVisibility(View.INVISIBLE);
                        holder.layout3.setVisibility(View.INVISIBLE);
                        holder.layout4.setVisibility(View.INVISIBLE);

                        
                		if (Util.getTagWithImageView(holder.headIv1, usrList.get(position * 4).getHeadImg())) {
                    		ImageLoader.getInstance().displayImage(usrList.get(position * 4).getHeadImg(), holder.headIv1);
                    		holder.headIv1.setTag(R.id.home_imageview_tag1, usrList.get(position * 4).getHeadImg());
                    	}
                        if (usrList.get(position * 4).getIsMerchant() == 1) {
                        	holder.authIv1.setVisibility(View.VISIBLE);
                        }
                        else {
                        	holder.authIv1.setVisibility(View.INVISIBLE);
                        }
                        holder.nickNameTv1.setText(usrList.get(position * 4)
                                .getNickName());
                    } else if (position * 4 + 2 == usrList.size()) {
                        holder.layout1.setVisibility(View.VISIBLE);
                        holder.layout2.setVisibility(View.VISIBLE);
                        holder.layout3.setVisibility(View.INVISIBLE);
                        holder.layout4.setVisibility(View.INVISIBLE);
                        

                		if (Util.getTagWithImageView(holder.headIv1, usrList.get(position * 4).getHeadImg())) {
                    		ImageLoader.getInstance().displayImage(usrList.get(position * 4).getHeadImg(), holder.headIv1);
                    		holder.headIv1.setTag(R.id.home_imageview_tag1, usrList.get(position * 4).getHeadImg());
                    	}
                		if (Util.getTagWithImageView(holder.headIv2, usrList.get(position * 4+1).getHeadImg())) {
                    		ImageLoader.getInstance().displayImage(usrList.get(position * 4+1).getHeadImg(), holder.headIv2);
                    		holder.headIv2.setTag(R.id.home_imageview_tag1, usrList.get(position * 4+1).getHeadImg());
                    	}
                        if (usrList.get(position * 4).getIsMerchant() == 1) {
                        	holder.authIv1.setVisibility(View.VISIBLE);
                        }
                        else {
                        	holder.authIv1.setVisibility(View.INVISIBLE);
                        }
                        if (usrList.get(position * 4 + 1).getIsMerchant() == 1) {
                        	holder.authIv2.setVisibility(View.VISIBLE);
                        }
                        else {
                        	holder.authIv2.setVisibility(View.INVISIBLE);
                        }
                        holder.nickNameTv1.setText(usrList.get(position * 4)
                                .getNickName());
                        holder.nickNameTv2.setText(usrList.get(position * 4 + 1)
                                .getNickName());
                    } else if (position * 4 + 3 == usrList.size()) {
                        holder.layout1.setVisibility(View.VISIBLE);
                        holder.layout2.setVisibility(View.VISIBLE);
                        holder.layout3.setVisibility(View.VISIBLE);
                        holder.layout4.setVisibility(View.INVISIBLE);


                		if (Util.getTagWithImageView(holder.headIv1, usrList.get(position * 4).getHeadImg())) {
                    		ImageLoader.getInstance().displayImage(usrList.get(position * 4).getHeadImg(), holder.headIv1);
                    		holder.headIv1.setTag(R.id.home_imageview_tag1, usrList.get(position * 4).getHeadImg());
                    	}
                		if (Util.getTagWithImageView(holder.headIv2, usrList.get(position * 4+1).getHeadImg())) {
                    		ImageLoader.getInstance().displayImage(usrList.get(position * 4+1).getHeadImg(), holder.headIv2);
                    		holder.headIv2.setTag(R.id.home_imageview_tag1, usrList.get(position * 4+1).getHeadImg());
                    	}
                		if (Util.getTagWithImageView(holder.headIv3, usrList.get(position * 4+2).getHeadImg())) {
                    		ImageLoader.getInstance().displayImage(usrList.get(position * 4+2).getHeadImg(), holder.headIv3);
                    		holder.headIv3.setTag(R.id.home_imageview_tag1, usrList.get(position * 4+2).getHeadImg());
                    	}
                        
                        if (usrList.get(position * 4).getIsMerchant() == 1) {
                        	holder.authIv1.setVisibility(View.VISIBLE);
                        }
                        else {
                        	holder.authIv1.setVisibility(View.INVISIBLE);
                        }
                        if (usrList.get(position * 4 + 1).getIsMerchant() == 1) {
                        	holder.authIv2.setVisibility(View.VISIBLE);
                        }
                        else {
                        	holder.authIv2.setVisibility(View.INVISIBLE);
                        }
                        if (usrList.get(position * 4 + 2).getIsMerchant() == 1) {
                        	holder.authIv3.setVisibility(View.VISIBLE);
                        }
                        else {
                        	holder.authIv3.setVisibility(View.INVISIBLE);
                        }
                        holder.nickNameTv1.setText(usrList.get(position * 4)
                                .getNickName());
                        holder.nickNameTv2.setText(usrList.get(position * 4 + 1)
                                .getNickName());
                        holder.nickNameTv3.setText(usrList.get(position * 4 + 2)
                                .getNickName());
                    }

                }

            }
            else {
                //左侧部分
                final GoodsInfoBean leftBean = goodsList.get(position * 2);
                //图片
        		if (Util.getTagWithImageView(holder.leftImg,leftBean.getGoodsThumb())) {
                    // Loads the thumbnail only when Util.getTagWithImageView allows it for this
                    // URL, then records the URL in the view's keyed tag, avoiding a reload when
                    // the same goods is bound again.
                    ImageLoader.getInstance().displayImage(leftBean.getGoodsThumb(), holder.leftImg);
                    holder.leftImg.setTag(R.id.home_imageview_tag1, leftBean.getGoodsThumb());
        		}

                // Opens the goods detail screen with a referrer string and the goods id, then
                // applies the slide transition; the cast needs context to be an Activity.
                holder.leftLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodsInfoAct.class);
                        intent.putExtra("key_refer", "seller_space_list ");
                        intent.putExtra("key_product_id", leftBean.getGoodsId());
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                    }
                });
                //图标信息
                if(holder.leftCusLayout.getTag() == null || !((String)holder.leftCusLayout.getTag()).equals(leftBean.getGoodsId())) {
                    // The icon strip is rebuilt only when the goods id stored in its tag differs
                    // from this goods, so scrolling back to the same goods keeps its existing
                    // ImageViews instead of adding new ones. The strip starts INVISIBLE and turns
                    // VISIBLE if either tag list has entries.
                    holder.leftCusLayout.removeAllViews();
                    holder.leftCusLayout.setTag(leftBean.getGoodsId());
                    holder.leftCusLayout.setVisibility(View.INVISIBLE);
                    // Corner tag icons are added before customer tag icons. Each one is 33dp
                    // square with 3dp right padding and is loaded through the inherited
                    // imageLoader.
                    if(!Util.isEmpty(leftBean.getCornerTags())) {
                        holder.leftCusLayout.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
                        for (String url : leftBean.getCornerTags()) {
                            ImageView imageView = new ImageView(context);
                            imageView.setLayoutParams(lp);
                            imageView.setBackground(null);
                            imageView.setPadding(0, 0, Util.dip2px(context, 3), 0);
                            imageLoader.displayImage(url, imageView);
                            holder.leftCusLayout.addView(imageView);
                        }
                    }
                    // Customer tag icons follow the corner icons in the same strip with the same
                    // size and padding, so a goods with both lists shows them one after another.
                    if(!Util.isEmpty(leftBean.getCustomerTags()))  {
                        holder.leftCusLayout.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
                        for (String url : leftBean.getCustomerTags()) {
                            ImageView imageView = new ImageView(context);
                            imageView.setLayoutParams(lp);
                            imageView.setBackground(null);
                            imageView.setPadding(0, 0, Util.dip2px(context, 3), 0);
                            imageLoader.displayImage(url, imageView);
                            holder.leftCusLayout.addView(imageView);
                        }
                    }
                }

                //成色
                holder.leftQualityTv.setText(leftBean.getUsageStateName());
                holder.leftTimeTv.setText(leftBean.getBrushDesc());
                holder.leftGoodsNameTv.setText(leftBean.getBrandName());
                // State 2 shows the sold-out look: the price field shows the sold-out text in
                // place of a number, the symbol, activity flag, original price and discount are
                // hidden, and the same text appears on the sold-state label.
                if (leftBean.getState() == 2){
                    holder.leftSymbolTv.setVisibility(View.GONE);
                    holder.leftActivityFlagTv.setVisibility(View.GONE);
                    holder.leftBuySalesPriceTv.setVisibility(View.GONE);
                    holder.leftDisCountTv.setVisibility(View.GONE);
                    holder.leftSalesPriceTv.setText("售罄");

                    holder.leftSoldStateTv.setVisibility(View.VISIBLE);
                    holder.leftSoldStateTv.setText("售罄");
                }
                else if (leftBean.getState() == 3) {
                    // State 3 shows the off-shelf label but still shows price, discount and, when
                    // present, the struck original price; the activity flag stays hidden in this
                    // state.
                    holder.leftSoldStateTv.setVisibility(View.VISIBLE);
                    holder.leftSoldStateTv.setText("已下架");

                    holder.leftSymbolTv.setVisibility(View.VISIBLE);
                    holder.leftActivityFlagTv.setVisibility(View.GONE);
                    holder.leftDisCountTv.setVisibility(View.VISIBLE);
                    holder.leftSalesPriceTv.setText(leftBean.getSalePrice());

                    // The original price is shown with a ¥ prefix only when non-empty; otherwise
                    // it is INVISIBLE so the price line keeps its spacing.
                    if (!Util.isEmpty(leftBean.getPurchasePrice())) { //零售价
                        holder.leftBuySalesPriceTv.setVisibility(View.VISIBLE);
                        holder.leftBuySalesPriceTv.setText("¥"+leftBean.getPurchasePrice());
                    }else {
                        holder.leftBuySalesPriceTv.setVisibility(View.INVISIBLE);
                    }

                    holder.leftDisCountTv.setText(leftBean.getDiscount());
                }
                else{
                    // Any state other than 2 or 3 counts as on sale. Because a recycled row may
                    // have been sold out before, this branch restores the symbol and discount
                    // visibility and hides the sold-state label explicitly.
                    holder.leftSymbolTv.setVisibility(View.VISIBLE);
                //折扣
                holder.leftDisCountTv.setVisibility(View.VISIBLE);
                holder.leftSalesPriceTv.setText(leftBean.getSalePrice());
                    if(!Util.isEmpty(leftBean.getPurchasePrice())){ //零售价
                        holder.leftBuySalesPriceTv.setVisibility(View.VISIBLE);
                        holder.leftBuySalesPriceTv.setText("¥" + leftBean.getPurchasePrice());
                    }else{
                        holder.leftBuySalesPriceTv.setVisibility(View.INVISIBLE);
                    }
                holder.leftDisCountTv.setText(leftBean.getDiscount());
                //已下架标示
                holder.leftSoldStateTv.setVisibility(View.INVISIBLE);
                //活动标识
                if (leftBean.getActivityType() == 1001 || leftBean.getActivityType() == 20 || leftBean.getActivityType() == 1000
                        || !Util.isEmpty(leftBean.getActivityTypeName())) {
                    // An activity type of 1001, 20 or 1000, or any non-empty activity name, colors
                    // price and symbol with R.color.b, shows the activity name, and hides the
                    // discount set visible just above.
                    holder.leftSymbolTv.setTextColor(context.getResources().getColor(
                            R.color.b));
                    holder.leftSalesPriceTv.setTextColor(context.getResources().getColor(
                            R.color.b));
                    holder.leftActivityFlagTv.setText(leftBean.getActivityTypeName());
                    holder.leftActivityFlagTv.setVisibility(View.VISIBLE);
                    holder.leftDisCountTv.setVisibility(View.GONE);
                }
                else {
                    // Without an activity, the price returns to black and the flag is hidden, and
                    // the discount stays visible. Resetting color here is needed because recycled
                    // rows may carry the activity color.
                    holder.leftSymbolTv.setTextColor(context.getResources().getColor(
                            R.color.black));
                    holder.leftSalesPriceTv.setTextColor(context.getResources().getColor(
                            R.color.black));
                    holder.leftActivityFlagTv.setVisibility(View.GONE);
                }
                }
                // The heart icon follows CommonUtils.isLike on the bean's favor string, which
                // handleFavor flips when the user taps.
                if (CommonUtils.isLike(leftBean.getFavor())) {
                    holder.leftLikeBtn.setImageResource(R.drawable.list_icon_like_h);
                } else {
                    holder.leftLikeBtn.setImageResource(R.drawable.list_icon_like_n);
                }
                // The same holder is used by the right-side like listener further down; true tells
                // handleFavor to update the left button.
                final ViewHolder boundHolder = holder;
                holder.leftLikeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleFavor(boundHolder, context, leftBean, true);
                    }
                });
                //赠
                if(leftBean.getGiftType()==1 || leftBean.getGiftType()==2) {
                    // Gift types 1 and 2 both show the gift label; any other value hides it with
                    // GONE.
                    holder.leftGiveTv.setVisibility(View.VISIBLE);
                }else{
                    holder.leftGiveTv.setVisibility(View.GONE);
                }

                // Business types 10 and 20 both show the same gloves label; any other type hides
                // it.
                if(leftBean.getBizType() == 10) { //手套
                    holder.leftGlovesTagTv.setVisibility(View.VISIBLE);
                } else if(leftBean.getBizType() == 20) {
                    holder.leftGlovesTagTv.setVisibility(View.VISIBLE);
                } else {
                    holder.leftGlovesTagTv.setVisibility(View.GONE);
                }
                // 货到付款
                if(leftBean.getCashOnDelivery() == 1) {
                    // The cash-on-delivery label shows only when the flag equals 1.
                    holder.leftCashOnDeliveryTagTv.setVisibility(View.VISIBLE);
                } else {
                    holder.leftCashOnDeliveryTagTv.setVisibility(View.GONE);
                }

                //        右侧部分
                if (goodsList.size() > position * 2 + 1) {
                    // The right cell exists only when the size exceeds row×2+1. With 5 goods, row
                    // 2 gives 5 > 5, which is false, so the right cell is hidden and the left one
                    // keeps its half width.
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    final GoodsInfoBean rightBean = goodsList.get(position * 2 + 1);
                    //图片
                    holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, GoodsInfoAct.class);
                            intent.putExtra("key_refer", "seller_space_list ");
                            intent.putExtra("key_product_id", rightBean.getGoodsId());
                            context.startActivity(intent);
                            ((Activity)context).overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
                        }
                    });
                    // The right thumbnail compares its URL against the view's plain tag, not the
                    // keyed tag used for the left image; these are separate tag slots, and the
                    // image is reloaded only when the URL changes.
                    if (holder.rightImg.getTag() == null
                            || !((String) holder.rightImg.getTag()).equals(rightBean
                            .getGoodsThumb())) {
                        holder.rightImg.setTag(rightBean.getGoodsThumb());
                        imageLoader.displayImage(rightBean.getGoodsThumb(), holder.rightImg);
                    }

                    //图标信息
                    if(holder.rightCusLayout.getTag() == null || !((String)holder.rightCusLayout.getTag()).equals(rightBean.getGoodsId())) {
                        // Same rebuild rule as the left strip: icons are recreated only when the
                        // stored goods id differs from rightBean's.
                        holder.rightCusLayout.removeAllViews();
                        holder.rightCusLayout.setTag(rightBean.getGoodsId());
                        holder.rightCusLayout.setVisibility(View.INVISIBLE);
                        if(!Util.isEmpty(rightBean.getCornerTags())) {
                            holder.rightCusLayout.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
                            for (String url : rightBean.getCornerTags()) {
                                ImageView imageView = new ImageView(context);
                                imageView.setLayoutParams(lp);
                                imageView.setBackground(null);
                                imageView.setPadding(0, 0, Util.dip2px(context, 3), 0);
                                imageLoader.displayImage(url, imageView);
                                holder.rightCusLayout.addView(imageView);
                            }
                        }
                        if(!Util.isEmpty(rightBean.getCustomerTags()))  {
                            holder.rightCusLayout.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dip2px(context, 33), Util.dip2px(context, 33));
                            for (String url : rightBean.getCustomerTags()) {
                                ImageView imageView = new ImageView(context);
                                imageView.setLayoutParams(lp);
                                imageView.setBackground(null);
                                imageView.setPadding(0, 0, Util.dip2px(context, 3), 0);
                                imageLoader.displayImage(url, imageView);
                                holder.rightCusLayout.addView(imageView);
                            }
                        }
                    }

                    //成色
                    holder.rightQualityTv.setText(rightBean.getUsageStateName());
                    holder.rightTimeTv.setText(rightBean.getBrushDesc());
                    holder.rightGoodsNameTv.setText(rightBean.getBrandName());
                    // Mirrors the left side's state handling: 2 gives the sold-out look, 3 gives
                    // the off-shelf label with prices, and anything else is on sale.
                    if (rightBean.getState() == 2){
                        holder.rightSymbolTv.setVisibility(View.GONE);
                        holder.rightActivityFlagTv.setVisibility(View.GONE);
                        holder.rightBuySalesPriceTv.setVisibility(View.GONE);
                        holder.rightDisCountTv.setVisibility(View.GONE);
                        holder.rightSalesPriceTv.setText("售罄");

                        holder.rightSoldStateTv.setVisibility(View.VISIBLE);
                        holder.rightSoldStateTv.setText("售罄");
                    }
                    else if (rightBean.getState() == 3) {
                        holder.rightSoldStateTv.setVisibility(View.VISIBLE);
                        holder.rightSoldStateTv.setText("已下架");

                        holder.rightSymbolTv.setVisibility(View.VISIBLE);
                        holder.rightActivityFlagTv.setVisibility(View.GONE);
                        holder.rightDisCountTv.setVisibility(View.VISIBLE);
                        holder.rightSalesPriceTv.setText(rightBean.getSalePrice());

                        if (!Util.isEmpty(rightBean.getPurchasePrice())) { //零售价
                            holder.rightBuySalesPriceTv.setVisibility(View.VISIBLE);
                            holder.rightBuySalesPriceTv.setText("¥"+rightBean.getPurchasePrice());
                        }else {
                            holder.rightBuySalesPriceTv.setVisibility(View.INVISIBLE);
                        }

                        holder.rightDisCountTv.setText(rightBean.getDiscount());
                    }
                    else{
                        // Restores visibilities that a recycled sold-out or off-shelf row may have
                        // changed, and hides the sold-state label.
                        holder.rightSymbolTv.setVisibility(View.VISIBLE);
                //折扣
                holder.rightDisCountTv.setVisibility(View.VISIBLE);
                holder.rightSalesPriceTv.setText(rightBean.getSalePrice());
                    if (!Util.isEmpty(rightBean.getPurchasePrice())) { //零售价
                        holder.rightBuySalesPriceTv.setVisibility(View.VISIBLE);
                        holder.rightBuySalesPriceTv.setText("¥"+rightBean.getPurchasePrice());
                    }else {
                        holder.rightBuySalesPriceTv.setVisibility(View.INVISIBLE);
                    }
                holder.rightDisCountTv.setText(rightBean.getDiscount());
                //已下架标示
                holder.rightSoldStateTv.setVisibility(View.INVISIBLE);
                //活动标识
                if (rightBean.getActivityType() == 1001 || rightBean.getActivityType() == 20 || rightBean.getActivityType() == 1000
                        || !Util.isEmpty(rightBean.getActivityTypeName())) {
                    // Same activity test and styling as the left cell: R.color.b price, visible
                    // flag, hidden discount.
                    holder.rightActivityFlagTv.setText(rightBean.getActivityTypeName());
                    holder.rightSymbolTv.setTextColor(context.getResources().getColor(
                            R.color.b));
                    holder.rightSalesPriceTv.setTextColor(context.getResources().getColor(
                            R.color.b));
                    holder.rightActivityFlagTv.setVisibility(View.VISIBLE);
                    holder.rightDisCountTv.setVisibility(View.GONE);
                }
                else {
                    holder.rightSymbolTv.setTextColor(context.getResources().getColor(
                            R.color.black));
                    holder.rightSalesPriceTv.setTextColor(context.getResources().getColor(
                            R.color.black));
                    holder.rightActivityFlagTv.setVisibility(View.GONE);
                }
                }
                    // The heart icon reflects rightBean's favor state at bind time.
                    if (CommonUtils.isLike(rightBean.getFavor())) {
                        holder.rightLikeBtn.setImageResource(R.drawable.list_icon_like_h);
                    } else {
                        holder.rightLikeBtn.setImageResource(R.drawable.list_icon_like_n);
                    }
                    // Uses boundHolder from the left section, which is the same holder; false
                    // tells handleFavor to update rightLikeBtn.
                    holder.rightLikeBtn
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handleFavor(boundHolder, context, rightBean, false);
                                }
                            });
                    //赠
                    if(rightBean.getGiftType()==1 || rightBean.getGiftType()==2) {
                        holder.rightGiveTv.setVisibility(View.VISIBLE);
                    } else {
                        holder.rightGiveTv.setVisibility(View.GONE);
                    }

                    if(rightBean.getBizType() == 10) { //手套
                        holder.rightGlovesTagTv.setVisibility(View.VISIBLE);
                    } else if(rightBean.getBizType() == 20) {
                        holder.rightGlovesTagTv.setVisibility(View.VISIBLE);
                    } else {
                        holder.rightGlovesTagTv.setVisibility(View.GONE);
                    }

                    if(rightBean.getCashOnDelivery() == 1) {
                        holder.rightCashOnDeliveryTagTv.setVisibility(View.VISIBLE);
                    } else {
                        holder.rightCashOnDeliveryTagTv.setVisibility(View.GONE);
                    }
                } else {
                    // INVISIBLE keeps the empty right half, so a lone left item does not stretch.
                    holder.rightLayout.setVisibility(View.INVISIBLE);
                }
            }

        }

        // The same convertView is returned, whether newly inflated or recycled, after binding.
        return convertView;
    }

    /**
     * 处理喜欢
     *
     * @param context
     * @param mbean
     * @param isLeft
     */
    private void handleFavor(ViewHolder holder, Context context,
            GoodsInfoBean mbean, boolean isLeft) {
        // Without a login it only opens the login screen with the loading animation; no request is
        // sent and the bean is left unchanged.
        if (!PreferenceUtils.isLogin(context)) {
            context.startActivity(new Intent(context, LoginActivity.class));
            ((Activity) context).overridePendingTransition(
                    R.anim.anim_loading_enter, R.anim.anim_loading_exit);
            return;
        }
        // Only with a network connection does it send a request and change local state; otherwise
        // it shows the no-network toast and leaves the like state unchanged.
        if (CommonUtils.isNetWorkConnected(context)) {
            // Creates a controller on demand if none was ever passed in; it is kept in the field
            // for later clicks.
            if (mNetController == null) {
                mNetController = new NetControllerV171();
            }
            // Keys and values are parallel arrays, so goodsId is paired with this goods' id.
            String[] keys = mNetController.getStrArr("goodsId");
            String[] values = mNetController.getStrArr(mbean.getGoodsId());
            // The endpoint is picked from the favor state before it is flipped below: a liked
            // goods sends cancelLike, any other sends addLike. Flipping first would send the
            // opposite request.
            mNetController.requestNet(
                    true,
                    CommonUtils.isLike(mbean.getFavor()) ? "user/goods/cancelLike"
                            : "user/goods/addLike", keys, values,
                    null, false, false, 0, null);
            // Flips the favor string to "0" when liked and to "1" otherwise. mbean is the object
            // held in goodsList, so later binds of this row show the new state.
            mbean.setFavor(CommonUtils.isLike(mbean.getFavor()) ? "0" : "1");
            // isLeft selects which button gets the new icon; the heartbeat animation plays only
            // when the goods has just become liked.
            if (isLeft) {
                holder.leftLikeBtn
                        .setImageResource(!CommonUtils.isLike(mbean
                                .getFavor()) ? R.drawable.list_icon_like_n
                                : R.drawable.list_icon_like_h);
                if (CommonUtils.isLike(mbean.getFavor())) {
                    ViewUtils.playHeartbeatAnimation(holder.leftLikeBtn);
                }
            } else {
                holder.rightLikeBtn
                        .setImageResource(!CommonUtils.isLike(mbean
                                .getFavor()) ? R.drawable.list_icon_like_n
                                : R.drawable.list_icon_like_h);
                if (CommonUtils.isLike(mbean.getFavor())) {
                    ViewUtils.playHeartbeatAnimation(holder.rightLikeBtn);
                }
            }

            // Sends a broadcast with the goods id and the new favor string, so receivers can apply
            // the same state change.
            Intent likeIntent = new Intent("com.MIRIVO.sph.action_like");
            likeIntent.putExtra("key_product_id", mbean.getGoodsId());
            likeIntent.putExtra("key_like_state", mbean.getFavor());
            context.sendBroadcast(likeIntent);
        } else {
            // Without a connection nothing is sent and nothing changes except the toast.
            SToast.showToast(R.string.no_wlan_text, context);
        }

    }

    /**
     * 个人空间详情
     *
     * @param usrId
     */
    private void toPersonSpace(String usrId) {
        // Called from the four user cells; it passes the id under key_seller_id and applies the
        // slide transition, which needs context to be an Activity.
        Intent intent = new Intent(context, PersonalSpaceAct.class);
        intent.putExtra("key_seller_id", usrId);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(
                R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
    }
    
    
    /**
     * 处理评论点赞
     */
    private void handCommentLike(ViewHolder holder, String targetId, int operate,
            long upNum, Context context , CommentInfoBean.CommentsBean comment) {
        // Same login gate as handleFavor: it opens the login screen and returns without touching
        // the comment.
        if (!PreferenceUtils.isLogin(context)) {
            context.startActivity(new Intent(context, LoginActivity.class));
            ((Activity) context).overridePendingTransition(
                    R.anim.anim_loading_enter, R.anim.anim_loading_exit);
            return;
        }
        if (CommonUtils.isNetWorkConnected(context)) {
            if (mNetController == null) {
                mNetController = new NetControllerV171();
            }
            
            // Writes the new state and count into the bean before the request. From upNum 5,
            // operate 1 gives 6 and operate 0 gives 4, so a later rebind through getView shows the
            // updated numbers.
            comment.setIsUp(operate);
            if (operate==1) {
				comment.setUpNum(upNum + 1);
			}
            else {
            	comment.setUpNum(upNum - 1);
            }
            // targetId is paired with the comment id and operate with "1" or "0", in matching
            // positions of the two arrays.
            String[] keys = mNetController.getStrArr("targetId",
                    "operate");
            String[] values = mNetController.getStrArr(targetId,
                    operate + "");
            mNetController.requestNet(true, "sns/comment/up", keys,
                    values, null, false, false, 0, null);

            // Applies to the row the same icon, background and text color rules as getView's
            // comment branch, so the row looks the same after a rebind.
            ViewUtils.handleGoodNum(holder.likeNumTv, (int) comment.getUpNum());
            holder.likeIv.setImageResource(operate==1 ? R.drawable.star_space_praise_h : R.drawable.star_space_praise_n);
            holder.likeLayout.setBackgroundResource(operate==1 ? R.drawable.btn_red_selected : R.drawable.bg_gray_btn);
            holder.likeNumTv.setTextColor(context.getResources().getColor(operate==1 ? R.color.white : R.color.f));
            
        } else {
            // Without a connection the comment's like state and count stay as they were and only
            // the toast appears.
            SToast.showToast(R.string.no_wlan_text, context);
        }

    }
}
