/*
 * Carries one questionnaire message: an action string, an id, a form number and the sender's
 * nickname, role and peer id. Equality and hashing use only id and form_number. A "pub" message
 * and an "end" message for the same id and form are therefore equal, and only one of them survives
 * in a HashSet. isPub treats "pub" and "repub" the same way.
 */
package com.rennelix.entity;

import java.util.List;
import java.util.Objects;

/**
 * 问卷调查答题的封装数据
 */
public class QuestionNairInBean {
    /**
     * Meant to hold one of the constants below, but the constructor and setter accept any string,
     * including null.
     */
    private String action;
    private String id;
    private String form_number;
    private String fromNickname;
    private int fromRole;
    private String formPeerid;

    public static final String PUB = "pub";
    public static final String REPUB = "repub";
    public static final String END = "end";
    public static final String RESULT = "result";

    public QuestionNairInBean(String action, String id, String form_number, String fromNickname, int fromRole, String formPeerid) {
        this.action = action;
        this.id = id;
        this.form_number = form_number;
        this.fromNickname = fromNickname;
        this.fromRole = fromRole;
        this.formPeerid = formPeerid;
    }

    public static QuestionNairInBean onSingleBean(List<QuestionNairInBean> questionNairInBeans, String action, String id, String form_number, String fromNickname, int fromRole, String formPeerid){
        return new QuestionNairInBean(action, id, form_number, fromNickname, fromRole, formPeerid);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getForm_number() {
        return form_number;
    }

    public void setForm_number(String form_number) {
        this.form_number = form_number;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public int getFromRole() {
        return fromRole;
    }

    public void setFromRole(int fromRole) {
        this.fromRole = fromRole;
    }

    public String getFormPeerid() {
        return formPeerid;
    }

    public void setFormPeerid(String formPeerid) {
        this.formPeerid = formPeerid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false rather than throwing.
        if(! (o instanceof QuestionNairInBean)) return false;
        QuestionNairInBean questionNairInBean = (QuestionNairInBean)o;
        // Objects.equals accepts nulls, so two beans whose ids are both null are equal when their
        // form_number values match.
        return Objects.equals(id,questionNairInBean.id) && Objects.equals(form_number, questionNairInBean.form_number);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals so that equal beans hash alike. Changing id or
        // form_number while the bean sits in a hash set or map leaves it in the wrong bucket.
        return Objects.hash(id, form_number);
    }

    public boolean isPub() {
        // Calls equals on action itself, so a null action throws NullPointerException. For
        // example, "repub" gives true, while "end" or "result" gives false.
        return action.equals(PUB) || action.equals(REPUB);
    }
}
