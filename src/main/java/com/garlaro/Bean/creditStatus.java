/*
 * Groups credit results from four sources, each held in its own static nested class: fast, zm,
 * online retailers and bank statement. Each nested class stores a status string, a money-amount
 * string and a remark, and fastCredit also tracks school, relation and video statuses. The outer
 * object only holds references to the four, with no logic tying them together, and every field is
 * null until set.
 */
package com.garlaro.Bean;

public class creditStatus {
    /**
     * Each field shares its name with its nested type, and in an expression the bare name means
     * the field. The signatures below write the type as creditStatus.fastCredit and so on, which
     * names it without doubt.
     */
    private fastCredit fastCredit;
    private zmCredit zmCredit;
    private onlineRetailersCredit onlineRetailersCredit;
    private bankStatementCredit bankStatementCredit;

    /**
     * Returns null if no fastCredit was set, so callers reading its status must check first.
     */
    public creditStatus.fastCredit getFastCredit() {
        return fastCredit;
    }

    public void setFastCredit(creditStatus.fastCredit fastCredit) {
        this.fastCredit = fastCredit;
    }

    public creditStatus.zmCredit getZmCredit() {
        return zmCredit;
    }

    public void setZmCredit(creditStatus.zmCredit zmCredit) {
        this.zmCredit = zmCredit;
    }

    public creditStatus.onlineRetailersCredit getOnlineRetailersCredit() {
        return onlineRetailersCredit;
    }

    public void setOnlineRetailersCredit(creditStatus.onlineRetailersCredit onlineRetailersCredit) {
        this.onlineRetailersCredit = onlineRetailersCredit;
    }

    public creditStatus.bankStatementCredit getBankStatementCredit() {
        return bankStatementCredit;
    }

    public void setBankStatementCredit(creditStatus.bankStatementCredit bankStatementCredit) {
        this.bankStatementCredit = bankStatementCredit;
    }
    /**
     * Static, so it can be built as new creditStatus.fastCredit() with no outer instance and then
     * filled through its setters.
     */
    public static class fastCredit{

        /**
         * The overall status for this source, kept beside three separate sub-statuses; nothing
         * here combines them.
         */
        private String creditStatus;
        private String schoolCreditStatus;
        private String relationCreditStatus;
        private String videoCreditStatus;
        /**
         * The amount is text and null until set, so it must be parsed before any arithmetic.
         */
        private String creditRealloanmoney;
        private String remark;

        public String getCreditStatus() {
            return creditStatus;
        }

        public void setCreditStatus(String creditStatus) {
            this.creditStatus = creditStatus;
        }

        public String getSchoolCreditStatus() {
            return schoolCreditStatus;
        }

        public void setSchoolCreditStatus(String schoolCreditStatus) {
            this.schoolCreditStatus = schoolCreditStatus;
        }

        public String getRelationCreditStatus() {
            return relationCreditStatus;
        }

        public void setRelationCreditStatus(String relationCreditStatus) {
            this.relationCreditStatus = relationCreditStatus;
        }

        public String getVideoCreditStatus() {
            return videoCreditStatus;
        }

        public void setVideoCreditStatus(String videoCreditStatus) {
            this.videoCreditStatus = videoCreditStatus;
        }

        public String getCreditRealloanmoney() {
            return creditRealloanmoney;
        }

        public void setCreditRealloanmoney(String creditRealloanmoney) {
            this.creditRealloanmoney = creditRealloanmoney;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Has the same three-field shape as onlineRetailersCredit and bankStatementCredit but is a
     * distinct type, so values can't be assigned across them without copying each field.
     */
    public static class zmCredit{
        private String creditStatus;
        private String creditRealloanmoney;
        private String remark;

        public String getCreditStatus() {
            return creditStatus;
        }

        public void setCreditStatus(String creditStatus) {
            this.creditStatus = creditStatus;
        }

        public String getCreditRealloanmoney() {
            return creditRealloanmoney;
        }

        public void setCreditRealloanmoney(String creditRealloanmoney) {
            this.creditRealloanmoney = creditRealloanmoney;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * A static nested class like the others; its status, amount and remark all start null.
     */
    public static class onlineRetailersCredit{
        private String creditStatus;
        private String creditRealloanmoney;
        private String remark;

        public String getCreditStatus() {
            return creditStatus;
        }

        public void setCreditStatus(String creditStatus) {
            this.creditStatus = creditStatus;
        }

        public String getCreditRealloanmoney() {
            return creditRealloanmoney;
        }

        public void setCreditRealloanmoney(String creditRealloanmoney) {
            this.creditRealloanmoney = creditRealloanmoney;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * The last of the four sources; each outer creditStatus holds at most one instance of it,
     * through its accessors.
     */
    public static class bankStatementCredit{
        private String creditStatus;
        private String creditRealloanmoney;
        private String remark;

        /**
         * Returns the raw status text; this class gives its values no meaning.
         */
        public String getCreditStatus() {
            return creditStatus;
        }

        public void setCreditStatus(String creditStatus) {
            this.creditStatus = creditStatus;
        }

        public String getCreditRealloanmoney() {
            return creditRealloanmoney;
        }

        public void setCreditRealloanmoney(String creditRealloanmoney) {
            this.creditRealloanmoney = creditRealloanmoney;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

}
