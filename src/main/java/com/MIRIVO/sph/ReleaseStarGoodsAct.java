/*
 * Drives a screen where the user writes a description, adds and tags pictures and links selected
 * goods, then posts everything as one JSON payload. Startup builds brand, category and hot-tag
 * choices from two cached config objects. If either cache is absent, it fetches the config from
 * the server, saves it and rebuilds from the cache. Pictures pass through a picker, a tagging
 * screen and a viewer, and onActivityResult merges their results into imgList and tagMap.
 * onNetResult records the outcome in isSucc and errMsg, and onNetComplete for the same flag then
 * acts on it, so those two fields carry state between the callbacks.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.ReleasePicAdapterV260;
import com.MIRIVO.sph.adapter.StarGoodsListAdapter;
import com.MIRIVO.sph.bean.BaseParamBean;
import com.MIRIVO.sph.bean.ChooseBrandBean;
import com.MIRIVO.sph.bean.ChooseTypeBean;
import com.MIRIVO.sph.bean.ConfigBean;
import com.MIRIVO.sph.bean.FilterBean;
import com.MIRIVO.sph.bean.FilterCellBean;
import com.MIRIVO.sph.bean.GoodsInfoBean;
import com.MIRIVO.sph.bean.NestFilterBean;
import com.MIRIVO.sph.bean.PicBean;
import com.MIRIVO.sph.bean.PicTagBean;
import com.MIRIVO.sph.listener.IOnClickListener;
import com.MIRIVO.sph.listener.OnNetResultListenerV170;
import com.MIRIVO.sph.net.NetControllerV171;
import com.MIRIVO.sph.util.FileUtils;
import com.MIRIVO.sph.util.SToast;
import com.MIRIVO.sph.util.TextHandleUtil;
import com.MIRIVO.sph.util.Util;
import com.MIRIVO.sph.util.ViewUtils;
import com.MIRIVO.sph.widget.NestGridView;
import com.MIRIVO.sph.widget.pictag.PictureTagView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布明星单图尖货（兼容单图尖货）
 */
public class ReleaseStarGoodsAct extends BaseActivity implements View.OnClickListener, IOnClickListener, OnNetResultListenerV170, AdapterView.OnItemClickListener {

    /**
     * Cap on linked goods: once the selection returned from the goods screen reaches this size,
     * the add entry is hidden.
     */
    public static final int MAX_SELECT = 8;
    /** 网络标志 */
    private static final int NET_FLAG_COMMIT = 0x123;
    /** 查看图片 */
    private final int FLAG_SCAN_PIC = 0x124;
    /** 为图片ADD */
    private final int FLAG_TAG_PIC = 0x125;
    /** 加载配置信息 */
    private final int FLAG_CONF = 0x126;
    /** 直接跳转拍照 */
    private final int FLAG_TAKE_PIC = 0x127;
    /** 选择商品 */
    private static final int FLAG_SELECT_GOODS = 0x256;
    /** 最大输入长度 */
    private static final int MAX_INPUT = 200;
    /** tag Map */
    private Map<String, ArrayList<PicTagBean>> tagMap;
    /** 返回按钮 */
    private ImageButton backBtn;
    /** 发布 */
    private Button commitBtn;
    /** 描述 */
    private EditText contentEt;
    /** 输入字数 */
    private TextView numTv;
    /**
     * Entry that opens the goods selection screen. It is hidden at MAX_SELECT goods and shown
     * again by the adapter callback.
     */
    private RelativeLayout addStarLayout;
    /** listView,headView */
    private ListView lv;
    /**
     * Inflated with no parent in setContentView, so findView must reach the description box,
     * counter, picture grid and add entry through this header, not through findViewById.
     */
    private View headView;
    /** 图片列表Gv */
    private NestGridView picGv;
    /** 顶部，本单尖货中存在同款 */
    private TextView sameGoodsTv;
    /** 尖货列表数据 */
    private ArrayList<GoodsInfoBean> data;
    /** 顶提示 */
    public static boolean isShowHintView;
    /**
     * Error frame parts. They are shown when loading the config fails, and tapping errImg retries
     * the request.
     */
    private ImageView errImg;
    private TextView errText;
    private RelativeLayout frame;
    /** 图片集合 */
    private ArrayList<PicBean> imgList;
    /** 图片Adapter */
    private ReleasePicAdapterV260 picAdapter;
    /** 图片Width */
    private int ivWidth;
    /** 网络控制 */
    private NetControllerV171 mNetController;
    /**
     * Set in onNetResult and read in onNetComplete for the same request flag; errMsg keeps the
     * server message of the last failed reply.
     */
    private boolean isSucc;
    private String errMsg;
    /** 品牌筛选条件 */
    private FilterBean brandBean;
    /** 品类筛选条件 */
    private ArrayList<FilterBean> cateBean;
    /** 品牌搜索条件 */
    private List<ChooseBrandBean> brandList;
    /** 类别搜索条件 */
    private List<ChooseTypeBean> categoryList;
    /** 热标 */
    private FilterBean hotTagsBean;
    /** 总配置信息 */
    private ConfigBean configBean;
    /** 适配器 */
    private StarGoodsListAdapter adapter;

    /**
     * Static flag set to true here and set back to false in onDestroy, so any code reading it sees
     * whether this screen is alive.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.act_release_star);
        headView = LayoutInflater.from(this).inflate(R.layout.act_release_star_headview, null);
        isShowHintView = true;
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.act_release_star_backBtn);
        commitBtn = (Button) findViewById(R.id.act_release_star_commitBtn);
        contentEt = (EditText) headView.findViewById(R.id.act_release_star_contentEt);
        addStarLayout = (RelativeLayout) headView.findViewById(R.id.act_release_star_addLayout);
        numTv = (TextView) headView.findViewById(R.id.act_release_star_numTv);
        lv = (ListView) findViewById(R.id.act_release_star_lv);
        picGv = (NestGridView) headView.findViewById(R.id.act_release_star_picGv);
        sameGoodsTv = (TextView) headView.findViewById(R.id.act_release_star_sameGoodsTv);

        frame = (RelativeLayout) findViewById(R.id.net_err);
        errText = (TextView) findViewById(R.id.net_err_textview);
        errImg = (ImageView) findViewById(R.id.net_err_imageView);
    }

    /**
     * Builds the list with the header first, wires the listeners, sizes the picture cells and then
     * loads the filter data, which may start a network request.
     */
    @Override
    protected void init() {
        data = new ArrayList<>();
        brandList = new ArrayList<>();
        categoryList = new ArrayList<>();
        // The header is added before setAdapter, which older ListView versions require. Passing
        // false keeps the header from being selectable as a list item.
        lv.addHeaderView(headView, null, false);
        adapter = new StarGoodsListAdapter(data, this, true);
        adapter.setIOnClickListener(this);
        lv.setAdapter(adapter);
        numTv.setText("0/" + MAX_INPUT);

        backBtn.setOnClickListener(this);
        addStarLayout.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        errImg.setOnClickListener(this);
        picGv.setOnItemClickListener(this);

        TextHandleUtil.getInstance().handleText(contentEt, numTv, MAX_INPUT);
        getLayoutWidHei();
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }
        handleFilterData(true);
    }

    /**
     * Needs both the goodsCate.data and searchKeys.data caches; if either is absent, it hides the
     * list and requests the config instead. Otherwise it takes the entries keyed brandId and
     * hotTag from the search keys and the category tree from goodsCate. It converts brand labels
     * into ChooseBrandBean and each category with its children into ChooseTypeBean. The results
     * are appended to brandList and categoryList without clearing them.
     */
    @SuppressWarnings("unchecked")
    private void handleFilterData(boolean isDefault) {
        lv.setVisibility(View.VISIBLE);
        frame.setVisibility(View.GONE);
        Object filterObj = FileUtils.getConfCacheObj("goodsCate.data");
        if (filterObj == null || FileUtils.getConfCacheObj("searchKeys.data") == null) {
            lv.setVisibility(View.GONE);
            requestFilterData();
            return;
        }
        ArrayList<FilterBean> filterKeyList = (ArrayList<FilterBean>) FileUtils.getConfCacheObj("searchKeys.data");
        if (filterKeyList != null) {
            for (FilterBean filterBean : filterKeyList) {
                if (filterBean.getKeyName().equals("brandId")) {
                    brandBean = filterBean;
                } else if (filterBean.getKeyName().equals("hotTag")) {
                    hotTagsBean = filterBean;
                }
            }
        }
        NestFilterBean nestCategory = (NestFilterBean) FileUtils.getConfCacheObj("goodsCate.data");
        cateBean = (ArrayList<FilterBean>) nestCategory.getLabels();

        // Relies on the cached search keys holding a brandId entry. Each label's value becomes the
        // id and its label becomes the name.
        for (FilterCellBean filter : brandBean.getLabels()) {
            ChooseBrandBean item = new ChooseBrandBean();
            item.setId(filter.getValue());
            item.setName(filter.getLabel());
            brandList.add(item);
        }
        // Each top-level category uses its keyName and searchName. Its labels become a child list
        // built the same way as the brands.
        for (FilterBean cate : cateBean) {
            ChooseTypeBean item = new ChooseTypeBean();
            item.setId(cate.getKeyName());
            item.setName(cate.getSearchName());
            ArrayList<ChooseTypeBean> cateItemBeans = new ArrayList<>();
            for (FilterCellBean cateItem : cate.getLabels()) {
                ChooseTypeBean it = new ChooseTypeBean();
                it.setId(cateItem.getValue());
                it.setName(cateItem.getLabel());
                cateItemBeans.add(it);
            }
            item.setCategoryList(cateItemBeans);
            categoryList.add(item);
        }
    }

    /** 请求品类&品牌数据 */
    private void requestFilterData() {
        ViewUtils.showLoadingDialog(this, true);
        String[] keyArr = mNetController.getStrArr("typeId");
        String[] valueArr = mNetController.getStrArr("1");
        mNetController.requestNet(false, "app/getConfig", keyArr, valueArr, this, false, false, FLAG_CONF, null);
    }

    /** 获得布局宽高 */
    private void getLayoutWidHei() {
        if (ivWidth == 0) {
            // Four cells share the screen width minus 55dp of spacing. For example, 1080px wide at
            // density 3 gives (1080 - 165) / 4 = 228px per cell after integer division.
            ivWidth = (Util.getwidth(this) - Util.dip2px(this, 55)) / 4;
        }
        // imgList is still null on the first call; the adapter later receives real lists through
        // refresh.
        picAdapter = new ReleasePicAdapterV260(imgList, ivWidth);
        picGv.setAdapter(picAdapter);
    }

    /** 添加图片或查看大图 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the adapter holds fewer than 9 pictures, the last grid position acts as the add
        // cell. The picker is told the remaining quota: with 3 pictures it opens with
        // key_totalCount 6.
        if (picAdapter.getSize() < 9 && position == picAdapter.getCount() - 1) {
            Intent picIntent = new Intent(ReleaseStarGoodsAct.this, ChoosePicAct.class);
            picIntent.putExtra("key_totalCount", Util.isEmpty(imgList) ? 9 : 9 - imgList.size());
            startActivityForResult(picIntent, FLAG_TAKE_PIC);
            overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
        } else {
            // Any other position opens the viewer in edit mode on the full list. The edited list
            // comes back under FLAG_SCAN_PIC.
            Intent intent = new Intent(ReleaseStarGoodsAct.this, ScanPicAct.class);
            intent.putExtra("KEY_IMGLIST", imgList);
            intent.putExtra("position", position);
            intent.putExtra("isEdit", true);// 编辑模式
            startActivityForResult(intent, FLAG_SCAN_PIC);
            overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.act_release_star_backBtn:
                back();
                break;
            case R.id.act_release_star_commitBtn:
                commit();
                break;
            case R.id.act_release_star_addLayout:
                intent = new Intent(this, AddstarGoodsAct.class);
                // Passes the current selection along; the returned key_select_list replaces data
                // wholesale in onActivityResult.
                intent.putExtra("key_select_list", data);
                startActivityForResult(intent, FLAG_SELECT_GOODS);
                break;
            case R.id.net_err_imageView:
                requestFilterData();
                break;
            default:
                break;
        }
    }

    /** 提交 */
    private void commit() {
        if (Util.isEmpty(imgList)) {
            SToast.showToast(R.string.no_goods_commit_hint, this);
            return;
        }

        if (Util.isEmpty(contentEt.getText().toString().trim())) {
            SToast.showToast(R.string.no_content_commit_hint, this);
            return;
        }

        if (!Util.isUploadEnd(imgList)) {
            SToast.showToast(R.string.pic_uploading, this);
            return;
        }

        ViewUtils.showLoadingDialog(this, false);
        if (mNetController == null) {
            mNetController = new NetControllerV171();
        }

        JSONObject freePubJson = new JSONObject();
        JSONArray goodsIds = new JSONArray();
        JSONArray pics = new JSONArray();
        try {
            freePubJson.put("summary", contentEt.getText().toString().trim());

            JSONObject picObj;
            JSONArray tags;
            PicTagBean picTag;
            // inJustDecodeBounds makes decodeFile only fill outWidth and outHeight without
            // allocating pixels. The same options object is reused, so each loop's decode
            // overwrites the previous picture's sizes.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            for (PicBean pic : imgList) {
                picObj = new JSONObject();
                tags = new JSONArray();
                BitmapFactory.decodeFile(pic.getPicUrl(), options);//保证tag坐标正确

                // url carries the uploaded picture id, while the size is read from the local file
                // at picUrl.
                picObj.put("url", pic.getPicId());
                picObj.put("width", options.outWidth);
                picObj.put("height", options.outHeight);

                // Tags are keyed by the local path picUrl. A picture with no entry gets no tags
                // key at all.
                if (tagMap != null && tagMap.containsKey(pic.getPicUrl())) {
                    for (PicTagBean obj : tagMap.get(pic.getPicUrl())) {
                        picTag = obj;
                        JSONObject picTagObj = new JSONObject();

                        // Tag types map to codes: brand 1, cate 2, hotTag 3, content 4. Content
                        // tags have no id and send tid 0. Any other type gets neither type nor tid
                        // but still gets content, rotate and coordinates.
                        if ("brand".equals(picTag.getTagType())) {
                            picTagObj.put("type", 1);
                            picTagObj.put("tid", picTag.getTagValue());
                        } else if ("cate".equals(picTag.getTagType())) {
                            picTagObj.put("type", 2);
                            picTagObj.put("tid", picTag.getTagValue());
                        } else if ("hotTag".equals(picTag.getTagType())) {
                            picTagObj.put("type", 3);
                            picTagObj.put("tid", picTag.getTagValue());
                        } else if ("content".equals(picTag.getTagType())) {
                            picTagObj.put("type", 4);
                            picTagObj.put("tid", 0);
                        }

                        picTagObj.put("content", picTag.getTagName());
                        // rotate is 0 for a tag pointing left and 1 for any other direction.
                        picTagObj.put("rotate", picTag.getDirection() == PictureTagView.Direction.Left ? 0 : 1);
                        //坐标映射到原图尺寸
                        picTagObj.put("x", picTag.getX() * options.outWidth / pic.getCompressWidth());
                        picTagObj.put("y", picTag.getY() * options.outWidth / pic.getCompressWidth());
                        tags.put(picTagObj);
                    }
                    picObj.put("tags", tags);
                }
                pics.put(picObj);
            }
            if (!Util.isEmpty(data)) {
                GoodsInfoBean goodsInfo;
                for (GoodsInfoBean aData : data) {
                    goodsInfo = aData;
                    try {
                        // Goods ids are sent as numbers. An id that does not parse as a long is
                        // logged and left out, while the rest are still sent.
                        goodsIds.put(Long.valueOf(goodsInfo.getGoodsId()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                freePubJson.put("goodsIds", goodsIds);
            }
            freePubJson.put("pics", pics);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String[] keyArr = mNetController.getStrArr("freePubJson");
        String[] valueArr = mNetController.getStrArr(freePubJson.toString());
        // The outcome arrives through onNetResult and onNetComplete with NET_FLAG_COMMIT, where
        // success finishes the screen.
        mNetController.requestNet(true, "sns/freePublish", keyArr, valueArr, this, false, false, NET_FLAG_COMMIT, null);
    }

    /** 处理返回数据 */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLAG_SELECT_GOODS) {
            if (resultCode == RESULT_OK && data != null) {
                // The returned list replaces the selection. The same-goods hint shows only when it
                // is non-empty.
                this.data = (ArrayList<GoodsInfoBean>) data.getSerializableExtra("key_select_list");
                adapter.refresh(this.data, 0, null);
                if (Util.isEmpty(this.data)) {
                    sameGoodsTv.setVisibility(View.GONE);
                } else {
                    sameGoodsTv.setVisibility(View.VISIBLE);
                    if (!Util.isEmpty(this.data) && this.data.size() >= MAX_SELECT) {//选满8个
                        addStarLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        if (requestCode == FLAG_TAG_PIC) {
            if (resultCode == RESULT_OK && data != null) {
                if (imgList != null) {
                    // Tagged pictures are appended after the existing ones, so earlier picks are
                    // kept.
                    imgList.addAll((ArrayList<PicBean>) data.getSerializableExtra("KEY_IMGLIST"));
                } else {
                    imgList = (ArrayList<PicBean>) data.getSerializableExtra("KEY_IMGLIST");
                }
                // The returned map is merged into tagMap so tags of earlier pictures are kept.
                Map<String, ArrayList<PicTagBean>> newTags = (Map<String, ArrayList<PicTagBean>>) data.getSerializableExtra("key_tags");
                if (tagMap == null) {
                    tagMap = newTags;
                } else if (newTags != null) {
                    // putAll replaces the tag list of a path that is already present.
                    tagMap.putAll(newTags);
                }
                picAdapter.refresh(imgList);
            } else if (resultCode == AddPicTagAct.FLAG_NO_PIC) {
                // 重新选择图片
                Intent picIntent = new Intent(ReleaseStarGoodsAct.this, ChoosePicAct.class);
                // The quota is the same as in onItemClick: 9 minus the pictures already held.
                picIntent.putExtra("key_totalCount", Util.isEmpty(imgList) ? 9 : 9 - imgList.size());
                startActivityForResult(picIntent, FLAG_TAKE_PIC);
                overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
            }
        }
        // Picker results are not added to imgList here. They go to the tagging screen with the
        // brand and category choices and the hot tag, and only that screen's FLAG_TAG_PIC result
        // adds them. An empty pick is ignored.
        if (requestCode == FLAG_TAKE_PIC && resultCode == RESULT_OK && data != null) {
            ArrayList<PicBean> newImgList = (ArrayList<PicBean>) data.getSerializableExtra("KEY_IMGLIST");
            if (!Util.isEmpty(newImgList)) {
                // 保存拍的图片List
                Intent intent = new Intent(this, AddPicTagAct.class);
                intent.putExtra("KEY_IMGLIST", newImgList);
                // The raw ArrayList cast lets the List fields pass where
                // putParcelableArrayListExtra expects an ArrayList.
                intent.putParcelableArrayListExtra("brand", (ArrayList) brandList);
                intent.putParcelableArrayListExtra("type", (ArrayList) categoryList);
                intent.putExtra("key_hot_tag", hotTagsBean);
                startActivityForResult(intent, FLAG_TAG_PIC);
                overridePendingTransition(R.anim.anim_loading_enter, R.anim.anim_loading_exit);
            }
        } else if (requestCode == FLAG_SCAN_PIC) {// 删除时回来的图片列表
            // RESULT_OK brings back the pictures left after deletions. RESULT_CANCELED is treated
            // as all pictures deleted, and the list is emptied in place.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    imgList = (ArrayList<PicBean>) data.getSerializableExtra("KEY_IMGLIST");
                    picAdapter.refresh(imgList);
                }
            } else if (resultCode == RESULT_CANCELED) {// 删除所有
                imgList.clear();
                picAdapter.refresh(imgList);
            }
        }
    }

    /**
     * Adapter callback after a goods item is removed. A position below MAX_SELECT shows the add
     * entry again, and 0 also hides the same-goods hint.
     */
    @Override
    public void onClick(View view, String str, int position) {
        // 移除商品
        if (position < MAX_SELECT) {
            addStarLayout.setVisibility(View.VISIBLE);
            if (position == 0) {
                sameGoodsTv.setVisibility(View.GONE);
            }
        } else {
            addStarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadCache(Object obj) {
    }

    /** 处理配置表信息 */
    private void handleConfigData(BaseParamBean baseBean) {
        if (configBean != null) {
            if (configBean.getGoodsCate() != null) {
                FileUtils.saveConfCacheFile("goodsCate.data", configBean.getGoodsCate());
            }
            if (configBean.getSearchKeys() != null) {
                FileUtils.saveConfCacheFile("searchKeys.data", configBean.getSearchKeys());
            }
        }
    }

    /**
     * A non-zero code marks failure and keeps the server message. A successful commit needs
     * nothing here because onNetComplete finishes the screen. A successful config reply is parsed
     * and cached only if parsing yields an object.
     */
    @Override
    public void onNetResult(BaseParamBean baseBean, int flag) {
        if (baseBean.getCode() != 0) {
            isSucc = false;
            errMsg = baseBean.getMsg();
        } else {
            isSucc = true;
            switch (flag) {
                case NET_FLAG_COMMIT:// 发布
                    break;
                case FLAG_CONF:
                    configBean = NetControllerV171.parseJsonToObj(baseBean.getData(), ConfigBean.class);
                    if (configBean != null) {
                        handleConfigData(baseBean);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Always dismisses the loading dialog first. For the config request it checks both caches
     * again, because a successful reply may still have lacked a part. On failure it shows the
     * error frame, whose image retries.
     */
    @Override
    public void onNetComplete(boolean isNeedSaveCache, int flag) {
        ViewUtils.dismissLoadingDialog(this);
        switch (flag) {
            case NET_FLAG_COMMIT:// 发布
                if (isSucc) {
                    finish();
                } else {
                    SToast.showToast(errMsg, this);
                }
                break;
            case FLAG_CONF:
                if (isSucc && FileUtils.getConfCacheObj("goodsCate.data") != null
                        && FileUtils.getConfCacheObj("searchKeys.data") != null) {
                    handleFilterData(false);
                } else {
                    SToast.showToast(errMsg, this);
                    lv.setVisibility(View.GONE);
                    frame.setVisibility(View.VISIBLE);
                    errImg.setVisibility(View.VISIBLE);
                    errText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the picture adapter's uploads, clears the static hint flag, and calls cancelTask on
     * the network controller.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (picAdapter != null) {
            picAdapter.shutdownUpload();
        }
        isShowHintView = false;
        if (mNetController != null) {
            mNetController.cancelTask();
        }
    }

}
