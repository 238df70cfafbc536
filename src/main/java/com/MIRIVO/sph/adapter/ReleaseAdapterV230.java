/*
 * Lists the entries of a MyReleaseInfoBean's result list and leaves building each row to
 * FatherBaseAdapter's getView. Refresh swaps the whole bean, while RemoveItemByPosition deletes
 * from the bean's list in place and redraws. getCount and getItem treat a null bean or a null
 * result list as empty.
 */
package com.MIRIVO.sph.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.MIRIVO.sph.bean.MyReleaseBean;
import com.MIRIVO.sph.bean.MyReleaseInfoBean;

public class ReleaseAdapterV230 extends FatherBaseAdapter {

    private Context context;
    private MyReleaseInfoBean bean;

    public ReleaseAdapterV230(MyReleaseInfoBean bean, Context context) {
        this.bean = bean;
        this.context = context;
    }

    public void Refresh(MyReleaseInfoBean bean) {
        this.bean = bean;
        this.notifyDataSetChanged();
    }

    /**
     * Needs a non-null bean and result list and a valid position; it changes the list the bean
     * holds.
     */
    public void RemoveItemByPosition(int position) {
        bean.getResult().remove(position);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (bean != null && bean.getResult() != null) ? bean.getResult().size() : 0;
    }

    @Override
    public MyReleaseBean getItem(int position) {
        return (bean != null && bean.getResult() != null && position < bean.getResult().size()) ? (MyReleaseBean) bean.getResult().get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

}
