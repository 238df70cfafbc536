/*
 * Shows a product's gallery pictures as ViewPager pages, each page an inflated layout whose
 * ImageView loads its picture through the shared ImageLoader with FatherPagerAdapter.options.
 * getCount reports Integer.MAX_VALUE pages so the pager can loop, or 1 when the single-picture
 * flag is set, and instantiateItem folds each page index back onto the gallery with a modulo.
 * refresh compares the old and new galleries and sets isRefreshing, which getItemPosition reads
 * during notifyDataSetChanged to decide whether the pager throws away its existing pages.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.MIRIVO.sph.R;
import com.MIRIVO.sph.bean.WareDetailBean;
import com.MIRIVO.sph.bean.XzDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class WareDetailViewPageAdapter extends FatherPagerAdapter {
    private WareDetailBean bean;

    /**
     * Set by refresh when the gallery changed; while true, getItemPosition answers POSITION_NONE
     * for every page, so the pager rebuilds them all.
     */
    private boolean isRefreshing;
    private boolean isOneImg;
    /**
     * isOneImg keeps its default false here, so the pager loops over Integer.MAX_VALUE pages.
     */
    public WareDetailViewPageAdapter(WareDetailBean bean,Context context){

        this.bean = bean;

    }
    public WareDetailViewPageAdapter(WareDetailBean bean,Context context,boolean isOne){

        this.bean = bean;
        this.isOneImg=isOne;

    }
    /**
     * Both the current and the new bean must already hold non-null gallery lists. Only a change in
     * picture count or picture URLs forces every page to be rebuilt.
     */
    public void refresh(WareDetailBean bean,boolean isOne){

        if(sameGallery(this.bean, bean)) {

            isRefreshing = false;
        }else{

            isRefreshing= true;
        }

        // The flag is decided before the bean is replaced, because sameGallery needs the old
        // gallery to compare against.
        this.bean = bean;
        this.isOneImg=isOne;
        notifyDataSetChanged();
    }

    /**
     * Compares pictures pairwise by index, treating two null URLs as equal; for example galleries
     * [a, b] and [a, c] differ at index 1 and return false.
     */
    private static boolean sameGallery(WareDetailBean a, WareDetailBean b) {
        if (a.getGallerys().size() != b.getGallerys().size()) {
            return false;
        }
        for (int i = 0; i < a.getGallerys().size(); i++) {
            String x = ((XzDetailBean.GalleryBean) a.getGallerys().get(i)).getPicUrl();
            String y = ((XzDetailBean.GalleryBean) b.getGallerys().get(i)).getPicUrl();
            if (x == null ? y != null : !x.equals(y)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemPosition(Object object) {



         return isRefreshing?POSITION_NONE:super.getItemPosition(object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout;
        if(getCount() ==0) {
            imageLayout = null;
        }else {
            imageLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.secondhand_item_page, container, false);

            assert imageLayout != null;
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.secondhand_item_page_image);
            // Page indices run far past the picture count, so the modulo folds them back: with 3
            // pictures, page 7 shows picture 7 % 3 = 1.
            String uri = ((XzDetailBean.GalleryBean) bean.getGallerys().get(position % bean.getGallerys().size())).getPicUrl();
            // The URL tag on the view lets a reload be skipped when the view already shows this
            // picture.
            if (imageView.getTag(R.id.home_imageview_tag8) == null || !uri.equals(imageView.getTag(R.id.home_imageview_tag8))) {

                imageView.setTag(R.id.home_imageview_tag8, uri);
                ImageLoader.getInstance().displayImage(uri, imageView, FatherPagerAdapter.options);

            }
            container.addView(imageLayout);
        }
        return imageLayout;

    }



    @Override
    public int getCount() {
        // A missing bean or empty gallery gives 0 pages, and instantiateItem checks that count
        // before it divides by the gallery size.
        if(bean ==null || bean.getGallerys().size() ==0 ) {


            return 0;
        }
        // 为了实现轮播效果
        if(isOneImg){
            return 1;
        }else {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        // instantiateItem returns the page view itself as the key, so identity comparison matches
        // a page to its key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {



        container.removeView((View)object);
    }
}
