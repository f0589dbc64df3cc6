/*
 * Holds a list of SResult under the name result, with plain accessors.
 */
package com.neusoft.xbnote.model;

import java.util.List;

public class NResult {
    private List<SResult> result;

    public List<SResult> getResult() {
        return result;
    }

    public void setResult(List<SResult> result) {
        this.result = result;
    }
}
