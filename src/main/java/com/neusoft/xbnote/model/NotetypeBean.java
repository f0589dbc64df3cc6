/*
 * Carries two lists of SubNoteTypeBean, one for types (种类) and one for fields (属性); both share the
 * same element type and use plain accessors.
 */
package com.neusoft.xbnote.model;

import java.util.List;

public class NotetypeBean {
    // 种类
    private List<SubNoteTypeBean> types;
    // 属性
    private List<SubNoteTypeBean> fields;

    public List<SubNoteTypeBean> getTypes() {
        return types;
    }

    public void setTypes(List<SubNoteTypeBean> types) {
        this.types = types;
    }

    public List<SubNoteTypeBean> getFields() {
        return fields;
    }

    public void setFields(List<SubNoteTypeBean> fields) {
        this.fields = fields;
    }


}
