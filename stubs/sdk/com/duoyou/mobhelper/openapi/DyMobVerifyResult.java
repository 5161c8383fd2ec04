// Stand-in for the carrier login helper's token holder (no registry serves it).
package com.duoyou.mobhelper.openapi;

public class DyMobVerifyResult {
    String operator;
    String opToken;
    String token;

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOpToken(String opToken) {
        this.opToken = opToken;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
