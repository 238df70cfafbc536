/*
 * Routes a tapped list item by the adapter item's type. An AdvBean goes through
 * AdsUtil.go2NextAct. A DiscoveryBean with no link opens DiscoveryDetailAct with its ids, and one
 * with a link is resolved through AdsUtil.
 */
package com.MIRIVO.sph.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.MIRIVO.sph.DiscoveryDetailAct;
import com.MIRIVO.sph.bean.AdvBean;
import com.MIRIVO.sph.bean.DiscoveryBean;
import com.MIRIVO.sph.util.AdsUtil;
import com.MIRIVO.sph.util.Util;

public class IOnDiscoveryClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The adapter's item, not the row view, decides the route; items of any other type are
        // ignored.
        Object obj = parent.getAdapter().getItem(position);
        if (obj instanceof AdvBean) {
            AdvBean advBean = (AdvBean) obj;
            Intent intent = AdsUtil.go2NextAct(parent.getContext(), advBean);
            // go2NextAct may return null, and then nothing is started.
            if (null != intent) {
                parent.getContext().startActivity(intent);
            }
        } else if (obj instanceof DiscoveryBean) {
            DiscoveryBean dBean = (DiscoveryBean) obj;
            // With an empty link, the ids travel under the keys "typeId" and "key_articleId",
            // which the receiving screen must read under the same names.
            if (Util.isEmpty(dBean.getLinkUrl())) {
                Intent intent = new Intent(parent.getContext(),
                        DiscoveryDetailAct.class);
                intent.putExtra("typeId", dBean.getTypeId());
                intent.putExtra("key_articleId", dBean.getArticleId());
                parent.getContext().startActivity(intent);
            } else {
                Intent intent = AdsUtil.go2NextAct(parent.getContext(),
                        dBean.getLinkUrl());
                // A null intent is skipped, as in the AdvBean branch.
                if (null != intent) {
                    parent.getContext().startActivity(intent);
                }
            }
        }
    }
}
