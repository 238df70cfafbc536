/*
 * Lets the user tag each picture from a list passed in the starting intent, then returns that list
 * and a map of tags keyed by picture URL as the activity result. init fills a row of thumbnails
 * and, after a short delay, draws the selected picture scaled into the tag layout. Switching
 * thumbnails goes through checkPic, which saves the layout's tags under the outgoing picture's URL
 * before rebuilding them for the new one. A touch on the layout opens AddTagDialog at that point:
 * custom text is added at once, while brand, category and hot-tag picks open another screen and
 * return through onActivityResult. Long-pressing a tag asks for confirmation before removing it,
 * and deleting every thumbnail finishes with FLAG_NO_PIC.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.bean.ChooseBrandBean;
import com.MIRIVO.sph.bean.ChooseTypeBean;
import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.bean.PicTagBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.IOnLongClickListener;
import com.MIRIVO.sph.listener.ITagLayoutTouchListener;
import com.MIRIVO.sph.util.CommonUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.UtilsCompressImg;
import com.MIRIVO.sph.widget.SPHDialog;
import com.MIRIVO.sph.widget.dialog.AddTagDialog;
import com.MIRIVO.sph.widget.pictag.PictureTagLayout;
import com.MIRIVO.sph.widget.pictag.PictureTagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance receives its own button clicks, dialog button results, layout touches and tag long
 * presses through the four listener interfaces.
 */
public class AddPicTagAct extends BaseActivity implements View.OnClickListener,
		IOnClickListener, ITagLayoutTouchListener, IOnLongClickListener
{

    //未加图片的标识
	public static final int FLAG_NO_PIC = 291;
    //品牌标签标识
	private final int FLAG_BRAND = 292;
    //分类标签标识
	private final int FLAG_TYPE = 293;
    //热门标签标识
	private final int FLAG_HOT_TAG = 294;
    //最多标签个数为4
	private static final int MAX_TAG = 4;
    //默认选中位置
	private int defaultPostion;
    //标签ID用于识别
	private int tagId;
    //图片列表
	private ArrayList<PicBean> imgList;
    //标签列表
	private HashMap<String, ArrayList<PicTagBean>> tagMap;
    //图片背景列表
	private HashMap<String, Bitmap> bgbmpMap;
    //旧的图片URL
	private String oldPicurl;
    //品牌列表
	private List<ChooseBrandBean> brandList;
    //分类列表
	private List<ChooseTypeBean> categoryList;
    //热门标签Bean
	private FilterBean hotTagsBean;
    //确认删除对话框
	private SPHDialog confirmDialog;
    //标签对话框
	private AddTagDialog tagDialog;
	//x,y坐标
	private int x, y;
	//滑动图片列表布局
	private LinearLayout bottomLayout;
	//标签提示
	private ImageView hintView;
	//返回按钮
	private ImageButton backBtn;
	//标题
	private TextView titleTv;
	//下一步按钮
	private Button rightBtn;
	//添加多个标签布局
	private PictureTagLayout tagLayout;

	public AddPicTagAct() {
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.act_add_pic_tag);
	}

	@Override
	protected void findView()
	{
		backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
		titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
		rightBtn = (Button) findViewById(R.id.top_bar_rightTextBtn);
		rightBtn.setVisibility(View.VISIBLE);
		//对下一步按钮进行美化
		rightBtn.setBackgroundResource(R.drawable.btn_red_no_radius_selector);
		rightBtn.setText("下一步");
		rightBtn.setTextColor(getResources().getColor(R.color.white));
		RelativeLayout.LayoutParams topRightBtnLp = (RelativeLayout.LayoutParams) rightBtn.getLayoutParams();
		// Margins and padding are given in dp and converted to pixels for the layout params.
		topRightBtnLp.rightMargin = Util.dip2px(this, 18);
		topRightBtnLp.topMargin = Util.dip2px(this, 7);
		topRightBtnLp.bottomMargin = Util.dip2px(this, 7);
		rightBtn.setPadding(Util.dip2px(this, 10), 0, Util.dip2px(this, 10), 0);
		rightBtn.setLayoutParams(topRightBtnLp);
		// INVISIBLE rather than GONE, so the hidden button still takes up its space in the top
		// bar.
		findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);

		tagLayout = (PictureTagLayout) findViewById(R.id.act_add_pic_tagLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.act_add_pic_bottomLayout);
		hintView = (ImageView) findViewById(R.id.act_add_pic_hintView);
	}

	@Override
	protected void init()
	{
		// The same list object is changed here (compressed sizes, deletions) and sent back in
		// next.
		imgList = (ArrayList<PicBean>) getIntent().getSerializableExtra(
				"KEY_IMGLIST");

		// With no pictures the screen closes at once and none of the setup below runs.
		if (Util.isEmpty(imgList))
		{
			finish();
		} else
		{
			brandList = getIntent().getParcelableArrayListExtra("brand");
			categoryList = getIntent().getParcelableArrayListExtra("type");
			hotTagsBean = (FilterBean) (getIntent().getSerializableExtra("key_hot_tag"));

			tagMap = new HashMap<String, ArrayList<PicTagBean>>();
			bgbmpMap = new HashMap<String, Bitmap>();

			backBtn.setOnClickListener(this);
			rightBtn.setOnClickListener(this);

			// Shows a 1-based position, e.g. the first of three pictures gives "编辑照片1/3".
			titleTv.setText(String.format("编辑照片%s/%s", defaultPostion + 1,
					imgList.size()));

			// Static flag shared with ReleaseStarGoodsAct; it is cleared just below, so the hint
			// appears only on the first visit to this screen.
			if (ReleaseStarGoodsAct.isShowHintView)
			{
				hintView.setVisibility(View.VISIBLE);
				hintView.setOnClickListener(this);
			} else
			{
				hintView.setVisibility(View.INVISIBLE);
			}

			ReleaseStarGoodsAct.isShowHintView = false;
            //设置图片的缩略图
			int i = 0;
			for (PicBean pic : imgList)
			{

				RelativeLayout photoChildView = (RelativeLayout) LayoutInflater
						.from(this).inflate(R.layout.layout_photo, null);

				ImageButton photoBtn = (ImageButton) photoChildView
						.findViewById(R.id.layout_photo_photoBtn);
				ImageButton delBtn = (ImageButton) photoChildView
						.findViewById(R.id.layout_photo_delBtn);
				photoBtn.setTag("photo");
				delBtn.setTag("del");

				// The thumbnail is decoded from the picture's URL, with 200 as the size argument.
				photoBtn.setImageBitmap(UtilsCompressImg.getCompressBitmap(
						pic.getPicUrl(), 200, false));

				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						Util.dip2px(this, 70),
						Util.dip2px(this, 95));
				photoChildView.setLayoutParams(llp);

				//如果不是当前选中图片，则不显示删除按钮
				if (i != defaultPostion)
				{
					photoBtn.setPadding(0, 0, 0, 0);
					photoBtn.setBackground(null);
					delBtn.setVisibility(View.INVISIBLE);
				}

				// One listener serves both buttons of a thumbnail; the "photo" and "del" tags set
				// above tell them apart.
				IOnCliclistener cliclistener = new IOnCliclistener(i);

				delBtn.setOnClickListener(cliclistener);
				photoBtn.setOnClickListener(cliclistener);
				bottomLayout.addView(photoChildView);
				i++;
			}

            //延时处理,待控件绘制完成后，进行相关处理
			tagLayout.postDelayed(new Runnable()
			{

				@Override
				public void run()
				{

					Bitmap bgbmp = CommonUtils.compressBitmap(
							imgList.get(defaultPostion).getPicUrl(),
							hintView.getHeight(), AddPicTagAct.this);

					Drawable bgDrab = new BitmapDrawable(bgbmp);
					tagLayout.setBackground(bgDrab);

					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) tagLayout
							.getLayoutParams();
					// tagLayout is resized to exactly the bitmap, so tag coordinates are relative
					// to the picture as drawn.
					flp.height = bgbmp.getHeight();
					flp.width = bgbmp.getWidth();

					tagLayout.requestLayout();

					// The compressed size is stored in the PicBean so it goes back to the caller
					// with the list.
					bgbmpMap.put(imgList.get(defaultPostion).getPicUrl(), bgbmp);
					imgList.get(defaultPostion).setCompressHeight(
							bgbmp.getHeight());
					imgList.get(defaultPostion).setCompressWidth(
							bgbmp.getWidth());
				}
			}, 300);

			tagLayout.setIOnLongClickListener(this);
			tagLayout.setIOnClickListener(this);

		}
	}

    //按钮点击监听
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.top_bar_backBtn:// 返回
			back();
			break;
		case R.id.top_bar_rightTextBtn:// 下一步
			next();
			break;
		case R.id.act_add_pic_hintView:
			hintView.setVisibility(View.GONE);
			// Opens the dialog at the middle of the picture: half the screen width and half the
			// layout height.
			showTagView((Util.getwidth(this)) / 2,
					(tagLayout.getHeight()) / 2);
			break;
		}
	}

    /**
     * @param selecturl 将点击的图片设为背景
     * @param position 对应的图片位置
     */
	private void checkPic(String selecturl, int position)
	{

		titleTv.setText(String.format("编辑照片%s/%s", position + 1, imgList.size()));

		// On the first switch oldPicurl is still null, so it is taken from the picture selected
		// before this call.
		if (Util.isEmpty(oldPicurl))
			oldPicurl = imgList.get(defaultPostion).getPicUrl();

		// Choosing the picture already shown changes nothing but the title.
		if (selecturl.equals(oldPicurl))
			return;
		else
		{

			// The outgoing picture's tags are saved from the layout before removeAllViews below
			// discards them.
			if (Util.isTagModeOrAdd(tagLayout.getPicTag(),
					tagMap.get(oldPicurl)))
				tagMap.put(oldPicurl, tagLayout.getPicTag());

			Bitmap bgbmp;
			// Compressed only on the first visit; later visits reuse the cached bitmap and the
			// sizes already stored.
			if (!bgbmpMap.containsKey(selecturl))
			{
				bgbmp = CommonUtils.compressBitmap(selecturl,
						hintView.getHeight(), this);
				bgbmpMap.put(selecturl, bgbmp);
				imgList.get(position).setCompressHeight(bgbmp.getHeight());
				imgList.get(position).setCompressWidth(bgbmp.getWidth());
			} else
				bgbmp = bgbmpMap.get(selecturl);
            //将背景图设为所选图片
			Drawable bgDrab = new BitmapDrawable(bgbmp);
			tagLayout.setBackground(bgDrab);

			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) tagLayout
					.getLayoutParams();
			flp.height = bgbmp.getHeight();
			flp.width = bgbmp.getWidth();

			tagLayout.requestLayout();
            //移出原有的标签项，添加新的标签项

			tagLayout.removeAllViews();
			if(tagMap.containsKey(selecturl)&&!Util.isEmpty(tagMap.get(selecturl)))
			{
				for (int i = 0; i < tagMap.get(selecturl).size(); i++)
					tagLayout.addItem(tagMap.get(selecturl).get(i));				
			}

			// From now on this URL is the one checkPic and next save the layout's tags under.
			oldPicurl = selecturl;
		}

	}

    /**
     * 显示标签对话框
     * @param x 标签x坐标
     * @param y 标签y坐标
     */
	private void showTagView(int x, int y)
	{
		this.x = x;
		this.y = y;
		// The dialog is built once and reused for every touch.
		if (tagDialog == null)
		{
			tagDialog = new AddTagDialog(this);
			tagDialog.setIOnClickListener(this);
		}
		tagDialog.show();
	}

    //点下一步时进行回调
	private void next()
	{
		// Same start as checkPic: if no switch has happened, the shown picture is the one at
		// defaultPostion.
		if (Util.isEmpty(oldPicurl))
			oldPicurl = imgList.get(defaultPostion).getPicUrl();

		// Saves the shown picture's tags, which would otherwise exist only as views in tagLayout.
		if (Util.isTagModeOrAdd(tagLayout.getPicTag(), tagMap.get(oldPicurl)))
			tagMap.put(oldPicurl, tagLayout.getPicTag());

		Intent intent = new Intent();
		intent.putExtra("KEY_IMGLIST", imgList);
		intent.putExtra("key_tags", tagMap);
		setResult(RESULT_OK, intent);

		finish();
		overridePendingTransition(R.anim.anim_loading_enter,
				R.anim.anim_loading_exit);
	}

	@Override
	public void onClick(View view, String text, int position)
	{
		switch (view.getId())
		{
		// The three list buttons only start a selection screen; the tag itself is made in
		// onActivityResult at the stored x, y.
		case R.id.dialog_add_tag_brandBtn:// 品牌
			Intent brandIntent = new Intent(this, ChooseBrandAct.class);
			brandIntent.putParcelableArrayListExtra("brand",
					(ArrayList<ChooseBrandBean>) brandList);
			startActivityForResult(brandIntent, FLAG_BRAND);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			tagDialog.dismiss();
			break;
		case R.id.dialog_add_tag_cateBtn:// 分类
			Intent typeIntent = new Intent(this, ChooseTypeAct.class);
			typeIntent.putExtra("key_title", "分类");
			typeIntent.putParcelableArrayListExtra("type",
					(ArrayList<ChooseTypeBean>) categoryList);
			startActivityForResult(typeIntent, FLAG_TYPE);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			tagDialog.dismiss();
			break;
		case R.id.dialog_add_tag_hotTagBtn:// 热门标签
			Intent hotTagIntent = new Intent(this, HotTagAct.class);
			hotTagIntent.putExtra("key_hot_tag", hotTagsBean);
			startActivityForResult(hotTagIntent, FLAG_HOT_TAG);
			overridePendingTransition(R.anim.activity_start_int_anim,
					R.anim.activity_start_out_anim);
			tagDialog.dismiss();
			break;
		case R.id.dialog_add_tag_user_definedEt: // 自定义标签
            //只有内容不为空，才保存
			if (!Util.isEmpty(text))
			{
				tagDialog.clear();
                //标签方向直接设为左
				tagLayout.addItem(x, y, text, PictureTagView.Direction.Left, tagId, "content",
						text);
				tagDialog.dismiss();
			}
			break;
		}
		// tagId only ever increases, once per dialog callback, even when no tag is added, and once
		// per picked tag, so ids within this screen are never reused.
		tagId++;
	}

	@Override
	public void ontouch(View v, int x, int y)
	{
		// The count of child views in tagLayout is used as the number of tags on the shown
		// picture.
		if (tagLayout.getChildCount() >= MAX_TAG)
		{
			SToast.showToast(R.string.tag_hint, AddPicTagAct.this);
		}else{
		// 处理点击事件 显示对话框
		showTagView(x, y);
		}
	}

	@Override
	public void onLongClick(final View view, final int tagId)
	{
        //显示确认删除的对话框
		if (confirmDialog == null)
		{

			confirmDialog = new SPHDialog(AddPicTagAct.this,
					new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							confirmDialog.dismiss();
						}
					}, null);
			confirmDialog.setMessage("确认删除标签");
			confirmDialog.setleftBtnText("取消");
			confirmDialog.setrightBtnText("确定");
		}
		// The confirm listener is replaced on every long press so it captures the pressed view and
		// its tagId.
		confirmDialog.setRightOnClickListenr(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				confirmDialog.dismiss();
				tagLayout.removeView(view);

				// Besides the view, the bean with the same tagId is dropped from the list saved in
				// tagMap for the selected picture.
				ArrayList<PicTagBean> picTagList = tagMap.get(imgList.get(
						defaultPostion).getPicUrl());

				if (!Util.isEmpty(picTagList))
				  {
					for (int i = 0; i< picTagList.size(); i++)
				      {
					    if (tagId == picTagList.get(i).getTagId())
								picTagList.remove(i);
				      }
				  }
				
			}
		});
		confirmDialog.show();
	}
    /**
     * 获取品牌分类标签的回调
     * @param requestCode 请求代号
     * @param resultCode 返回代码
     * @param data 返回数据
     */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Each branch needs the matching request code, RESULT_OK and non-null data, so a cancelled
		// pick adds no tag.
		if (requestCode == FLAG_BRAND && data != null
				&& resultCode == RESULT_OK)// 选择品牌回调
		{
			ChooseBrandBean brandBean = data.getParcelableExtra("brand");
			if (brandBean != null)
			{
                //标签方向直接设为左
                PicTagBean picTag = new PicTagBean();
                picTag.setDirection(PictureTagView.Direction.Left);
                picTag.setX(x);
                picTag.setY(y);
                // tagId++ gives this tag the current id and then advances the counter.
                picTag.setTagId(tagId++);
                picTag.setTagName(brandBean.getName());
                picTag.setTagValue(brandBean.getId());
                // The type string records where the tag came from ("brand", "cate" or "hotTag")
                // and the value holds the chosen id.
                picTag.setTagType("brand");
                tagLayout.addItem(picTag);
			}
		} else if (requestCode == FLAG_TYPE && data != null
				&& resultCode == RESULT_OK)// 选择分类回调
		{
			ChooseTypeBean typeBean = data.getParcelableExtra("type");
			if (typeBean != null)
			{
				PicTagBean picTag = new PicTagBean();
				picTag.setDirection(PictureTagView.Direction.Left);
				picTag.setX(x);
				picTag.setY(y);
				picTag.setTagId(tagId++);
				picTag.setTagName(typeBean.getName());
				picTag.setTagValue(typeBean.getId());
				picTag.setTagType("cate");
				tagLayout.addItem(picTag);
			}
		} else if (requestCode == FLAG_HOT_TAG && data != null
				&& resultCode == RESULT_OK)// 选择热门标签回调
		{
			// Unlike brand and category, the hot tag comes back as a Serializable extra.
			FilterCellBean hotTag = (FilterCellBean) (data
					.getSerializableExtra("key_hot_tag"));
			if (hotTag != null)
			{
                //标签方向直接设为左
                PicTagBean picTag = new PicTagBean();
                picTag.setDirection(PictureTagView.Direction.Left);
                picTag.setX(x);
                picTag.setY(y);
                picTag.setTagId(tagId++);
                picTag.setTagName(hotTag.getLabel());
                picTag.setTagValue(hotTag.getValue());
                picTag.setTagType("hotTag");
                tagLayout.addItem(picTag);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}


	/**
	 * Handles both buttons of one thumbnail; position is its index in imgList and bottomLayout and
	 * has to be renewed when an earlier thumbnail is deleted.
	 */
	class IOnCliclistener implements View.OnClickListener
	{
		private int position;

		public IOnCliclistener(int position)
		{
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			if ("photo".equals(v.getTag()))
			{

				if (defaultPostion != position)
				{
					// checkPic runs while defaultPostion still holds the old index.
					checkPic(imgList.get(position).getPicUrl(), position);

					ImageButton photoBtn = (ImageButton) bottomLayout
							.getChildAt(position).findViewById(
									R.id.layout_photo_photoBtn);
					ImageButton delBtn = (ImageButton) bottomLayout
							.getChildAt(position).findViewById(
									R.id.layout_photo_delBtn);

					int padding = Util.dip2px(AddPicTagAct.this, 2);
					photoBtn.setPadding(padding, padding, padding, padding);
					photoBtn.setBackgroundColor(getResources().getColor(
							R.color.b));
					delBtn.setVisibility(View.VISIBLE);

					// The previous highlight is found through the old defaultPostion, which is why
					// that field is updated last.
					ImageButton lastphotoBtn = (ImageButton) bottomLayout
							.getChildAt(defaultPostion).findViewById(
									R.id.layout_photo_photoBtn);
					ImageButton lastdelBtn = (ImageButton) bottomLayout
							.getChildAt(defaultPostion).findViewById(
									R.id.layout_photo_delBtn);
					lastphotoBtn.setPadding(0, 0, 0, 0);
					lastphotoBtn.setBackground(null);
					lastdelBtn.setVisibility(View.INVISIBLE);

					defaultPostion = position;
				}
			} else if ("del".equals(v.getTag()))
			{

				// The URL is kept here because the list entry is removed further down.
				String delPicUrl = imgList.get(position).getPicUrl();
				if (tagMap.containsKey(imgList.get(position).getPicUrl()))
					tagMap.remove(imgList.get(position).getPicUrl());

				// Later thumbnails move one place left, so each gets a listener for index minus
				// one; e.g. deleting 1 of 4 gives the old 2 and 3 positions 1 and 2. This uses
				// getChildAt with the old indices, so it must run before removeViewAt.
				for (int i = position + 1; i < imgList.size(); i++)
				{
					IOnCliclistener cliclistener = new IOnCliclistener(i - 1);
					bottomLayout.getChildAt(i)
							.findViewById(R.id.layout_photo_photoBtn)
							.setOnClickListener(cliclistener);
					bottomLayout.getChildAt(i)
							.findViewById(R.id.layout_photo_delBtn)
							.setOnClickListener(cliclistener);
				}
				bottomLayout.removeViewAt(position);
				imgList.remove(position);

				// If a picture now sits at the deleted index, it becomes selected; e.g. deleting 1
				// of 3 selects what was index 2.
				if (imgList.size() > position)
				{
					defaultPostion = position;
					checkPic(imgList.get(defaultPostion).getPicUrl(),
							defaultPostion);

					ImageButton photoBtn = (ImageButton) bottomLayout
							.getChildAt(defaultPostion).findViewById(
									R.id.layout_photo_photoBtn);
					ImageButton delBtn = (ImageButton) bottomLayout
							.getChildAt(defaultPostion).findViewById(
									R.id.layout_photo_delBtn);

					int padding = Util.dip2px(AddPicTagAct.this, 2);
					photoBtn.setPadding(padding, padding, padding, padding);
					photoBtn.setBackgroundColor(getResources().getColor(
							R.color.b));
					delBtn.setVisibility(View.VISIBLE);
					
				} else if (position == 0 && imgList.size() == 0)
				{
				}else
				{
					// The last picture was deleted, so the one before it is selected; e.g.
					// deleting 2 of 3 selects index 1.
					defaultPostion = position - 1;
					checkPic(imgList.get(defaultPostion).getPicUrl(),
							defaultPostion);
					ImageButton photoBtn = (ImageButton) bottomLayout
							.getChildAt(defaultPostion).findViewById(
									R.id.layout_photo_photoBtn);
					ImageButton delBtn = (ImageButton) bottomLayout
							.getChildAt(defaultPostion).findViewById(
									R.id.layout_photo_delBtn);

					int padding = Util.dip2px(AddPicTagAct.this, 2);
					photoBtn.setPadding(padding, padding, padding, padding);
					photoBtn.setBackgroundColor(getResources().getColor(
							R.color.b));
					delBtn.setVisibility(View.VISIBLE);
				}

				// Removed again after checkPic, which may have saved the layout's tags under the
				// deleted URL as the outgoing picture.
				tagMap.remove(delPicUrl);

				// With no pictures left the screen ends with FLAG_NO_PIC; otherwise the selected
				// thumbnail is redrawn.
				if (Util.isEmpty(imgList))
				{
					setResult(FLAG_NO_PIC);
					finish();
					overridePendingTransition(R.anim.anim_loading_enter,
							R.anim.anim_loading_exit);
				} else
					bottomLayout.getChildAt(defaultPostion).invalidate();
			}
		}
	}
}
