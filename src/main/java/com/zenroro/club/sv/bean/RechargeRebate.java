/*
 * One recharge option: its price, its rebate and whether it is a first payment. Price has no
 * setter, while rebate and first_pay can be changed after the object exists.
 */
package com.zenroro.club.sv.bean;

public class RechargeRebate {
    private int price;
    private int rebate;
    private boolean first_pay;

    public int getPrice() {
        return price;
    }

    public int getRebate() {
        return rebate;
    }

    public boolean isFirst_pay() {
        return first_pay;
    }

    public void setRebate(int rebate) {
        this.rebate = rebate;
    }

    public void setFirst_pay(boolean first_pay) {
        this.first_pay = first_pay;
    }
}
