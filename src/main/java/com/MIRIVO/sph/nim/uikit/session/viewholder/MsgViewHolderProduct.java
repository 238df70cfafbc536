/*
 * Shows a chat message that carries a product attachment as a card. On each bind, bindContentView
 * looks up both the left and right view sets and shows only the side that matches received or
 * sent. It then fills that side with the title, thumbnail, price or state text and quality.
 * Tapping the card opens one of two detail screens, chosen by productFrom. The bubble background
 * and padding are set in layoutDirection; leftBackground and rightBackground return 0.
 */
package com.MIRIVO.sph.nim.uikit.session.viewholder;

import android.content.Intent;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.GoodsInfoAct;
import com.MIRIVO.sph.R;
import com.MIRIVO.sph.WareDetailActivity;
import com.MIRIVO.sph.nim.extension.ProductCustomAttachment;
import com.MIRIVO.sph.nim.uikit.NimUIKit;
import com.MIRIVO.sph.nim.uikit.common.util.sys.ScreenUtil;
import com.MIRIVO.sph.nim.uikit.session.emoji.MoonUtil;
import com.MIRIVO.sph.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 货品Item对应的Holder
 */
public class MsgViewHolderProduct extends MsgViewHolderBase {
    /**
     * Paired views: the l-prefixed set is used for received messages and the r-prefixed set for
     * sent ones. findId reassigns all of them on every bind.
     */
    private RelativeLayout lContentLayout, rContentLayout;
    private ImageView lProductIv, rProductIv;
    private TextView lProductTitleTv, rProductTitleTv;
    private TextView lProductPriceTv, rProductPriceTv;
    private TextView lRmbTv, rRmbTv;
    private TextView lProductQualityTv, rProductQualityTv;

    @Override
    protected int getContentResId() {
        // A single layout contains both the left and right variants; layoutDirection hides the one
        // that is not used.
        return R.layout.row_received_product_message;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {

        // Must run before layoutDirection and handleView, because both of them read the fields
        // that findId assigns.
        findId();

        layoutDirection();

        // The cast requires the attachment to be a ProductCustomAttachment; any other attachment
        // type throws a ClassCastException here.
        final ProductCustomAttachment attachment = (ProductCustomAttachment) message.getAttachment();

        if (isReceivedMessage()) {
            handleView(attachment, lProductIv, lContentLayout, lProductTitleTv, lProductPriceTv, lRmbTv, lProductQualityTv);
        } else {
            handleView(attachment, rProductIv, rContentLayout, rProductTitleTv, rProductPriceTv, rRmbTv, rProductQualityTv);
        }
    }

    /**
     * Fills only the visible side with attachment data. Every visibility and text is set on each
     * branch, so values left over from a recycled view are overwritten.
     */
    private void handleView(final ProductCustomAttachment attachment, ImageView productIv, RelativeLayout contentLayout, TextView productTitleTv,
                            TextView productPriceTv, TextView rmbTv, TextView productQualityTv) {
        // The listener is replaced on every bind, so a reused view opens the product it is
        // currently showing. The product id is passed under "key_product_id".
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // productFrom 为 "2" 时打开 WareDetailActivity，否则打开 GoodsInfoAct
                Intent intent;
                if ("2".equals(attachment.getProductFrom())) {
                    intent = new Intent(context, WareDetailActivity.class);
                } else {
                    intent = new Intent(context, GoodsInfoAct.class);
                }
                intent.putExtra("key_product_id", attachment.getProductId());
                context.startActivity(intent);
            }
        });

        // 商品描述
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), productTitleTv, attachment.getProductTitle(), ImageSpan.ALIGN_BOTTOM);

        // The tag holds the last thumbnail URL that was loaded into this ImageView. The first bind
        // has a null tag, so it loads and stores the URL. A rebind with the same URL skips the
        // reload.
        if (productIv.getTag() == null || !productIv.getTag().toString().equals(attachment.getProductThumbnail())) {
            ImageLoader.getInstance().displayImage(attachment.getProductThumbnail(), productIv);
            productIv.setTag(attachment.getProductThumbnail());
        }
        // When productFrom is "2", the price and RMB sign are shown and both goods state fields
        // are ignored.
        if ("2".equals(attachment.getProductFrom())) {
            rmbTv.setVisibility(View.VISIBLE);
            productPriceTv.setText(attachment.getProductPrice());
        }
        else {
            // A non-empty goodsState other than "0" takes precedence over productStateId. For
            // example, goodsState "8" shows "下架" and hides RMB. With goodsState "0" and
            // productStateId "2", the fallback branch shows "售罄".
            if (!Util.isEmpty(attachment.getProductGoodsState()) && !attachment.getProductGoodsState().equals("0")) {
                // goodsState： 1 在售 2 锁定 8 下架 其他 售罄
                if ("1".equals(attachment.getProductGoodsState())) {
                    productPriceTv.setText(attachment.getProductPrice());
                    rmbTv.setVisibility(View.VISIBLE);
                } else if ("2".equals(attachment.getProductGoodsState())) {
                    productPriceTv.setText("锁定中");
                    rmbTv.setVisibility(View.INVISIBLE);
                } else if ("8".equals(attachment.getProductGoodsState())) {
                    productPriceTv.setText("下架");
                    rmbTv.setVisibility(View.INVISIBLE);
                } else {
                    productPriceTv.setText("售罄");
                    rmbTv.setVisibility(View.INVISIBLE);
                }
            }
            // productStateId  1 在售 2 卖出 3 下架
            else {
                if ("2".equals(attachment.getProductStateId())) {
                    productPriceTv.setText("售罄");
                } else if ("3".equals(attachment.getProductStateId())) {
                    productPriceTv.setText("下架");
                } else {
                    productPriceTv.setText(attachment.getProductPrice());
                }
                // Only "1" shows the RMB sign. A productStateId such as "4" or null shows the
                // price but hides RMB.
                if (!"1".equals(attachment.getProductStateId())) {
                    rmbTv.setVisibility(View.INVISIBLE);
                } else {
                    rmbTv.setVisibility(View.VISIBLE);
                }
            }
        }

        // quality 新度
        if (Util.isEmpty(attachment.getProductQuality())) {
            // GONE, unlike INVISIBLE, frees the space when there is no quality value.
            productQualityTv.setVisibility(View.GONE);
        } else {
            productQualityTv.setText(attachment.getProductQuality());
            productQualityTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int leftBackground() {
        // Returns 0 because layoutDirection assigns the selector backgrounds itself.
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Mirrors the padding between sides: received puts 15dp on the left and 10dp on the right,
     * sent puts 15dp on the right and 10dp on the left, with 8dp top and bottom on both.
     */
    private void layoutDirection() {
        if (isReceivedMessage()) {
            lContentLayout.setVisibility(View.VISIBLE);
            rContentLayout.setVisibility(View.GONE);
            lContentLayout.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            lContentLayout.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            lContentLayout.setVisibility(View.GONE);
            rContentLayout.setVisibility(View.VISIBLE);
            rContentLayout.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            rContentLayout.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    private void findId() {
        // All twelve views are looked up on each bind, since both variants exist in the layout.
        lContentLayout = (RelativeLayout) findView(R.id.leftContentLayout);
        rContentLayout = (RelativeLayout) findView(R.id.rightContentLayout);
        lProductIv = (ImageView) findView(R.id.left_row_product_message_productThumbnailIv);
        rProductIv = (ImageView) findView(R.id.right_row_product_message_productThumbnailIv);
        lProductTitleTv = (TextView) findView(R.id.left_row_product_message_descTv);
        rProductTitleTv = (TextView) findView(R.id.right_row_product_message_descTv);
        lProductPriceTv = (TextView) findView(R.id.left_row_product_message_priceTv);
        rProductPriceTv = (TextView) findView(R.id.right_row_product_message_priceTv);
        lRmbTv = (TextView) findView(R.id.left_row_product_message_rmbTv);
        rRmbTv = (TextView) findView(R.id.right_row_product_message_rmbTv);
        lProductQualityTv = (TextView) findView(R.id.left_row_product_message_qualityTv);
        rProductQualityTv = (TextView) findView(R.id.right_row_product_message_qualityTv);
    }

    /**
     * Returns the message's raw content, not the product title shown on the card.
     */
    protected String getDisplayText() {
        return message.getContent();
    }
}
