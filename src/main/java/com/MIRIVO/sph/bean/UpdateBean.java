/*
 * Holds hint strings as an array.
 */
package com.MIRIVO.sph.bean;

public class UpdateBean {
    private String[] hints;//提示语


    public String[] getHints() {
        return hints;
    }

    /**
     * Called with no arguments this stores an empty array, not null; a passed array is stored as
     * is and returned unchanged by getHints.
     */
    public void setHints(String... hints) {
        this.hints = hints;
    }
}
