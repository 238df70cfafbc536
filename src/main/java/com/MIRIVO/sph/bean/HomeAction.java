/*
 * Wraps one HomeActionChild, which carries three lists of AdvBean entries under the names top,
 * working and finish. Neither class fills any list, so each getter returns null until its setter
 * has been called.
 */
package com.MIRIVO.sph.bean;

import java.util.List;

public class HomeAction {
    private HomeActionChild advs;

    public HomeActionChild getAdvs() {
        return advs;
    }

    public void setAdvs(HomeActionChild advs) {
        this.advs = advs;
    }
    /**
     * A static nested class, so it can be created and filled without a HomeAction instance.
     */
    public static class HomeActionChild{
        private List<AdvBean> activity_top;
        private List<AdvBean> activity_working;
        private List<AdvBean> activity_finish;

        public List<AdvBean> getActivity_top() {
            return activity_top;
        }

        public void setActivity_top(List<AdvBean> activity_top) {
            this.activity_top = activity_top;
        }

        public List<AdvBean> getActivity_working() {
            return activity_working;
        }

        public void setActivity_working(List<AdvBean> activity_working) {
            this.activity_working = activity_working;
        }

        public List<AdvBean> getActivity_finish() {
            return activity_finish;
        }

        public void setActivity_finish(List<AdvBean> activity_finish) {
            this.activity_finish = activity_finish;
        }
    }
}
