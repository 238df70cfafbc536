/*
 * Groups discovery content: a result list of DiscoveryBean, an advert block, two label lists and
 * an article count. The two filled constructors build the advert block by wrapping a banner list
 * and a recommend list in a new DiscoveryAdvsBean bound to this instance. The empty constructor
 * leaves that block null. Lists are kept by reference and never copied.
 */
package com.MIRIVO.sph.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoveryInfoBean extends BaseDataBean implements Serializable{

    private static final long serialVersionUID = -8161997245282550391L;

    private ArrayList<DiscoveryBean> result;
    private DiscoveryAdvsBean advs;
    private ArrayList<TypeBean> labels;
    private ArrayList<TypeBean> publishLabels;
    /**
     * Starts at 0; no constructor sets it, and nothing links it to the size of result.
     */
    private int articleNum = 0;

    /**
     * Leaves every reference field null and articleNum at 0, so callers fill the fields through
     * the setters.
     */
    public DiscoveryInfoBean() {

    }

    public DiscoveryInfoBean(ArrayList<AdvBean> bannerList, ArrayList<AdvBean> resultAdvList, ArrayList<DiscoveryBean> result) {
        super();
        this.result = result;
        // Creating the inner class here binds the new DiscoveryAdvsBean to this outer object.
        // Passing null lists gives an advs object with null lists, not a null advs.
        this.advs = new DiscoveryAdvsBean(bannerList, resultAdvList);
    }

    public DiscoveryInfoBean(ArrayList<AdvBean> bannerList, ArrayList<AdvBean> resultAdvList, ArrayList<DiscoveryBean> result, ArrayList<TypeBean> labels) {
        super();
        this.result = result;
        this.advs = new DiscoveryAdvsBean(bannerList, resultAdvList);
        // This constructor still leaves publishLabels null and articleNum at 0.
        this.labels = labels;
    }

    public ArrayList<DiscoveryBean> getResult() {
        return result;
    }

    public void setResult(ArrayList<DiscoveryBean> result) {
        this.result = result;
    }

    public int getArticleNum() {
        return articleNum;
    }

    public void setArticleNum(int articleNum) {
        this.articleNum = articleNum;
    }

    public DiscoveryAdvsBean getAdvs() {
        return advs;
    }

    public void setAdvs(DiscoveryAdvsBean advs) {
        this.advs = advs;
    }

    public ArrayList<TypeBean> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<TypeBean> labels) {
        this.labels = labels;
    }

    public ArrayList<TypeBean> getPublishLabels() {
        return publishLabels;
    }

    public void setPublishLabels(ArrayList<TypeBean> publishLabels) {
        this.publishLabels = publishLabels;
    }

    /**
     * Non-static inner class: outside this class it must be created as info.new
     * DiscoveryAdvsBean(). Serializing it also writes the enclosing DiscoveryInfoBean.
     */
    public class DiscoveryAdvsBean implements Serializable {


        private static final long serialVersionUID = 7979692063469664768L;

        private ArrayList<AdvBean> banners;
        private ArrayList<AdvBean> article_list_recommend;

        public DiscoveryAdvsBean() {
            
        }

        public DiscoveryAdvsBean(ArrayList<AdvBean> banners, ArrayList<AdvBean> article_list_recommend) {
            super();
            this.banners = banners;
            this.article_list_recommend = article_list_recommend;
        }

        public ArrayList<AdvBean> getBanners() {
            return banners;
        }

        public void setBanners(ArrayList<AdvBean> banners) {
            this.banners = banners;
        }

        public ArrayList<AdvBean> getArticle_list_recommend() {
            return article_list_recommend;
        }

        public void setArticle_list_recommend(ArrayList<AdvBean> article_list_recommend) {
            this.article_list_recommend = article_list_recommend;
        }

    }
}
